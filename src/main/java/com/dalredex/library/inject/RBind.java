package com.dalredex.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 简化R  inject
 * 优先根据name值查找资源,name不指定时以当前字段名字为资源名称
 * get resource id by name
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface RBind {
    /**
     * 资源名称
     *
     * @return
     */
    public String name() default "";

    /**
     * 资源类型
     *
     * @return
     */
    public String type() default "layout";

}
