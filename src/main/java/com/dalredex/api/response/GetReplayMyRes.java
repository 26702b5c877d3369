package com.dalredex.api.response;

import java.util.List;

public class GetReplayMyRes extends BaseRes {
    private List<ReplayBean> result;

    public List<ReplayBean> getResult() {
        return result;
    }

    public void setResult(List<ReplayBean> result) {
        this.result = result;
    }

    /**
     * A reply to one of my comments: the comment fields plus the reply text and id.
     */
    public static class ReplayBean extends GetCommentMyRes.CommentBean {
        private String reply;
        private String replyId;

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getReplyId() {
            return replyId;
        }
    }
}
