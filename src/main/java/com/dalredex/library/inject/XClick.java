/*
 * Method annotation binding View.OnClickListener through setOnClickListener and onClick via
 * EventBase; each ids entry pairs with the parentIds entry at the same index, else an empty
 * string.
 */
package com.dalredex.library.inject;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 简化页面中的点击事件
 */

@EventBase(
        listenerType = View.OnClickListener.class,
        listenerSetter = "setOnClickListener",
        methodName = "onClick")
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface XClick {
    public String[] ids();

    public String[] parentIds() default {""};
}
