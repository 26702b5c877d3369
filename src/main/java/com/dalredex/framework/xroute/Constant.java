package com.dalredex.framework.xroute;

/**
 * 说明:常量类
 */
public interface Constant {
    /**
     * 生成的类所在的包名
     */
    String GENERATED_CODE_PACKAGE_NAME = "com.dalredex.framework.route";
    /**自动生成的类名前缀 */
    String ROUTE_CACHE_MANAGER_NAME_PRE = "Mapping";
    /**
     * json数据分隔符
     */
    String JSON_SEP = "%";
}
