/*
 * Runtime, inherited class annotation; XInject passes its hasToolBar value, true by default, to
 * the target's public setHasToolBar(boolean).
 */
package com.dalredex.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是否使用toolbar,继承于activity类
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindToolBar {
    public boolean hasToolBar() default true;
}
