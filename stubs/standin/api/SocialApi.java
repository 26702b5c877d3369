// Stand-in for the app's backend: browsing, likes, visits, blocks, reports, the flirt game and moments.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.api.State.Mark;
import standin.api.State.Moment;
import standin.api.State.Post;
import standin.api.State.Req;
import standin.api.State.User;

import static standin.api.State.fail;

final class SocialApi {
    private static final int BOARD_SIZE = 15;

    private SocialApi() {
    }

    static void register(State st, Map<String, ApiServer.Handler> m) {
        // ---- home ----
        Comparator<User> newest = Comparator.comparingLong((User u) -> Long.parseLong(u.id)).reversed();
        Comparator<User> active = Comparator.comparingLong((User u) -> u.activeTime).reversed();
        m.put("POST api/v4/home/newest", r -> browse(st, r, newest, false));
        m.put("POST api/v4/home/active", r -> browse(st, r, active, false));
        m.put("POST api/v4/home/premium", r -> browse(st, r, active, true));
        m.put("POST api/v4/home/nearby", r -> {
            boolean given = parse(r.s("requestLat")) != 0 || parse(r.s("requestLng")) != 0 || r.me.lat == null;
            double lat = given ? parse(r.s("requestLat")) : r.me.lat;
            double lng = given ? parse(r.s("requestLng")) : r.me.lng;
            return browse(st, r, Comparator.comparingDouble((User u) -> u.lat == null ? Double.MAX_VALUE
                    : distance(lat, lng, u.lat, u.lng)).thenComparing(active), false);
        });

        // ---- likes, visits, unlocks ----
        m.put("POST api/v3/user/addConcern", r -> {
            User u = other(st, r, "concernUserId");
            st.checkBlock(r.me, u.id);
            st.mark(st.likes, r.me.id, u.id);
            return null;
        });
        m.put("DELETE api/v3/user/cancelConcern", r -> {
            st.likes.remove(r.me.id + ">" + r.s("concernUserId"));
            return null;
        });
        m.put("GET api/v3/hot/likeMe", r -> records(st, r, st.likes, false, "liked"));
        m.put("GET api/v3/hot/like", r -> records(st, r, st.likes, true, "liked"));
        m.put("GET api/v3/hot/visitors", r -> records(st, r, st.visits, false, "visitors"));
        m.put("GET api/v3/hot/view", r -> records(st, r, st.visits, true, "visitors"));
        m.put("GET api/v3/hot/count", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("likeTotal", st.unseen(st.likes, r.me.id));
            o.addProperty("visitTotal", st.unseen(st.visits, r.me.id));
            return o;
        });
        m.put("PUT api/v6/hot/unlockLiked", r -> unlock(st, r, st.likes, "liked", r.s("userId")));
        m.put("PUT api/v6/hot/unlockVisitors", r -> unlock(st, r, st.visits, "visitors", r.s("userId")));

