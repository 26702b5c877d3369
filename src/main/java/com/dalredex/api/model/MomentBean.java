/*
 * Holds one post's id, text, time, review status, like and comment counts and photo list on top of
 * the inherited author fields. It is Serializable through ProfileBean, so the fixed
 * serialVersionUID keeps earlier serialized instances readable when compatible fields are added.
 */
package com.dalredex.api.model;

import java.util.List;

/**
 * A moment (post) with its author's profile fields inherited from ProfileBean. createTime is in
 * seconds; status 1 pending, 2 rejected.
 */
public class MomentBean extends ProfileBean {
    private static final long serialVersionUID = 1L;

    private String versesId;
    private String content;
    private long createTime;
    private int status;
    /**
     * Counters are long rather than int.
     */
    private long likeCount;
    private long commentCount;
    /**
     * Getter only, so the list can come only from parsing and stays null unless the reply fills
     * it; PhotoBean is Serializable, which serializing a moment with photos requires.
     */
    private List<PhotoBean> versesPhoto;

    public String getVersesId() {
        return versesId;
    }

    public void setVersesId(String versesId) {
        this.versesId = versesId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public List<PhotoBean> getVersesPhoto() {
        return versesPhoto;
    }
}
