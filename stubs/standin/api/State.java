// Stand-in for the app's backend: the in-memory data of ApiServer and the JSON views built from it.
package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the server knows. Guarded by its own monitor: ApiServer runs each request while
 * holding it. Ids come from one counter, so a larger id is always newer.
 */
final class State {
    static final Gson GSON = new Gson();
    static final int CODE_OK = 1;
    static final int CODE_FAIL = 0;
    static final int CODE_SIGN_IN = 400;
    static final int CODE_BLOCKED_BY_ME = 1000;
    static final int CODE_BLOCKED_ME = 1001;

    final String base;
    final Random random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Long> upTokens = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Mark> likes = new LinkedHashMap<>();
    final Map<String, Mark> visits = new LinkedHashMap<>();
    final Map<String, Mark> flirts = new LinkedHashMap<>();
    final Map<String, Mark> screens = new LinkedHashMap<>();
    final Map<String, Mark> blocks = new LinkedHashMap<>();
    final Set<String> unlocked = new HashSet<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    final Map<String, Moment> moments = new LinkedHashMap<>();
    final Map<String, Post> comments = new LinkedHashMap<>();
    final Map<String, Post> replies = new LinkedHashMap<>();
    final List<ApiServer.Report> reports = new ArrayList<>();
    boolean paidVerification;
    boolean uploadsRefused;
    private long lastId = 10000;

    State(String base) {
        this.base = base;
    }

    static final class User {
        final String id;
        String password, email, areaCode, phoneNum, userName, birthday, ageRange, heightRange;
        String about, avatarKey, city, state, country, deviceNum, device;
        int sex, age, height, maritalStatus, education, isVip;
        int visitorsMsg = 1, likesMsg = 1;
        int[] seek, interested;
        Double lat, lng;
        long regTime, activeTime;
        final Set<String> reviewed = new HashSet<>();
        final Map<String, Integer> credits = new HashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    /** A one-way relation (like, visit, flirt, screen, block); seen once its target listed it. */
    static final class Mark {
        final String from, to;
        long time, order;
        boolean seen;

