/*
 * BaseEvent with an upload type and either one picture URL or a list of PhotoBean. Each
 * constructor fills one and leaves the other null, so receivers check which is set.
 */
package com.dalredex.library.rxbus.event;

import com.dalredex.api.model.PhotoBean;

import java.util.List;

/**
 * 图片上传：成功的事件：
 */
public class PhotoUploadSuccessEvent implements BaseEvent{

    public int uploadType;
    public String pictureUrl;
    public List<PhotoBean> pictures;

    public PhotoUploadSuccessEvent(int uploadType, String pictureUrl) {
        this.uploadType = uploadType;
        this.pictureUrl = pictureUrl;
    }

    public PhotoUploadSuccessEvent(int uploadType, List<PhotoBean> pictures) {
        this.uploadType = uploadType;
        this.pictures = pictures;
    }
}
