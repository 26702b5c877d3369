/*
 * Gathers app-wide constants: integer and string true/false flags, cache key names, auth status
 * codes, client type strings, paging and size limits, and token expiry values.
 */
package com.dalredex.library.constant;

/**
 * 全局变量常量
 */
public interface XGlobal {

    /**
     * Integer_True
     */
    int INT_TRUE = 1;

    /**
     * Integer_False
     */
    int INT_FALSE = 0;

    /**
     * String_True
     */
    String TRUE = "1";

    /**
     * String_False
     */
    String FALSE = "0";

    String CACHE_KEY_SIGN_TYPE = "cache_key_sign_type";

    /**
     * 附近定位回调位置缓存键值
     */
    String CACHE_KEY_LAT = "cache_key_lat";
    /**
     * Paired with CACHE_KEY_LAT; both are needed to rebuild a stored position.
     */
    String CACHE_KEY_LNG = "cache_key_lng";

    /**
     * 是否获取地理位置成功
     */
    String CACHE_KEY_LOCATION_GOT = "cache_key_location_got";

    /**
     * 新手流程中，第二步目标国家的区域码
     */
    String CACHE_KEY_AREA_CODE = "cache_key_area_code";

    /**
     * 新手流程中，第二步填写的手机号码
     */
    String CACHE_KEY_PHONE = "cache_key_phone";

    /**
     * 新手流程中，第七步填写的邮件地址
     */
    String CACHE_KEY_EMAIL = "cache_key_email";

    /**
     * 新手流程中，第八步跳过
     */
    String CACHE_KEY_SKIP_PHOTO = "cache_key_skip_photo";

    String CACHE_SCHEDULE_SKIP_PHOTO = "_skip_cache";

    /**
     * 推送消息
     */
    String CACHE_KEY_MSG_PUSH = "cache_key_msg_push";

    String CACHE_APP_RANDOM = "cache_app_random";

    /**
     * SystemSettings
     */
    String CACHE_SYSTEM_SETTINGS = "cache_system_settings";

    /**
     * 默认浏览筛选条件
     */
    String CACHE_KEY_BROWSE_FILTER = "cache_key_browse_filter";

    /**
     * These auth codes share values with INT_TRUE and other small ints, so the reader must know
     * which kind of value it holds.
     */
    int AUTH_STATUS_PENDING = 1;
    int AUTH_STATUS_REJECT = 2;

    /**
     * The two client types differ in case, "android" versus "System", and an equals comparison is
     * case-sensitive.
     */
    String CLIENT_TYPE_ANDROID = "android";
    String CLIENT_TYPE_SYSTEM = "System";

    /**
     *   通用分页大小
     **/
    int PAGE_SIZE = 20;

    /**
     *   只是代码中简单的分拆大小
     **/
    int PHONE_NUM_LEN = 10;

    /**
     * 显示头像的数量
     */
    int PHOTO_NUM_LIMIT = 9;

    /**
     * Res StartAddr
     */
    int RES_START_ADDR = 0x7F000000;

    /**
     * Token 默认有效时长，1800000 为0.5小时
     */
    long TOKEN_DEFAULT_EXPIRATION_TIME = 1800000;

    /**
     * 本地Token失效时间
     */
    String TOKEN_LOCAL_EXPIRATION_TIME = "local_token_expiration_time";
}
