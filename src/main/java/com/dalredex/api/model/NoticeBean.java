/*
 * Counters read from notice replies; each defaults to 0 when a reply leaves it out, so 0 and
 * absent look the same. commentCount alone can also be set.
 */
package com.dalredex.api.model;

/**
 * Counters of the notice endpoints; each reply fills only its own ones.
 */
public class NoticeBean {
    private int count;
    private int likeTotal;
    private int visitTotal;
    private int commentCount;
    private int replyCount;

    public int getCount() {
        return count;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public int getVisitTotal() {
        return visitTotal;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
