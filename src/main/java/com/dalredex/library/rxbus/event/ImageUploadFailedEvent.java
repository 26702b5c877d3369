/*
 * Event with no instance fields; PHOTO_TAG and PHTOT_FROM are static and mutable, shared by every
 * instance. PHOTO_TAG starts at PUBLIC_PHOTO_TAG (0), and PHTOT_FROM starts at 0, which matches
 * none of the source constants 1 to 3.
 */
package com.dalredex.library.rxbus.event;

/**
 * 图片上传：失败的事件
 *
 */
public class ImageUploadFailedEvent implements BaseEvent{

    /**
     * 个人相册的Tag
     */
    public static final int PUBLIC_PHOTO_TAG = 0;

    /**
     * 其他用途相册的Tag例如：省份证，房产证图片
     */
    public static final int OTHER_PHOTO_TAG = 1;
    public static int PHOTO_TAG = PUBLIC_PHOTO_TAG;

    /**
     * 添加头像页面
     */
    public static final int PHTOT_FROM_ADDPHOTOACTIVITY = 1;

    /**
     * 编辑页面添加其他图片的界面
     */
    public static final int PHTOT_FROM_ADDOTHERACTIVITY = 2;

    /**
     * 我的资料多张相册界面
     */
    public static final int PHTOT_FROM_MY_PROFILE_PHOTO_FRAGMENT = 3;

    public static int PHTOT_FROM;


}
