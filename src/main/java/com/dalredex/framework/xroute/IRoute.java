package com.dalredex.framework.xroute;

/**
 * 说明:路由信息接口
 */
public interface IRoute {
    /**
     * 根据key 返回路由信息
     */
    String getRoute(String key);
}
