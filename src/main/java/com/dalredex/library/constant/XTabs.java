package com.dalredex.library.constant;

/**
 * 页面中 TAB 的标志常量
 */
public interface XTabs {

    /**
     * Sequence 逐步逻辑 构造第一页
     */
    int TAB_STEP_ONE = 0;

    /**
     * Sequence 逐步逻辑 构造第二页
     */
    int TAB_STEP_TWO = 1;

    /**
     * Sequence 逐步逻辑 构造第三页
     */
    int TAB_STEP_THREE = 2;

    /**
     * Sequence 逐步逻辑 构造第四页
     */
    int TAB_STEP_FOUR = 3;

    /**
     * Sequence 逐步逻辑 构造第五页
     */
    int TAB_STEP_FIVE = 4;

    /**
     * Sequence 逐步逻辑 构造第六页
     */
    int TAB_STEP_SIX = 5;

    /**
     * Sequence 逐步逻辑 构造第七页
     */
    int TAB_STEP_SEVEN = 6;

    /**
     * Sequence 逐步逻辑 构造第八页
     */
    int TAB_STEP_EIGHT = 7;

    /**
     * Sequence 逐步逻辑 构造第九页
     */
    int TAB_STEP_NINE = 8;

    /**
     * Sequence 逐步逻辑 构造第十页
     */
    int TAB_STEP_TEN = 9;

    /**
     * Tab Index Settings
     */
    int TAB_SETTINGS = 6;

    /**
     * HomePage 首页选择左滑项
     */
    int TAB_HOME_BROWSE = 11;

    /**
     * HomePage 首页选择右滑项
     */
    int TAB_HOME_PREMIUM = 12;

    /**
     * MessagePage 页面中 我喜欢的 TAB
     */
    int TAB_I_LIKED = 8;

    /**
     * MessagePage 页面中 喜欢我的 TAB
     */
    int TAB_LIKED_ME = 7;

    /**
     * MessagePage 页面中 我看过的 TAB
     */
    int TAB_I_VIEWED = 10;

    /**
     * MessagePage 页面中 看过我的 TAB
     */
    int TAB_VIEWED_ME = 9;

    /**
     * MainProfilePage 用户中心标志
     */
    int TAB_USER_CENTER = 5;

    /**
     * SwipePage 我喜欢的标志
     */
    int TAB_SWIPE_MY_LIKES = 1;

    /**
     * SwipePage 访问者标志
     */
    int TAB_SWIPE_VISITORS = 2;

    /**
     * SwipePage 已匹配标志
     */
    int TAB_SWIPE_MATCHED = 0;

    /**
     * SwipePage 喜欢自己的标志
     */
    int TAB_SWIPE_LIKES_ME = 4;
}
