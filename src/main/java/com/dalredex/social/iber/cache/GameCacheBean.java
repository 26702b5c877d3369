/*
 * A plain data holder for a saved game state: a timestamp, a round number, a list of game entries
 * and a set of liked positions, each read and written through a getter and setter pair with no
 * checks.
 */
package com.dalredex.social.iber.cache;

import com.dalredex.api.response.GetFlirtListRes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ice-breaker game progress of one day, stored as JSON: save time, round, board and the
 * positions liked so far.
 */
public class GameCacheBean {
    private long date;
    /**
     * Starts at 1, not 0, when no round has been set.
     */
    private int round = 1;
    /**
     * Both collections start empty rather than null, but the setters store whatever they are
     * given, null included.
     */
    private List<GetFlirtListRes.GameDataBean> gameData = new ArrayList<>();
    /**
     * A Set, so liking the same position twice stores it once.
     */
    private Set<Integer> likePosList = new HashSet<>();

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public List<GetFlirtListRes.GameDataBean> getGameData() {
        return gameData;
    }

    public void setGameData(List<GetFlirtListRes.GameDataBean> gameData) {
        this.gameData = gameData;
    }

    public Set<Integer> getLikePosList() {
        return likePosList;
    }

    public void setLikePosList(Set<Integer> likePosList) {
        this.likePosList = likePosList;
    }
}
