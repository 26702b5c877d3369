package com.dalredex.api.response;

import java.util.List;

/**
 * Reply with the flirt game's avatar list, each GameDataBean mixing server data with game state.
 * The game state lives in ordinary non-transient fields, so it is written and read along with the
 * server fields whenever the beans are serialized, which is how it can be cached. A fresh server
 * reply leaves the counts at 0, isBroken false and the positions at 0.
 */
public class GetFlirtListRes extends BaseRes {
    private List<GameDataBean> result;

    public List<GameDataBean> getResult() {
        return result;
    }

    public void setResult(List<GameDataBean> result) {
        this.result = result;
    }

    /**
     * One avatar of the flirt game. uid and avatarImgThumb come from the server; the hit counts,
     * the broken flag and the panel position are kept by the game (and cached with it).
     */
    public static class GameDataBean {
        /**
         * Getter only, so uid comes only from parsing, never from local code.
         */
        private String uid;
        private String avatarImgThumb;
        private int likeCrashCnt;
        private int dislikeCrashCnt;
        private boolean isBroken;
        /**
         * Only a start X is stored, while the end point has both X and Y.
         */
        private int startX;
        private int endX;
        private int endY;

        public String getUid() {
            return uid;
        }

        public String getAvatarImgThumb() {
            return avatarImgThumb;
        }

        /**
         * Unlike uid, the thumbnail can be replaced locally.
         */
        public void setAvatarImgThumb(String avatarImgThumb) {
            this.avatarImgThumb = avatarImgThumb;
        }

        public int getLikeCrashCnt() {
            return likeCrashCnt;
        }

        public void setLikeCrashCnt(int likeCrashCnt) {
            this.likeCrashCnt = likeCrashCnt;
        }

        public int getDislikeCrashCnt() {
            return dislikeCrashCnt;
        }

        public void setDislikeCrashCnt(int dislikeCrashCnt) {
            this.dislikeCrashCnt = dislikeCrashCnt;
        }

        public boolean isBroken() {
            return isBroken;
        }

        public void setBroken(boolean isBroken) {
            this.isBroken = isBroken;
        }

        public int getStartX() {
            return startX;
        }

        public void setStartX(int startX) {
            this.startX = startX;
        }

        public int getEndX() {
            return endX;
        }

        public void setEndX(int endX) {
            this.endX = endX;
        }

        public int getEndY() {
            return endY;
        }

        public void setEndY(int endY) {
            this.endY = endY;
        }
    }
}
