// Stand-in for the app's backend: accounts, own profile, photos, settings, billing and IM token.
package standin.api;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import standin.api.State.Photo;
import standin.api.State.User;

import static standin.api.State.fail;

final class AccountApi {

    private AccountApi() {
    }

    static void register(State st, Map<String, ApiServer.Handler> m) {
        // ---- sign-up, sign-in, account ----
        m.put("GET api/v3/reg/checkPhoneNumRegistered", r -> {
            String phone = r.need("phoneNum", "Phone number");
            if (st.byPhone(r.need("areaCode", "Country code"), phone) != null) throw fail("This phone number is already registered");
            checkCode(st, phone, r.s("verifyCode"));
            return null;
        });
        m.put("GET api/v3/reg/checkEmailRegistered", r -> {
            if (st.byEmail(r.need("email", "Email")) != null) throw fail("This email is already registered");
            return null;
        });
        m.put("PUT api/open/sendSingle", r -> {
            String phone = r.need("phoneNum", "Phone number");
            boolean reset = r.i("smsType", 1) == 2;
            if (reset && st.byPhone(r.s("areaCode"), phone) == null) throw fail("No account uses this phone number");
            if (!reset && st.byPhone("", phone) != null) throw fail("This phone number is already registered");
            st.codes.put(phone, st.newCode());
            return null;
        });
        m.put("PUT api/open/sendEmail", r -> {
            String email = r.need("email", "Email").toLowerCase();
            if (st.byEmail(email) == null) throw fail("No account uses this email");
            st.codes.put(email, st.newCode());
            return null;
        });
        m.put("POST api/v3/reg", r -> {
            User u = new User(st.nextId());
            u.userName = r.need("userName", "User name");
            u.password = r.need("password", "Password");
            int type = r.i("registerType", 0);
            if (type == 1) {
                u.areaCode = r.s("areaCode");
                u.phoneNum = r.need("phoneNum", "Phone number");
                if (st.byPhone("", u.phoneNum) != null) throw fail("This phone number is already registered");
                checkCode(st, u.phoneNum, r.s("verifyCode"));
                st.codes.remove(u.phoneNum);
            } else if (type == 2) {
                u.email = r.need("email", "Email").toLowerCase();
                if (st.byEmail(u.email) != null) throw fail("This email is already registered");
            } else {
                throw fail("Choose phone or email to sign up");
            }
            u.sex = r.i("sex", 0);
            u.birthday = r.s("birthday");
            u.age = r.i("age", 0);
            u.height = r.i("height", 0);
            u.maritalStatus = r.i("maritalStatus", 0);
            u.education = r.i("education", 0);
            u.seek = r.ints("seek");
            u.interested = r.ints("interested");
            u.ageRange = r.has("ageRange") ? r.s("ageRange") : null;
            u.heightRange = r.has("heightRange") ? r.s("heightRange") : null;
            u.avatarKey = r.has("avatarImg") ? r.s("avatarImg") : null;
            u.deviceNum = r.s("deviceId");
            u.regTime = u.activeTime = State.now();
            st.users.put(u.id, u);
            return signedIn(st, u);
        });
        m.put("POST api/v3/login", r -> {
            int type = r.i("loginType", 0);
            User u;
            if (type == 1) {
                u = st.byPhone(r.s("areaCode"), r.need("phoneNum", "Phone number"));
            } else if (type == 2) {
                u = st.byEmail(r.need("email", "Email"));
            } else {
                throw fail("Choose phone or email to sign in");
            }
            if (u == null) throw fail("This account does not exist");
            if (!u.password.equals(r.s("password"))) throw fail("The password is incorrect");
            u.activeTime = State.now();
            return signedIn(st, u);
        });
        m.put("PUT api/v3/Login/Reset", r -> {
            String key;
            User u;
            if (r.i("type", 0) == 1) {
                key = r.need("phoneNum", "Phone number");
                u = st.byPhone(r.s("areaCode"), key);
            } else {
                key = r.need("email", "Email").toLowerCase();
                u = st.byEmail(key);
            }
            if (u == null) throw fail("This account does not exist");
            checkCode(st, key, r.s("verifyCode"));
            u.password = r.need("newPassword", "New password");
            st.codes.remove(key);
            return null;
        });
        m.put("PUT api/v3/personal/resetPassword", r -> {
            if (!r.me.password.equals(r.s("password"))) throw fail("The old password is incorrect");
            r.me.password = r.need("newPassword", "New password");
            return null;
        });
        m.put("DELETE api/v3/init/destroy", r -> {
            if (!r.me.password.equals(r.s("password"))) throw fail("The password is incorrect");
            st.remove(r.me);
            return null;
        });
        m.put("PUT api/v3/common/loginTime", r -> {
            r.me.device = r.s("deviceModel") + "; " + r.s("name") + "; app " + r.s("iOSVersion");
            return null;
        });
        m.put("PUT api/v3/common/updatePosition", r -> {
            try {
                r.me.lat = Double.valueOf(r.need("lat", "Latitude"));
                r.me.lng = Double.valueOf(r.need("lng", "Longitude"));
            } catch (NumberFormatException e) {
                throw fail("The position is not valid");
            }
            r.me.city = r.s("city");
            r.me.state = r.s("state");
            r.me.country = r.s("country");
            r.me.deviceNum = r.s("deviceNum");
            return null;
        });

        // ---- profiles ----
        m.put("GET api/v3/user", r -> {
            User u = st.user(r.s("userId").isEmpty() ? r.me.id : r.s("userId"));
            if (u != r.me) {
                st.checkBlock(r.me, u.id);
                st.mark(st.visits, r.me.id, u.id);
            }
            return st.profile(u, r.me);
        });
        m.put("PUT api/v3/user/updateBasicInfo", r -> {
            r.me.sex = r.i("sex", r.me.sex);
            r.me.age = r.i("age", r.me.age);
            r.me.height = r.i("height", r.me.height);
            r.me.maritalStatus = r.i("maritalStatus", r.me.maritalStatus);
            r.me.education = r.i("education", r.me.education);
            return null;
        });
        m.put("PUT api/v3/user/updateUserInfo", r -> {
            r.me.about = r.s("info");
            return null;
        });
        m.put("PUT api/v3/user/updateLookFor", r -> {
            if (r.has("seek")) r.me.seek = r.ints("seek");
            if (r.has("interested")) r.me.interested = r.ints("interested");
            if (r.has("ageRange")) r.me.ageRange = r.s("ageRange");
            if (r.has("heightRange")) r.me.heightRange = r.s("heightRange");
            return null;
        });
        m.put("GET api/v3/personal/getUserVip", r -> {
            User u = st.user(r.s("userId").isEmpty() ? r.me.id : r.s("userId"));
            if (u != r.me) st.checkBlock(r.me, u.id);
            return st.profile(u, r.me);
        });
        m.put("GET api/V6/Personal/getUserVip", r -> {
            JsonObject o = st.profile(r.me, r.me);
            o.addProperty("isIcePop", !r.me.reviewed.contains("ice"));
            o.addProperty("isLikedPop", !r.me.reviewed.contains("liked"));
            o.addProperty("isVisitorPop", !r.me.reviewed.contains("visitors"));
            return o;
        });

        // ---- photos ----
        m.put("GET api/Qiniu/getUpToken", r -> {
            JsonObject o = new JsonObject();
            long expires = State.now() + 3600;
            // Shaped like a Qiniu upload token (access key:sign:url-safe base64 put policy), as the SDK parses it.
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "dating");
            policy.addProperty("deadline", expires);
            String token = "standin:" + st.newToken() + ":" + Base64.getUrlEncoder()
                    .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            st.upTokens.put(token, expires);
            o.addProperty("upToken", token);
            o.addProperty("expires", expires);
            return o;
        });
        m.put("POST api/v3/photo/uploadPhoto", r -> {
            if (r.list("photo").isEmpty()) throw fail("No photo was given");
            for (String key : r.list("photo")) {
                Photo p = new Photo();
                p.id = st.nextId();
                p.userId = r.me.id;
                p.key = key;
                st.photos.put(p.id, p);
            }
            return st.photos(r.me.id);
        });
        m.put("GET api/v3/photo/getPhoto", r -> st.photos(st.user(r.s("userId").isEmpty() ? r.me.id : r.s("userId")).id));
        m.put("DELETE api/v3/photo/delPhoto", r -> {
            Photo p = st.photos.get(r.s("photoId"));
            if (p == null || !p.userId.equals(r.me.id)) throw fail("This photo does not exist");
            st.photos.remove(p.id);
            return null;
        });
        m.put("PUT api/v3/photo/updateCoverImg", r -> {
            r.me.avatarKey = r.need("photo", "Photo");
            JsonObject o = new JsonObject();
            o.addProperty("avatarImg", st.url(r.me.avatarKey));
            o.addProperty("avatarImgThumb", st.url(r.me.avatarKey));
            return o;
        });

