/*
 * Holds the string keys that pages use to pass values to each other and read them back, such as
 * user fields, image parameters, flags for which menus or titles to show, location values and bean
 * objects for moments, labels, locations, profiles and bottles. Being an interface, each field is
 * implicitly public, static and final, so every key is a compile-time constant. A sender and a
 * receiver must use the same constant, because only the exact key text is matched.
 */
package com.dalredex.library.constant;

/**
 * Extras 标志常量
 */
public interface XExtras {

    /**
     *  起始页转跳目标
     */
    String EXTRA_OPEN_FROM = "extra_open_from";

    /**
     *  账号状态
     */
    String EXTRA_ACCOUNT_STATUS = "extra_account_status";

    /**
     *  用户ID
     */
    String EXTRA_USER_ID = "extra_user_id";

    /**
     *  用户昵称
     */
    String EXTRA_USERNAME = "extra_username";

    /**
     *  用户头像
     */
    String EXTRA_USER_PHOTO = "extra_user_photo";

    /**
     *  消息用户 Bean
     */
    String EXTRA_MESSAGE_USER_BEAN = "extra_message_user_bean";

    /**
     *  用户年龄
     */
    String EXTRA_AGE = "extra_age";

    /**
     *  性别
     */
    String EXTRA_GENDER = "extra_gender";

    /**
     *  页面标题
     */
    String EXTRA_PAGE_TITLE = "extra_page_title";

    /**
     *  图片URL
     */
    String EXTRA_IMAGE_URL = "extra_image_url";

    /**
     *  图片宽/高比例
     */
    String EXTRA_IMAGE_RATIO = "extra_image_ratio";

    /**
     *  图片描述
     */
    String EXTRA_DESC = "extra_desc";

    /**
     * Generic key with no fixed meaning in this interface, so the sender and the reader must agree
     * on what its value stands for.
     */
    String EXTRA_TYPE = "extra_type";

    /**
     *  一级页面中 Tab 索引
     */
    String EXTRA_TARGET_TAB = "extra_target_tab";

    /**
     *  目标链接
     */
    String EXTRA_TARGET_URL = "extra_target_url";

    /**
     *  目标ID
     */
    String EXTRA_TARGET_ID = "extra_target_id";

    /**
     *  是否被自己屏蔽
     */
    String EXTRA_IS_BLOCK_BY_ME = "extra_is_block_by_me";

    /**
     *  是否展示偏好设置全部入口
     */
    String EXTRA_IS_SHOW_ALL_OPTIONS = "extra_is_show_all_options";

    /**
     * Key for a profile field; changing its string text would leave any value still passed under
     * the old text unread.
     */
    String EXTRA_PROFILE_FIELD = "extra_profile_field";

    /**
     *  性偏好
     */
    String EXTRA_ATTR_ROLE = "extra_attr_role";

    /**
     *  目标点击项
     */
    String EXTRA_TARGET_MENU_ITEM = "extra_target_menu_item";

    /**
     *  卡片来源，<br/>
     *  ContactsPage.LAYOUT_* <br/>
     *  DynamicUsersPage.LIST_TYPE_* <br/>
     */
    String EXTRA_ACTION = "extra_action";

    /**
     *  Notice 通知透传参数
     */
    String EXTRA_NOTICE_BUNDLE_EXTRA = "extra_notice_bundle_extra";

    /**
     *  ImagePlayPage ImageUrl 参数的最大数量
     */
    String EXTRA_MAX = "extra_max";

    /**
     *  ImagePlayPage ImageUrl 参数的最小值
     */
    String EXTRA_MIN = "extra_min";

    /**
     *  ImagePlayPage ImageUrl 参数的默认索引
     */
    String EXTRA_MIN_START = "extra_min_start";

    /**
     * Counterpart of EXTRA_MIN_START, as EXTRA_MAX is to EXTRA_MIN, for the ImagePlayPage image
     * range.
     */
    String EXTRA_MAX_START = "extra_max_start";

