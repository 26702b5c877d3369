package com.dalredex.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视图注解基类
 * 优先根据id值查找资源,id不指定时以当前字段名字为资源名称
 * get view resource id by id
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VBind {
    // Empty means the field name itself is used as the view id name.
    public String id() default "";//id

    // Passed together with the id to ViewFinder.findViewById.
    public String parentId() default "";//父容器id
}
