/*
 * Meta-annotation, kept at runtime, that gives an event annotation its listener interface, the
 * view's setter name, and the callback routed to the handler.
 */
package com.dalredex.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件注解的元注解：监听器类型、设置监听器的方法名、回调方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface EventBase {
    Class<?> listenerType();

    String listenerSetter();

    String methodName();
}
