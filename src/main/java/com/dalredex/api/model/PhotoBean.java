/*
 * Photo record used in profile and moment data and in upload flows; Serializable with a fixed
 * serialVersionUID so it can be serialized inside a MomentBean's photo list. photoId, img, thumb
 * and photoThumb have getters only, so they come only from parsing, while name, photo, status,
 * type and the avatar pair can also be set locally.
 */
package com.dalredex.api.model;

import java.io.Serializable;

/**
 * A photo. name is the upload key; photo is a URL, a local file URI or (for a cover update) the
 * key. status 1 pending, 2 rejected.
 */
public class PhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String photoId;
    private String name;
    private String photo;
    private String img;
    private String thumb;
    private String photoThumb;
    /**
     * An unset status is 0, which is neither 1 pending nor 2 rejected.
     */
    private int status;
    private String type;
    private String avatarImg;
    private String avatarImgThumb;

    public String getPhotoId() {
        return photoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getImg() {
        return img;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    public String getAvatarImgThumb() {
        return avatarImgThumb;
    }

    public void setAvatarImgThumb(String avatarImgThumb) {
        this.avatarImgThumb = avatarImgThumb;
    }
}
