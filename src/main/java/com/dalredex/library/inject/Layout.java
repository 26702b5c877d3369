/*
 * Runtime class annotation naming a layout that XInject looks up, retrying with the PreManager
 * prefix, and passes to setContentLayout; hasToolBar goes to setHasToolBar first.
 */
package com.dalredex.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 简化定义页面中的setContentLayout方法
 * 使用默认layout释放不可解析
 * 使用方法：继承于activity，此注解中指定layout
 * 例如：某个activity的布局是libr_test，使用方法如下：
 * ＠Layout(layout = "test")
 * class aaa extends activity{
 * }
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Layout {
    public String layout();

    public boolean hasToolBar() default true;
}