    /**
     *  是否隐藏页面标题
     */
    String EXTRA_HIDE_PAGE_TITLE = "extra_hide_page_title";

    /**
     * 标称是否是被自己屏蔽的
     */
    String EXTRA_IS_BLOCKED_BY_ME = "extra_is_blocked_by_me";

    /**
     * 地理位置经度
     */
    String EXTRA_GPS_LNG = "extra_gps_lng";

    /**
     * 地理位置纬度
     */
    String EXTRA_GPS_LAT = "extra_gps_lat";

    /**
     * 通用页面返回全局异常标志
     */
    String EXTRA_ERROR_CODE = "extra_error_code";

    /**
     * 返回显示详情Task是否是需要刷新
     */
    String EXTRA_IS_REFRESH = "extra_is_refresh";

    /**
     *  是否显示删除
     */
    String EXTRA_IS_SHOW_DEL = "extra_is_show_del";

    /**
     * This flag, EXTRA_IS_SHOW_DEL, EXTRA_IS_SHOW_REFRESH and EXTRA_IS_SHOW_BLOCK each have their
     * own key, so a page can be told to show any mix of them.
     */
    String EXTRA_IS_SHOW_ADVANCE = "extra_is_show_advance";

    /**
     *  是否显示 列表刷新，及对应Menu
     */
    String EXTRA_IS_SHOW_REFRESH = "extra_is_show_refresh";

    /**
     *  是否显示屏蔽用户Menu
     */
    String EXTRA_IS_SHOW_BLOCK = "extra_is_show_block";

    /**
     * Flag key; as with every key here, only the exact text counts, so writer and reader should
     * both use this constant rather than a retyped string.
     */
    String EXTRA_IS_PULL_DATA = "extra_is_pull_data";

    /**
     *  反馈 ID
     */
    String EXTRA_FEEDBACK_ID = "extra_feedback_id";

    /**
     *  广告序列
     */
    String EXTRA_AD_INDEX = "extra_ad_index";

    /**
     *  用户系统状态
     */
    String EXTRA_USER_SYSTEM_STATUS = "extra_user_system_status";

    /**
     * Keys that read alike stay distinct: EXTRA_IS_BLOCK_BY_ME and EXTRA_IS_BLOCKED_BY_ME have
     * different text, so a value stored under one is not found under the other.
     */
    String EXTRA_IS_START_BY_ME = "extra_is_start_by_me";

    /**
     * 是否是 Discover 入口筛选数据
     */
    String EXTRA_IS_FILTER_REGION = "extra_is_filter_region";

    /**
     * 是否显示全球
     */
    String EXTRA_IS_SHOW_ANYWHERE = "extra_is_show_anywhere";

    /**
     * MomentBean 传参
     */
    String EXTRA_MOMENT_BEAN = "extra_moment_bean";

    /**
     * PhotoContainer 底色 Drawable
     */
    String EXTRA_CONTAINER_BACKGROUND = "extra_container_background";

    /**
     * LabelsPage 中选中的 Label Bean
     */
    String EXTRA_LABEL_BEAN = "extra_label_bean";

    /**
     * LocationPage 中选中的 Bean
     */
    String EXTRA_LOCATION_BEAN = "extra_location_bean";

    /**
     * ProfilePage 中传参
     */
    String EXTRA_PROFILE_BEAN = "extra_profile_bean";

    /**
     * BottleBean 传参
     */
    String EXTRA_BOTTLE_BEAN = "extra_bottle_bean";

    /**
     * EXTRA_MAX_LENGTH LabelCloudView 控制最多输入字符串长度
     */
    String EXTRA_MAX_LENGTH = "extra_max_length";

    /**
     * 从界面跳转正常处理 LockPage
     */
    String EXTRA_OPEN_LOCK_FROM_TRANSFER = "open_validate_lock_from_transfer";

    /**
     * IsExitApp
     */
    String EXTRA_IS_EXIT_APP = "extra_is_exit_app";

}