        // ---- blocks, reports ----
        m.put("POST api/v3/personal/block", r -> {
            st.mark(st.blocks, r.me.id, other(st, r, "blockUserId").id);
            return null;
        });
        m.put("DELETE api/v3/personal/cancelBlock", r -> {
            if (st.blocks.remove(r.me.id + ">" + r.s("blockUserId")) == null) throw fail("This user is not blocked");
            return null;
        });
        m.put("GET api/v3/personal/blackList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Mark b : State.page(st.marks(st.blocks, r.me.id, null), r)) {
                JsonObject o = st.profile(st.users.get(b.to), r.me);
                o.addProperty("blockTime", b.time);
                out.add(o);
            }
            return State.array(out);
        });
        m.put("POST api/v3/Personal/reportUser", r -> {
            User u = other(st, r, "beReportUserId");
            st.reports.add(new ApiServer.Report("user", r.me.id, u.id, "", r.s("content"), r.list("reportPhoto")));
            return null;
        });
        m.put("POST api/v3/Personal/reportVerses", r -> {
            Moment mo = st.moment(r.need("versesId", "Moment"));
            st.reports.add(new ApiServer.Report("moment", r.me.id, mo.userId, mo.id, mo.content, mo.keys));
            return null;
        });

        // ---- flirt game ----
        m.put("GET api/v4/ice/index", r -> {
            JsonArray out = new JsonArray();
            for (User u : board(st, r.me)) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", u.id);
                o.addProperty("avatarImgThumb", st.url(u.avatarKey));
                out.add(o);
            }
            return out;
        });
        m.put("GET api/v4/ice/checkIsPlay", r -> {
            long today = State.now() / 86400;
            int played = 0;
            for (Mark k : st.marks(st.flirts, r.me.id, null)) played += k.time / 86400 == today ? 1 : 0;
            for (Mark k : st.marks(st.screens, r.me.id, null)) played += k.time / 86400 == today ? 1 : 0;
            JsonObject o = new JsonObject();
            o.addProperty("isPlay", !board(st, r.me).isEmpty());
            o.addProperty("playCount", played);
            return o;
        });
        m.put("POST api/v4/ice/appendData", r -> {
            for (String id : r.list("flirtUser")) {
                if (st.users.containsKey(id) && !id.equals(r.me.id)) st.mark(st.flirts, r.me.id, id);
            }
            for (String id : r.list("screenUser")) {
                if (st.users.containsKey(id) && !id.equals(r.me.id)) st.mark(st.screens, r.me.id, id);
            }
            return null;
        });
        m.put("GET api/v4/ice/getFlirtMeCount", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", st.unseen(st.flirts, r.me.id));
            return o;
        });
        m.put("GET api/v6/Ice/getFlirtMeData", r -> flirted(st, r, false));
        m.put("GET api/v4/ice/getFlirtData", r -> flirted(st, r, true));
        m.put("PUT api/v6/Ice/freeUnlock", r -> unlock(st, r, st.flirts, "ice", r.s("flirtUser")));

        // ---- moments ----
        m.put("POST api/v3/verses/issue", r -> {
            if (r.s("content").isEmpty() && r.list("photo").isEmpty()) throw fail("Write something or add a photo");
            Moment mo = new Moment();
            mo.id = st.nextId();
            mo.userId = r.me.id;
            mo.content = r.s("content");
            mo.keys.addAll(r.list("photo"));
            mo.time = State.now();
            st.moments.put(mo.id, mo);
            JsonArray out = new JsonArray();
            out.add(st.moment(mo, r.me));
            return out;
        });
        m.put("DELETE api/v3/verses/delVerses", r -> {
            Moment mo = st.moment(r.need("versesId", "Moment"));
            if (!mo.userId.equals(r.me.id)) throw fail("Only the author can delete this moment");
            st.moments.remove(mo.id);
            return null;
        });
        m.put("GET api/v3/verses/lists", r -> moments(st, r, null));
        m.put("GET api/v3/verses/getUserList", r -> moments(st, r, st.user(r.s("userId").isEmpty() ? r.me.id : r.s("userId")).id));
        m.put("GET api/v3/verses/getUserVerses", r -> {
            Moment mo = st.moment(r.need("versesId", "Moment"));
            if (!mo.userId.equals(r.me.id)) st.checkBlock(r.me, mo.userId);
            return st.moment(mo, r.me);
        });
        m.put("PUT api/v3/verses/praise", r -> {
            st.moment(r.need("versesId", "Moment")).praise.add(r.me.id);
            return null;
        });
        m.put("DELETE api/v3/verses/cancelPraise", r -> {
            st.moment(r.need("versesId", "Moment")).praise.remove(r.me.id);
            return null;
        });
        m.put("GET api/v3/verses/getComment", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Post c : State.page(st.posts(st.comments, st.moment(r.need("versesId", "Moment")).id, null), r)) {
                out.add(st.comment(c));
            }
            return State.array(out);
        });
        m.put("POST api/v3/verses/comment", r -> {
            Moment mo = st.moment(r.need("versesId", "Moment"));
            if (!mo.userId.equals(r.me.id)) st.checkBlock(r.me, mo.userId);
            Post c = post(st, r, mo.id, null);
            c.seen = mo.userId.equals(r.me.id);
            st.comments.put(c.id, c);
            return null;
        });
        m.put("POST api/v3/verses/reply", r -> {
            Post c = st.comments.get(r.s("commentId"));
            if (c == null) throw fail("This comment no longer exists");
            st.moment(c.versesId);
            Post p = post(st, r, c.versesId, c.id);
            p.toUserId = r.s("toUserId").isEmpty() ? c.userId : r.s("toUserId");
            p.seen = p.toUserId.equals(r.me.id);
            st.replies.put(p.id, p);
            return null;
        });
        m.put("DELETE api/v3/verses/delComment", r -> {
            Post c = st.comments.get(r.s("commentId"));
            if (c == null || !r.me.id.equals(c.userId) && !r.me.id.equals(owner(st, c))) throw fail("This comment cannot be deleted");
            st.comments.remove(c.id);
            st.replies.values().removeIf(p -> c.id.equals(p.commentId));
            return null;
        });
        m.put("DELETE api/v3/verses/delReply", r -> {
            Post p = st.replies.get(r.s("replyId"));
            if (p == null || !r.me.id.equals(p.userId) && !r.me.id.equals(p.toUserId) && !r.me.id.equals(owner(st, p))) {
                throw fail("This reply cannot be deleted");
            }
            st.replies.remove(p.id);
            return null;
        });
        m.put("GET api/v3/verses/toMyComment", r -> {
            List<Post> mine = new ArrayList<>();
            for (Post c : st.posts(st.comments, null, null)) {
                if (r.me.id.equals(owner(st, c)) && !c.userId.equals(r.me.id)) mine.add(c);
            }
            return notices(st, r, mine, false);
        });
        m.put("GET api/v3/verses/toMyReplies", r -> {
            List<Post> mine = new ArrayList<>();
            for (Post p : st.posts(st.replies, null, null)) {
                if (r.me.id.equals(p.toUserId) && !p.userId.equals(r.me.id) && st.comments.containsKey(p.commentId)) mine.add(p);
            }
            return notices(st, r, mine, true);
        });
        m.put("GET api/v3/verses/myComments", r -> {
            List<Post> mine = new ArrayList<>();
            for (Post c : st.posts(st.comments, null, null)) {
                if (c.userId.equals(r.me.id)) mine.add(c);
            }
            return notices(st, r, mine, false);
        });
        m.put("GET api/v3/verses/getUserVersesCount", r -> {
            int comments = 0;
            int replies = 0;
            for (Post c : st.posts(st.comments, null, null)) {
                if (!c.seen && r.me.id.equals(owner(st, c))) comments++;
            }
            for (Post p : st.posts(st.replies, null, null)) {
                if (!p.seen && r.me.id.equals(p.toUserId)) replies++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("commentCount", comments);
            o.addProperty("replyCount", replies);
            return o;
        });
    }

    private static User other(State st, Req r, String key) {
        User u = st.user(r.need(key, "User"));
        if (u == r.me) throw fail("This cannot be done to yourself");
        return u;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** Other users matching the filter body (gender, maritalStatus, photoStatus 1 yes / 2 no, age, height). */
    private static JsonElement browse(State st, Req r, Comparator<User> order, boolean premiumOnly) {
        int[] gender = r.ints("gender");
        int[] marital = r.ints("maritalStatus");
        int[] photo = r.ints("photoStatus");
        boolean withPhoto = contains(photo, 1);
        boolean withoutPhoto = contains(photo, 2);
        List<User> found = new ArrayList<>();
        for (User u : st.others(r.me)) {
            boolean hasPhoto = u.avatarKey != null && !u.avatarKey.isEmpty();
            if (premiumOnly && u.isVip == 0
                    || gender != null && gender.length > 0 && !contains(gender, u.sex)
                    || marital != null && marital.length > 0 && !contains(marital, u.maritalStatus)
                    || withPhoto != withoutPhoto && hasPhoto != withPhoto
                    || !within(u.age, r.i("minAge", 0), r.i("maxAge", 0))
                    || !within(u.height, r.i("minHeight", 0), r.i("maxHeight", 0))) continue;
            found.add(u);
        }
        found.sort(order);
        List<JsonObject> out = new ArrayList<>();
        for (User u : State.page(found, r)) {
            out.add(st.profile(u, r.me));
        }
        return State.array(out);
    }

    private static boolean contains(int[] values, int v) {
        if (values == null) return false;
        for (int x : values) {
            if (x == v) return true;
        }
        return false;
    }

    private static boolean within(int v, int min, int max) {
        return (min <= 0 || v >= min) && (max <= 0 || v <= max);
    }

    /** Likes or visits from me (mine) or to me; listing the ones to me marks them seen. */
    private static JsonElement records(State st, Req r, Map<String, Mark> map, boolean mine, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Mark k : State.page(mine ? st.marks(map, r.me.id, null) : st.marks(map, null, r.me.id), r)) {
            out.add(st.visitor(k, r.me, kind));
            if (!mine) k.seen = true;
        }
        return State.array(out);
    }

    /** Shows who liked, visited or flirted me: free for premium members, else it takes one earned unlock. */
    private static JsonElement unlock(State st, Req r, Map<String, Mark> map, String kind, String userId) {
        if (!map.containsKey(userId + ">" + r.me.id) || !st.users.containsKey(userId)) throw fail("There is nothing to unlock");
        String key = kind + ":" + r.me.id + ">" + userId;
        if (r.me.isVip == 0 && !st.unlocked.contains(key)) {
            int left = r.me.credits.getOrDefault(kind, 0);
            if (left <= 0) throw fail("Upgrade to premium to see who it is");
            r.me.credits.put(kind, left - 1);
        }
        st.unlocked.add(key);
        return null;
    }

    /** Today's board: up to 15 users I have not judged yet, of the genders I seek. */
    private static List<User> board(State st, User me) {
        List<User> out = new ArrayList<>();
        for (User u : st.others(me)) {
            String key = me.id + ">" + u.id;
            if (st.flirts.containsKey(key) || st.screens.containsKey(key)
                    || me.seek != null && me.seek.length > 0 && !contains(me.seek, u.sex)) continue;
            out.add(u);
            if (out.size() == BOARD_SIZE) break;
        }
        return out;
    }

    private static JsonElement flirted(State st, Req r, boolean mine) {
        List<JsonObject> out = new ArrayList<>();
        for (Mark k : State.page(mine ? st.marks(st.flirts, r.me.id, null) : st.marks(st.flirts, null, r.me.id), r)) {
            User u = st.users.get(mine ? k.to : k.from);
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.id);
            o.addProperty("isVip", u.isVip > 0);
            o.addProperty("userName", u.userName);
            o.addProperty("avatarImg", st.url(u.avatarKey));
            o.addProperty("avatarImgThumb", st.url(u.avatarKey));
            o.addProperty("time", k.time);
            o.addProperty("noVisit", st.blocks.containsKey(u.id + ">" + r.me.id));
            o.addProperty("visible", mine || r.me.isVip > 0 || st.unlocked.contains("ice:" + r.me.id + ">" + u.id));
            out.add(o);
            if (!mine) k.seen = true;
        }
        return State.array(out);
    }

    private static JsonElement moments(State st, Req r, String userId) {
        List<Moment> found = new ArrayList<>();
        for (Moment mo : st.moments.values()) {
            if (st.users.containsKey(mo.userId) && (userId == null || userId.equals(mo.userId))
                    && (mo.userId.equals(r.me.id) || st.blockCode(r.me, mo.userId) == 0)) found.add(mo);
        }
        found.sort(Comparator.comparingLong((Moment mo) -> Long.parseLong(mo.id)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (Moment mo : State.page(found, r)) {
            out.add(st.moment(mo, r.me));
        }
        return State.array(out);
    }

    private static Post post(State st, Req r, String versesId, String commentId) {
        Post p = new Post();
        p.id = st.nextId();
        p.versesId = versesId;
        p.commentId = commentId;
        p.userId = r.me.id;
        p.content = r.need("content", "Content");
        p.time = State.now();
        return p;
    }

    private static String owner(State st, Post p) {
        Moment mo = st.moments.get(p.versesId);
        return mo == null ? null : mo.userId;
    }

    /** Comments (or replies, with their comment) as notice rows; listing marks them seen. */
    private static JsonElement notices(State st, Req r, List<Post> posts, boolean areReplies) {
        List<JsonObject> out = new ArrayList<>();
        for (Post p : State.page(posts, r)) {
            out.add(areReplies ? st.notice(st.comments.get(p.commentId), p) : st.notice(p, null));
            if (r.me.id.equals(areReplies ? p.toUserId : owner(st, p))) p.seen = true;
        }
        return State.array(out);
    }
}