        // ---- settings, review, feedback ----
        m.put("GET api/v3/Personal/getUserSetting", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("visitorsMsg", r.me.visitorsMsg);
            o.addProperty("likesMsg", r.me.likesMsg);
            return o;
        });
        m.put("PUT api/v3/Personal/updateVisitMsg", r -> {
            r.me.visitorsMsg = r.i("status", 0) > 0 ? 1 : 0;
            return null;
        });
        m.put("PUT api/v3/Personal/updateLikesMsg", r -> {
            r.me.likesMsg = r.i("status", 0) > 0 ? 1 : 0;
            return null;
        });
        // A store review of at least 12 s earns one unlock of that kind, once per kind.
        m.put("PUT api/v6/Review/reword", r -> {
            String type = r.s("type");
            if (!type.equals("visitors") && !type.equals("liked") && !type.equals("ice")) throw fail("Unknown review type");
            if (r.l("time", 0) < 12) throw fail("The review was too short for a reward");
            if (!r.me.reviewed.add(type)) throw fail("This reward was already given");
            r.me.credits.merge(type, 1, Integer::sum);
            return null;
        });
        m.put("POST api/v3/Personal/reportBug", r -> {
            if (r.s("content").isEmpty() && r.list("reportPhoto").isEmpty()) throw fail("Please describe the problem");
            st.reports.add(new ApiServer.Report("feedback", r.me.id, r.s("beReportUserId"), "", r.s("content"), r.list("reportPhoto")));
            return null;
        });

        // ---- billing, IM ----
        m.put("POST api/v4/AppPay/googleVerify", r -> {
            r.need("receiptData", "Receipt");
            if (!st.paidVerification) throw fail("The purchase could not be verified");
            r.me.isVip = 1;
            return null;
        });
        m.put("GET api/Open/getRyToken", r -> {
            JsonObject o = new JsonObject();
            // The IM stand-in reads the IM user id (the app's user id) from the text before '@'.
            o.addProperty("token", r.me.id + "@" + st.newToken());
            return o;
        });
    }

    private static void checkCode(State st, String key, String code) {
        if (code.isEmpty() || !code.equals(st.codes.get(key))) throw fail("The verification code is incorrect");
    }

    /** The sign-in answer: the profile plus a new session token. */
    private static JsonObject signedIn(State st, User u) {
        String token = st.newToken();
        st.tokens.put(token, u.id);
        JsonObject o = st.profile(u, u);
        o.addProperty("token", token);
        return o;
    }
}
