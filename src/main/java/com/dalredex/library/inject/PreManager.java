/*
 * Process-wide holder of one layout name prefix that RInject and XInject add when a name is not
 * found as written; it starts empty, which turns that retry off.
 */
package com.dalredex.library.inject;

/**
 * 管理布局资源名称的前缀
 */
public class PreManager {

    /**
     * volatile so the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile PreManager mInstance = null;
    /**
     * 布局文件和fragment所属布局文件的固定前缀
     */
    private String layoutPre = "";

    private PreManager() {

    }

    /**
     * 获取实例
     *
     * @return
     */
    public static PreManager getInstance() {
        if (mInstance == null) {
            synchronized (PreManager.class) {
                if (mInstance == null) {
                    mInstance = new PreManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取layout前缀
     * 默认值为空字符串
     *
     * @return
     */
    public String getLayoutPre() {
        return layoutPre;
    }

    /**
     * 设置layout前缀
     *
     * @param layoutPre
     */
    public void setLayoutPre(String layoutPre) {
        this.layoutPre = layoutPre;
    }

}
