/*
 * Method annotation whose EventBase meta-annotation names the long-click listener type, setter and
 * callback; XInject pairs each ids entry with the parentIds entry at the same index, else an empty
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
 * 简化页面中的长按事件
 */

@EventBase(
        listenerType = View.OnLongClickListener.class,
        listenerSetter = "setOnLongClickListener",
        methodName = "onLongClick")
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface LongClick {
    public String[] ids();

    public String[] parentIds() default {""};
}
