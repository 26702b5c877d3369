/*
 * Same long-click EventBase binding as LongClick, under another name; XInject matches ids to
 * parentIds by index and uses an empty parent where parentIds runs short.
 */
package com.dalredex.library.inject;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 简化页面中的长按事件
 */

@EventBase(
        listenerType = View.OnLongClickListener.class,
        listenerSetter = "setOnLongClickListener",
        methodName = "onLongClick")
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnLongClick {
    public String[] ids();

    public String[] parentIds() default {""};
}