        Mark(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    static final class Photo {
        String id, userId, key;
    }

    static final class Moment {
        String id, userId, content;
        List<String> keys = new ArrayList<>();
        long time;
        final Set<String> praise = new HashSet<>();
    }

    /** A comment (commentId null) or a reply to one; toUserId is whom a reply answers. */
    static final class Post {
        String id, versesId, commentId, userId, toUserId, content;
        long time;
        boolean seen;
    }

    /** An answer other than success: HTTP 200 with this code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(CODE_FAIL, msg);
    }

    /** One request: query and JSON body merged, and the user of its token (null if none). */
    static final class Req {
        final JsonObject p;
        final User me;

        Req(JsonObject p, User me) {
            this.p = p;
            this.me = me;
        }

        String s(String key) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        boolean has(String key) {
            return p.has(key) && !p.get(key).isJsonNull();
        }

        long l(String key, long def) {
            try {
                return (long) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = p.get(key);
            if (e != null && e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    if (item.isJsonPrimitive() && !item.getAsString().isEmpty()) out.add(item.getAsString());
                }
            } else if (!s(key).isEmpty()) {
                out.add(s(key));
            }
            return out;
        }

        int[] ints(String key) {
            if (!has(key)) return null;
            List<String> items = list(key);
            int[] out = new int[items.size()];
            for (int n = 0; n < out.length; n++) {
                out[n] = (int) Double.parseDouble(items.get(n));
            }
            return out;
        }

        String need(String key, String what) {
            String v = s(key);
            if (v.isEmpty()) throw fail(what + " is required");
            return v;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String url(String key) {
        return key == null || key.isEmpty() ? null : base + "photos/" + key;
    }

    // ---- users ----

    User user(String id) {
        User u = users.get(id);
        if (u == null) throw fail("This user does not exist");
        return u;
    }

    User byPhone(String areaCode, String phoneNum) {
        for (User u : users.values()) {
            if (phoneNum.equals(u.phoneNum) && (areaCode.isEmpty() || u.areaCode == null
                    || u.areaCode.isEmpty() || areaCode.equals(u.areaCode))) return u;
        }
        return null;
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    void remove(User u) {
        users.remove(u.id);
        tokens.values().removeIf(u.id::equals);
    }

    /** 1000 when me blocked other, 1001 when other blocked me, else 0. */
    int blockCode(User me, String other) {
        if (blocks.containsKey(me.id + ">" + other)) return CODE_BLOCKED_BY_ME;
        if (blocks.containsKey(other + ">" + me.id)) return CODE_BLOCKED_ME;
        return 0;
    }

    void checkBlock(User me, String other) {
        int code = blockCode(me, other);
        if (code == CODE_BLOCKED_BY_ME) throw new Fail(code, "You have blocked this user");
        if (code == CODE_BLOCKED_ME) throw new Fail(code, "This user is not available");
    }

    /** Every other live user without a block either way, newest first. */
    List<User> others(User me) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.id.equals(me.id) && blockCode(me, u.id) == 0) out.add(u);
        }
        out.sort(Comparator.comparingLong((User u) -> Long.parseLong(u.id)).reversed());
        return out;
    }

    // ---- relations ----

    Mark mark(Map<String, Mark> map, String from, String to) {
        Mark m = map.computeIfAbsent(from + ">" + to, k -> new Mark(from, to));
        m.time = now();
        m.order = ++lastId;
        m.seen = false;
        return m;
    }

    /** Marks from a user (to == null) or to a user (from == null) between live users, newest first. */
    List<Mark> marks(Map<String, Mark> map, String from, String to) {
        List<Mark> out = new ArrayList<>();
        for (Mark m : map.values()) {
            if ((from == null || from.equals(m.from)) && (to == null || to.equals(m.to))
                    && users.containsKey(m.from) && users.containsKey(m.to)) out.add(m);
        }
        out.sort(Comparator.comparingLong((Mark m) -> m.order).reversed());
        return out;
    }

    int unseen(Map<String, Mark> map, String to) {
        int n = 0;
        for (Mark m : marks(map, null, to)) {
            if (!m.seen) n++;
        }
        return n;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int start = Math.max(1, r.i("start", 1));
        int offset = r.i("offset", 20) > 0 ? r.i("offset", 20) : 20;
        int from = (int) Math.min(all.size(), (long) (start - 1) * offset);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + offset)));
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            out.add(e);
        }
        return out;
    }

    // ---- JSON views ----

    /** A ProfileBean; isLike tells whether viewer likes u. */
    JsonObject profile(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("avatarImg", url(u.avatarKey));
        o.addProperty("avatarImgThumb", url(u.avatarKey));
        o.addProperty("avatarStatus", 0);
        o.addProperty("sex", u.sex);
        o.addProperty("age", u.age);
        o.addProperty("height", u.height);
        o.addProperty("maritalStatus", u.maritalStatus);
        o.addProperty("education", u.education);
        o.addProperty("city", u.city);
        o.addProperty("state", u.state);
        o.addProperty("country", u.country);
        if (u.about != null) {
            JsonObject info = new JsonObject();
            info.addProperty("content", u.about);
            info.addProperty("status", 0);
            o.addProperty("info", info.toString());
        }
        o.addProperty("isLike", viewer != null && likes.containsKey(viewer.id + ">" + u.id) ? 1 : 0);
        o.addProperty("isVip", u.isVip);
        if (u.seek != null) o.add("seek", GSON.toJsonTree(u.seek));
        if (u.interested != null) o.add("interested", GSON.toJsonTree(u.interested));
        o.addProperty("ageRange", u.ageRange);
        o.addProperty("heightRange", u.heightRange);
        return o;
    }

    /** A VisitorBean: the other user's profile with the time and the viewer's unlock state. */
    JsonObject visitor(Mark m, User me, String kind) {
        String other = m.from.equals(me.id) ? m.to : m.from;
        JsonObject o = profile(users.get(other), me);
        o.addProperty("visitTime", m.time);
        o.addProperty("visible", m.from.equals(me.id) || me.isVip > 0 || unlocked.contains(kind + ":" + me.id + ">" + other));
        o.addProperty("notVisit", blocks.containsKey(other + ">" + me.id) ? 1 : 0);
        return o;
    }

    JsonObject photo(String id, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("photoId", id);
        o.addProperty("name", key);
        o.addProperty("photo", url(key));
        o.addProperty("img", url(key));
        o.addProperty("thumb", url(key));
        o.addProperty("photoThumb", url(key));
        o.addProperty("status", 0);
        return o;
    }

    JsonArray photos(String userId) {
        JsonArray out = new JsonArray();
        for (Photo p : photos.values()) {
            if (p.userId.equals(userId)) out.add(photo(p.id, p.key));
        }
        return out;
    }

    /** A MomentBean: the author's profile, isLike = the viewer praised it. */
    JsonObject moment(Moment m, User viewer) {
        JsonObject o = profile(users.get(m.userId), null);
        o.addProperty("isLike", m.praise.contains(viewer.id) ? 1 : 0);
        o.addProperty("versesId", m.id);
        o.addProperty("content", m.content);
        o.addProperty("createTime", m.time);
        o.addProperty("status", 0);
        o.addProperty("likeCount", m.praise.size());
        o.addProperty("commentCount", posts(comments, m.id, null).size());
        JsonArray pics = new JsonArray();
        for (String key : m.keys) {
            // Served through an image style (a query after the key): the moment grids read the
            // "WxH" that the uploaded key ends with from the second-to-last "_" part of the URL.
            JsonObject pic = photo(null, key);
            pic.addProperty("photo", url(key) + "?imageslim");
            pics.add(pic);
        }
        o.add("versesPhoto", pics);
        return o;
    }

    Moment moment(String id) {
        Moment m = moments.get(id);
        if (m == null || !users.containsKey(m.userId)) throw fail("This moment no longer exists");
        return m;
    }

    /** Comments of a moment (commentId null) or replies of a comment, by live users, newest first. */
    List<Post> posts(Map<String, Post> map, String versesId, String commentId) {
        List<Post> out = new ArrayList<>();
        for (Post p : map.values()) {
            if ((versesId == null || versesId.equals(p.versesId)) && (commentId == null || commentId.equals(p.commentId))
                    && users.containsKey(p.userId) && moments.containsKey(p.versesId)
                    && users.containsKey(moments.get(p.versesId).userId)) out.add(p);
        }
        out.sort(Comparator.comparingLong((Post p) -> Long.parseLong(p.id)).reversed());
        return out;
    }

    /** A MomentCommentBean with its replies. */
    JsonObject comment(Post c) {
        User u = users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.id);
        o.addProperty("userId", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("avatarImg", url(u.avatarKey));
        o.addProperty("avatarImgThumb", url(u.avatarKey));
        o.addProperty("content", c.content);
        o.addProperty("createTime", c.time);
        JsonArray list = new JsonArray();
        for (Post r : posts(replies, c.versesId, c.id)) {
            User ru = users.get(r.userId);
            User to = users.get(r.toUserId);
            JsonObject item = new JsonObject();
            item.addProperty("commentId", c.id);
            item.addProperty("userId", ru.id);
            item.addProperty("replyUserName", ru.userName);
            item.addProperty("replyAvatarImg", url(ru.avatarKey));
            item.addProperty("replyAvatarImgThumb", url(ru.avatarKey));
            item.addProperty("replyToUid", r.toUserId);
            item.addProperty("replyToUserName", to == null ? null : to.userName);
            item.addProperty("reply", r.content);
            list.add(item);
        }
        o.add("reply", list);
        return o;
    }

    /** A CommentBean of the notice lists; with a reply it is a ReplayBean written by the replier. */
    JsonObject notice(Post c, Post reply) {
        Post by = reply == null ? c : reply;
        User u = users.get(by.userId);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("imgThumb", url(u.avatarKey));
        JsonObject o = new JsonObject();
        o.add("avatarImg", avatar);
        o.addProperty("userName", u.userName);
        o.addProperty("userId", u.id);
        o.addProperty("content", c.content);
        o.addProperty("time", by.time);
        o.addProperty("commentId", c.id);
        o.addProperty("versesId", c.versesId);
        o.addProperty("versesUserId", moments.get(c.versesId).userId);
        if (reply != null) {
            o.addProperty("reply", reply.content);
            o.addProperty("replyId", reply.id);
        }
        return o;
    }
}
