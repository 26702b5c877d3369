/*
 * One comment on a moment together with its replies: commenter id, name and avatar strings, text,
 * time, and a list of ReplayBean. Each reply names its own replier and, through replyToUid and
 * replyToUserName, the user it answers. No member checks its input.
 */
package com.dalredex.api.model;

import java.util.List;

/**
 * A comment on a moment with its replies; createTime is in seconds.
 */
public class MomentCommentBean {
    private String commentId;
    private String userId;
    private String userName;
    private String avatarImg;
    private String avatarImgThumb;
    private String content;
    private long createTime;
    /**
     * Null unless a setter or the reply fills it, so a comment without the key has no list at all
     * rather than an empty one.
     */
    private List<ReplayBean> reply;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public List<ReplayBean> getReply() {
        return reply;
    }

    public void setReply(List<ReplayBean> reply) {
        this.reply = reply;
    }

    /**
     * A reply under a comment: userId and replyUserName/replyAvatarImg* are the replier.
     */
    public static class ReplayBean {
        /**
         * These fields sit on a nested static class, so a reply can be built or parsed without an
         * enclosing comment object.
         */
        private String commentId;
        private String userId;
        /**
         * Despite the reply prefix, this name and the two avatar fields below describe the
         * replier, not the user replied to.
         */
        private String replyUserName;
        private String replyAvatarImg;
        private String replyAvatarImgThumb;
        /**
         * Target of the reply, as opposed to userId, the replier; this and replyToUserName have
         * setters only, so code here can fill them but not read them back.
         */
        private String replyToUid;
        private String replyToUserName;
        /**
         * The reply's text, a single String, though the parent's list field shares the name reply.
         */
        private String reply;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public String getReplyAvatarImg() {
            return replyAvatarImg;
        }

        public void setReplyAvatarImg(String replyAvatarImg) {
            this.replyAvatarImg = replyAvatarImg;
        }

        public String getReplyAvatarImgThumb() {
            return replyAvatarImgThumb;
        }

        public void setReplyAvatarImgThumb(String replyAvatarImgThumb) {
            this.replyAvatarImgThumb = replyAvatarImgThumb;
        }

        public void setReplyToUid(String replyToUid) {
            this.replyToUid = replyToUid;
        }

        public void setReplyToUserName(String replyToUserName) {
            this.replyToUserName = replyToUserName;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
