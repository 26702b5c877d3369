package com.dalredex.api.response;

import java.util.List;

/**
 * Reply listing comments: the envelope plus a result list of CommentBean, each with the
 * commenter's name, id, avatar object, text, time and the moment it belongs to. avatarImg here is
 * a nested object with a thumbnail, not a string as in the profile beans. Each row also keeps a
 * swipe flag that is transient, so Gson and Java serialization skip it and every parsed row starts
 * closed.
 */
public class GetCommentMyRes extends BaseRes {
    /**
     * Null unless the reply or a setter fills it.
     */
    private List<CommentBean> result;

    public List<CommentBean> getResult() {
        return result;
    }

    public void setResult(List<CommentBean> result) {
        this.result = result;
    }

    /**
     * A comment on one of my moments (or one of mine); static so GetReplayMyRes.ReplayBean can
     * extend it.
     */
    public static class CommentBean {
        private AvatarImgBean avatarImg;
        private String userName;
        private String userId;
        private String content;
        /**
         * Named time here, unlike createTime in MomentCommentBean.
         */
        private long time;
        private String commentId;
        private String versesId;
        /**
         * Owner of the commented moment; getter only, so it comes only from parsing.
         */
        private String versesUserId;
        // Swipe state of the list row, client side only.
        private transient boolean isOpen;

        public AvatarImgBean getAvatarImg() {
            return avatarImg;
        }

        public void setAvatarImg(AvatarImgBean avatarImg) {
            this.avatarImg = avatarImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getVersesId() {
            return versesId;
        }

        public void setVersesId(String versesId) {
            this.versesId = versesId;
        }

        public String getVersesUserId() {
            return versesUserId;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }
    }

    /**
     * Avatar as an object holding only a thumbnail string, read-only here.
     */
    public static class AvatarImgBean {
        private String imgThumb;

        public String getImgThumb() {
            return imgThumb;
        }
    }
}
