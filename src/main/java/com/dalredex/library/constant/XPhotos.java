package com.dalredex.library.constant;

/**
 * 图片常量属性
 */
public interface XPhotos {

    /**
     * 图片后缀类型
     */
    String TYPE = ".jpg";

    /**
     * 头像
     */
    int PHOTO_TYPE_AVATAR = 1;

    /**
     * 动态照片
     */
    int PHOTO_TYPE_MOMENTS = 1 << 1;

    /**
     * 公开照片
     */
    int PHOTO_TYPE_PUBLIC = 1 << 1 | 1;

    /**
     * 约会照片
     */
    int PHOTO_TYPE_DATE = 1 << 2;

    /**
     * 反馈
     */
    int PHOTO_TYPE_FEEDBACK = 5;

    /**
     * 私密照
     */
    int PHOTO_TYPE_PRIVATE = 6;

    /**
     * 验证照
     */
    int PHOTO_TYPE_VERIFY_PHOTO = 7;

    /**
     * 验证身份证
     */
    int PHOTO_TYPE_VERIFY_ID = 8;

    /**
     * 本地照片地址前缀
     */
    String PHOTO_LOCAL_URL_SCHEDULE = "file:///";

    /**
     * 资料页面头像最大数量
     */
    int PROFILE_PHOTO_MAX_SIZE = 9;

    /**
     * 资料页面头像数量限制
     */
    int PROFILE_PHOTO_LIST_SIZE_LIMIT = 9;

    /**
     * 头像最大限制文件大小
     */
    int FILE_SIZE_LIMIT_SMALL = 300;

    /**
     * 图片最大限制文件大小
     */
    int FILE_SIZE_LIMIT_BIG = 500;

    /**
     * 头像尺寸
     */
    int AVATAR_SIZE_PIX = 300;

    /**
     * 小头像尺寸
     */
    int AVATAR_SIZE_PIX_SMALL = 100;

    /**
     * 随机名字的长度
     */
    int NAME_RANDOM_LEN = 10;

}
