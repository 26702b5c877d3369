/*
 * Wraps one lazily created Retrofit service of type IApi behind static helpers, one per server
 * call. Each helper turns its arguments into one of two things and hands it to the matching IApi
 * method. One is a JSON request body, serialized by Gson with the UTF-8 JSON media type; the other
 * is a map passed to the service as is. Each returns the unexecuted Call, which the caller must
 * enqueue or execute. The shared httpClient and builder must be set up before the first getClient
 * call, because the service built then is cached for the life of the process. Several helpers
 * return null instead of a Call when a required argument is missing, so callers must check the
 * result.
 */
package com.dalredex.api;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dalredex.api.factory.XConverterFactory;
import com.dalredex.api.interceptor.LoggingInterceptor;
import com.dalredex.api.model.HomeReqBean;
import com.dalredex.api.model.LocationReqBean;
import com.dalredex.api.model.PassResetBean;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.PhotoReqBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.model.SMSRequestBody;
import com.dalredex.api.model.basic.GetBlockedRes;
import com.dalredex.api.model.basic.SignBean;
import com.dalredex.api.model.basic.SignInBean;
import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetCanFlirtRes;
import com.dalredex.api.response.GetCommentMyRes;
import com.dalredex.api.response.GetFlirtListRes;
import com.dalredex.api.response.GetFlirtedRes;
import com.dalredex.api.response.GetMomentRes;
import com.dalredex.api.response.GetMomentsCommentsRes;
import com.dalredex.api.response.GetMomentsRes;
import com.dalredex.api.response.GetNoticesRes;
import com.dalredex.api.response.GetPhotosRes;
import com.dalredex.api.response.GetProfileListRes;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.api.response.GetPushSettingsRes;
import com.dalredex.api.response.GetReplayMyRes;
import com.dalredex.api.response.GetUploadTokenRes;
import com.dalredex.api.response.GetVisitorsRes;
import com.dalredex.api.response.IMTokenRes;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.api.response.PostPhotoRes;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class IClient {
    /**
     * Set once by getClient under a lock. It is volatile so a thread reading it outside the lock
     * sees the fully built service rather than a half-published reference.
     */
    private static volatile IApi apiService;
    /**
     * Timeouts in seconds applied to httpClient: 15 s to connect, 15 s to write and 30 s to read.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;
    private static final int DEFAULT_WRITE_TIMEOUT = 15;
    private static final int DEFAULT_READ_TIMEOUT = 30;

    /**
     * Public and mutable so other code can add settings or interceptors. Changes only reach the
     * cached service if made before getClient first builds it. build() takes the builder's state
     * at that moment, and later edits only affect clients built afterwards.
     */
    public static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);

    /**
     * Shared and mutable for the same reason as httpClient. The base URL and converter are fixed
     * for the service that getClient caches. The system property dating.api.url points the app at
     * another server (the stand-in on this machine); the given URL stays the default. Callbacks
     * run on the main thread, as Retrofit does on Android (it picks a background thread when the
     * VM is not named Dalvik, as under Robolectric), because they update views.
     */
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("dating.api.url", "https://dating-api.example/"))
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .addConverterFactory(XConverterFactory.create());

    /**
     * Double-checked locking. The unlocked read keeps the common path cheap. The second check
     * inside the lock stops two threads that both saw null from each building a service. The lock
     * object is the IApi class, so any other code synchronizing on it contends with this.
     */
    public static IApi getClient() {
        if (apiService == null) {
            synchronized (IApi.class) {
                if (apiService == null) {
                    // Uses the shared static builder, so its base URL, callback executor and
                    // converter decide how every helper below talks to the server.
                    apiService = createHttpService(IApi.class, builder);
                }
            }
        }
        return apiService;
    }

    /**
     * Adds a logging interceptor at level NONE to the shared httpClient, builds an OkHttpClient
     * from it, then attaches that client to the given Retrofit builder and creates the service
     * proxy. The interceptor goes onto the shared httpClient itself. Each call here therefore
     * leaves one more interceptor on it for every client built afterwards.
     */
    public static <S> S createHttpService(Class<S> serviceClass, Retrofit.Builder builder) {
        LoggingInterceptor logger = new LoggingInterceptor();
        logger.setLevel(LoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(logger);
        // Retrofit.Builder.client sets the client on the passed builder itself and returns that
        // same builder. The builder given keeps this OkHttpClient after the call.
        return builder.client(httpClient.build()).build().create(serviceClass);
    }

    //为OkHttpClient设置系统默认的证书验证
    public static OkHttpClient getTrustAllSSLClient(OkHttpClient client) {
        try {
            OkHttpClient.Builder newBuilder = null;
            // 使用系统默认的证书信任管理器。
            final X509TrustManager trustManager = defaultTrustManager();
            // Install the default trust manager
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered. The SecureRandom
            // supplies randomness for the handshakes of sockets from this context.
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // newBuilder starts from the existing client's settings, so timeouts and interceptors
            // carry over and only the socket factory and trust manager are replaced.
            newBuilder = client.newBuilder();
            newBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            client = newBuilder.build();
        } catch (Exception e) {
        }
        return client;
    }

    /**
     * Initializing the factory with a null KeyStore makes it use the system's default trusted
     * certificate store. The first X509TrustManager among the returned managers is used. If there
     * is none, the IllegalStateException reaches the catch in getTrustAllSSLClient.
     */
    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Helpers without arguments only forward to the service. Calling any helper runs getClient, so
     * whichever helper is used first builds the service.
     */
    public static Call<GetUploadTokenRes> getUploadToken() {
        return getClient().getUploadToken();
    }

    /**
     * Returns null for a null bean. Otherwise Gson serializes the bean as it is, so its field
     * names become the JSON keys; the other bean-taking helpers below follow the same rule.
     */
    public static Call<BaseRes> sendSMSVerifyCode(SMSRequestBody bodyReq) {
        if(null == bodyReq) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bodyReq));
        return getClient().sendSMS(body);
    }

    /**
     * A null or empty email still sends a request, with the empty JSON object {} as the body.
     */
    public static Call<BaseRes> sendEmailVerifyCode(String email) {
        Map<String, Object> bodyReq = new HashMap<>();
        if (!TextUtils.isEmpty(email)) {
            bodyReq.put("email", email);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bodyReq));
        return getClient().sendEmail(body);
    }

    /**
     * The key is the lowercased string username, while checkPhoneNum sends userName. Like the
     * other map helpers without Gson, the map goes to the service unserialized, so its encoding on
     * the wire is set by the IApi method.
     */
    public static Call<BaseRes> checkEmail(String account, String email) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(account)) {
            map.put("userName".toLowerCase(), account);
        }
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        return getClient().checkEmail(map);
    }

    /**
     * Only non-empty arguments become entries. For example, with account and code empty, only
     * phoneNum and, if given, verifyCode are sent.
     */
    public static Call<BaseRes> checkPhoneNum(String account, String code, String phoneNumber, String verifyCode) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(account)) {
            map.put("userName", account);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            map.put("phoneNum", phoneNumber);
        }
        if (!TextUtils.isEmpty(code)) {
            map.put("areaCode", code);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put("verifyCode", verifyCode);
        }
        return getClient().checkPhoneNum(map);
    }

    /**
     * Reads signup data from the SignUpBean singleton rather than a parameter, so the signup flow
     * must fill it first. A null from getInstance yields a null Call, and toRegBean decides which
     * fields reach the JSON.
     */
    public static Call<LoginResBean> register() {
        SignUpBean signUpBean = SignUpBean.getInstance();
        if (signUpBean == null) {
            return null;
        }
        SignBean signBean = signUpBean.toRegBean();
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(signBean));
        return getClient().register(body);
    }

    /**
     * A null SignInBean gives a null Call and no request; otherwise the whole bean is serialized
     * as the login body.
     */
    public static Call<LoginResBean> login(SignInBean signInBean) {
        if (signInBean == null) {
            return null;
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(signInBean));
        return getClient().login(body);
    }

    public static Call<BaseRes> updateLocation(LocationReqBean bodyReq) {
        if (null == bodyReq) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bodyReq));
        return getClient().updateLocation(body);
    }

    /**
     * Describes the device: Build.MODEL, a fixed osType and a name built from
     * Build.VERSION.RELEASE, such as "Android 14". A non-empty fcmId goes under the iOSVersion
     * key; an empty one leaves that key out.
     */
    public static Call<BaseRes> updateUserAgent(String fcmId) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceModel", Build.MODEL);
        map.put("osType","2");
        map.put("name","Android " + Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty(fcmId)){
            map.put("iOSVersion",fcmId);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().updateUserAgent(body);
    }

    /**
     * Sends the whole PhotoBean as JSON, while uploadPhoto sends only the photo's name.
     */
    public static Call<PostPhotoRes> updateAvatar(PhotoBean photoBean) {
        if (null == photoBean) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(photoBean));
        return getClient().updateAvatar(body);
    }

    /**
     * Only the photo's name is sent, as a one-element list set through setPhoto on a fresh
     * PhotoReqBean. A bean named "a.jpg" yields the list ["a.jpg"].
     */
    public static Call<GetPhotosRes> uploadPhoto(PhotoBean photoBean) {
        if (null == photoBean) return null;
        List<String> list = new ArrayList<>();
        list.add(photoBean.getName());
        PhotoReqBean bean = new PhotoReqBean();
        bean.setPhoto(list);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
        return getClient().uploadPhoto(body);
    }

    /**
     * With an empty uid the map is empty and no userId is sent. The overload further down calls
     * the same service method with other keys.
     */
    public static Call<GetPhotosRes> getPhotoList(String uid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            map.put("userId", uid);
        }
        return getClient().getPhotoList(map);
    }

    /**
     * Unlike blockUser, an empty id returns null without building a request.
     */
    public static Call<BaseRes> deletePicture(String pid) {
        if (TextUtils.isEmpty(pid)) return null;
        Map<String, Object> map = new HashMap<>();
        map.put("photoId", pid);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().deletePicture(body);
    }

    /**
     * uid maps to userId and vid to visitUserId; either is left out when empty, and both empty
     * sends an empty map.
     */
    public static Call<GetProfileRes> getProfileDetails(String uid, String vid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            map.put("userId", uid);
        }
        if (!TextUtils.isEmpty(vid)) {
            map.put("visitUserId", vid);
        }
        return getClient().getProfileDetails(map);
    }

    public static Call<BaseRes> updateProfileBasic(ProfileBean profileBean) {
        if (null == profileBean) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(profileBean));
        return getClient().updateProfileBasic(body);
    }

    /**
     * aboutMe is put even when null or empty. Gson drops null map values by default, so a null
     * sends {} while an empty string sends info as "".
     */
    public static Call<BaseRes> updateAboutMe(String aboutMe) {
        Map<String, Object> map = new HashMap<>();
        map.put("info", aboutMe);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().updateAboutMe(body);
    }

    /**
     * Sets userId to the empty string on the caller's own bean before serializing, so the caller
     * sees that change after the call returns.
     */
    public static Call<BaseRes> updateLookFor(ProfileBean profileBean) {
        if (null == profileBean) return null;
        profileBean.setUserId("");
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(profileBean));
        return getClient().updateLookFor(body);
    }

    public static Call<GetProfileListRes> getPremiumList(HomeReqBean bodyReq) {
        if (null == bodyReq) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bodyReq));
        return getClient().getPremiumList(body);
    }

    /**
     * selected picks the endpoint: 1 calls getBrowseNewest, 2 calls getBrowseActive, and any other
     * value, including 0 or a negative, calls getBrowseNearby. Each gets the same body.
     */
    public static Call<GetProfileListRes> getBrowseList(HomeReqBean bodyReq, int selected) {
        if (null == bodyReq) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bodyReq));
        if (selected == 1) {
            return getClient().getBrowseNewest(body);
        } else if (selected == 2) {
            return getClient().getBrowseActive(body);
        } else {
            return getClient().getBrowseNearby(body);
        }
    }

    /**
     * Paging values of zero or below are left out rather than sent, so getBlockList(0, 20) sends
     * only offset 20. Every start/offset helper below follows the same rule.
     */
    public static Call<GetBlockedRes> getBlockList(int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getBlockList(map);
    }

    /**
     * An empty bid still sends a request with {} as the body, while unblock returns null for an
     * empty id.
     */
    public static Call<BaseRes> blockUser(String bid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(bid)) {
            map.put("blockUserId", bid);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().blockUser(body);
    }

    public static Call<BaseRes> unblock(String lid) {
        if (TextUtils.isEmpty(lid)) return null;
        Map<String, Object> map = new HashMap<>();
        map.put("blockUserId", lid);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().unblock(body);
    }

    public static Call<BaseRes> resetPass(PassResetBean bodyReq) {
        if (null == bodyReq) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bodyReq));
        return getClient().resetPass(body);
    }

    /**
     * An empty password returns null. Otherwise the body holds only the password entry.
     */
    public static Call<BaseRes> removeAccount(String password) {
        if (TextUtils.isEmpty(password)) return null;
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().removeAccount(body);
    }

    /**
     * isLiked picks likeProfile or unlikeProfile. Both get the same concernUserId body, which is
     * {} when targetId is empty.
     */
    public static Call<BaseRes> likeProfile(String targetId, boolean isLiked) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(targetId)) {
            map.put("concernUserId", targetId);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        if (isLiked) {
            return getClient().likeProfile(body);
        } else {
            return getClient().unlikeProfile(body);
        }
    }

    /**
     * Photos contribute only their names, in list order, under reportPhoto; a null or empty list
     * leaves the key out. The id and content entries are also dropped when empty, so all-empty
     * input sends {}.
     */
    public static Call<BaseRes> reportUser(String uid, String info, List<PhotoBean>photos) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            map.put("beReportUserId", uid);
        }
        if (!TextUtils.isEmpty(info)) {
            map.put("content", info);
        }
        if(null != photos && !photos.isEmpty()){
            List<String> list = new ArrayList<>(photos.size());
            for (PhotoBean pp :
                    photos) {
                list.add(pp.getName());
            }
            map.put("reportPhoto",list);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().reportUser(body);
    }

    /**
     * Builds the same body shape and keys as reportUser, beReportUserId included, but posts
     * through postFeedback.
     */
    public static Call<BaseRes> postFeedback(String uid, String info,List<PhotoBean>photos){
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            map.put("beReportUserId", uid);
        }
        if (!TextUtils.isEmpty(info)) {
            map.put("content", info);
        }
        if(null != photos && !photos.isEmpty()){
            List<String> list = new ArrayList<>(photos.size());
            for (PhotoBean pp :
                    photos) {
                list.add(pp.getName());
            }
            map.put("reportPhoto",list);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().postFeedback(body);
    }

    /**
     * Returns null for an empty uid; otherwise it queries with userId alone.
     */
    public static Call<GetProfileRes> getUserVipStatus(String uid) {
        if (TextUtils.isEmpty(uid)) return null;
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            map.put("userId", uid);
        }
        return getClient().getUserVipStatus(map);
    }

    /**
     * Same input handling as getUserVipStatus, but through the service's getUserVip method.
     */
    public static Call<GetProfileRes> getUserVip(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        return getClient().getUserVip(map);
    }

    public static Call<GetNoticesRes> getMineRecordCnt(){
        return getClient().getMineRecordCnt();
    }

    /**
     * time is boxed to a Long and written as a JSON number. A null type is dropped by Gson's
     * default null handling, leaving only time.
     */
    public static Call<BaseRes> putReview(long time, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("time", time);
        map.put("type", type);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().putReview(body);
    }

    public static Call<GetCanFlirtRes> getCanFlirt(){
        return getClient().getCanFlirt();
    }

    public static Call<GetFlirtListRes> getFlirtList(){
        return getClient().getFlirtList();
    }

    /**
     * Type 2 puts the id in flirtUser and an empty list in screenUser; any other type swaps the
     * two. Both keys are always present. For example, id "u1" with type 1 sends screenUser ["u1"]
     * and flirtUser [].
     */
    public static Call<BaseRes> postGameData(String id,int type){
        if (TextUtils.isEmpty(id)) return null;
        Map<String, Object> map = new HashMap<>();
        List<String> list = new ArrayList<>(1);
        list.add(id);
        map.put(type == 2 ? "flirtUser" : "screenUser",list);
        map.put(type == 2 ? "screenUser" : "flirtUser",new ArrayList<String>());
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().postGameData(body);
    }

    public static Call<GetNoticesRes> getFlirtMeCount(){
        return getClient().getFlirtMeCount();
    }

    /**
     * isFlirtMe true calls getFlirtedMeList and false calls getIFlirtedList; both get the same
     * paging map.
     */
    public static Call<GetFlirtedRes> getFlirtedList(int start, int offset,boolean isFlirtMe){
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        if(isFlirtMe){
            return getClient().getFlirtedMeList(map);
        }else {
            return getClient().getIFlirtedList(map);
        }
    }

    /**
     * id is put without a check. A null id turns into {} once Gson drops the null value.
     */
    public static Call<BaseRes> putFreeUnlock(String id){
        Map<String, Object> map = new HashMap<>();
        map.put("flirtUser", id);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().freeUnlock(body);
    }

    public static Call<GetMomentsRes> getMomentsList(int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getMomentsList(map);
    }

    /**
     * Combines the profile keys of getProfileDetails with paging. Each of the four entries appears
     * only when non-empty or positive.
     */
    public static Call<GetMomentsRes> getUserMomentsList(String uid, String vid, int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            map.put("userId", uid);
        }
        if (!TextUtils.isEmpty(vid)) {
            map.put("visitUserId", vid);
        }
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getUserMomentsList(map);
    }

    /**
     * Photo names go under photo only when the list is non-empty, and content is omitted when
     * empty, so a call with neither sends {}.
     */
    public static Call<GetMomentsRes> postMoment(String info, List<PhotoBean> photosList) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(info)) {
            map.put("content", info);
        }
        List<String> list = new ArrayList<>();
        if (null != photosList && !photosList.isEmpty()) {
            for (PhotoBean item : photosList
            ) {
                list.add(item.getName());
            }
            map.put("photo", list);
        }
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return getClient().postMoment(body);
    }

    /**
     * isVote true calls voteMoment and false calls revoteMoment, with the same versesId body. The
     * id is not checked, so a null id sends {}.
     */
    public static Call<BaseRes> voteMoment(String id, boolean isVote) {
        Map<String, Object> map = new HashMap<>();
        map.put("versesId", id);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        if (isVote) {
            return getClient().voteMoment(body);
        } else {
            return getClient().revoteMoment(body);
        }
    }

    /**
     * mid becomes versesId only when non-empty; paging entries follow the positive-only rule.
     */
    public static Call<GetMomentsCommentsRes> getMomentComment(String mid, int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(mid)) {
            map.put("versesId", mid);
        }
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getMomentComment(map);
    }

    public static Call<BaseRes> postMomentComment(String mid, String info) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(mid)) {
            map.put("versesId", mid);
        }
        if (!TextUtils.isEmpty(info)) {
            map.put("content", info);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().postMomentComment(body);
    }

    /**
     * Each argument becomes an entry only when non-empty: id as versesId, cid as commentId, uid as
     * toUserId and info as content.
     */
    public static Call<BaseRes> postMomentCommentReply(String id, String cid, String uid, String info) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            map.put("versesId", id);
        }
        if (!TextUtils.isEmpty(cid)) {
            map.put("commentId", cid);
        }
        if (!TextUtils.isEmpty(uid)) {
            map.put("toUserId", uid);
        }
        if (!TextUtils.isEmpty(info)) {
            map.put("content", info);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().postMomentCommentReply(body);
    }

    public static Call<GetCommentMyRes> getCommentMy(int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getCommentMy(map);
    }

    public static Call<GetReplayMyRes> getReplyMyComments(int start, int offset){
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getReplyMyComments(map);
    }

    public static Call<GetCommentMyRes> getMyComments(int start, int offset){
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getMyComments(map);
    }

    /**
     * An empty cid still sends a request, with {} as the body. delMomentCommentReply does the same
     * with replyId.
     */
    public static Call<BaseRes> delMomentComment(String cid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(cid)) {
            map.put("commentId", cid);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().delMomentComment(body);
    }

    public static Call<BaseRes> delMomentCommentReply(String rid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(rid)) {
            map.put("replyId", rid);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().delMomentCommentReply(body);
    }

    public static Call<GetMomentRes> getMomentDetails(String id, String uid, String vid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            map.put("versesId", id);
        }
        if (!TextUtils.isEmpty(uid)) {
            map.put("userId", uid);
        }
        if (!TextUtils.isEmpty(vid)) {
            map.put("visitUserId", vid);
        }
        return getClient().getMomentDetails(map);
    }

    public static Call<GetPushSettingsRes> getNoticeSettings() {
        return getClient().getNoticeSettings();
    }

    /**
     * The moment id and its owner's id go under versesId and beReportUserId; either is dropped
     * when empty.
     */
    public static Call<BaseRes> reportMoment(String id, String uid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            map.put("versesId", id);
        }
        if (!TextUtils.isEmpty(uid)) {
            map.put("beReportUserId", uid);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().reportMoment(body);
    }

    public static Call<BaseRes> delMoment(String id) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            map.put("versesId", id);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().delMoment(body);
    }

    public static Call<IMTokenRes> getRCToken() {
        return getClient().getRCToken();
    }

    /**
     * Type 1 sends the status to setVisitorPush and any other type to setLikesPush. mode always
     * goes out as status.
     */
    public static Call<BaseRes> setPushSettings(int type, int mode) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", mode);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        if (type == 1) {
            return getClient().setVisitorPush(body);
        } else {
            return getClient().setLikesPush(body);
        }
    }

    /**
     * Rejects a null or empty map with a null Call. Any other map is serialized as given, so the
     * caller chooses all key names.
     */
    public static Call<BaseRes> resetPassword(Map<String, Object> parmas) {
        if (null == parmas || parmas.isEmpty()) return null;
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(parmas));
        return getClient().resetPassword(body);
    }

    public static Call<GetVisitorsRes> getVisitorsList(int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getVisitorsList(map);
    }

    public static Call<GetVisitorsRes> getViewsList(int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getViewsList(map);
    }

    /**
     * visitUid is sent under userId without a check; unlockLiked builds the same body for its own
     * endpoint.
     */
    public static Call<BaseRes> unlockVisitors(String visitUid) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", visitUid);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().unlockVisitors(body);
    }

    public static Call<GetVisitorsRes> getILikesList(int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getILikesList(map);
    }

    public static Call<GetVisitorsRes> getLikeMeList(int start, int offset) {
        Map<String, Object> map = new HashMap<>();
        if (start > 0) {
            map.put("start", start);
        }
        if (offset > 0) {
            map.put("offset", offset);
        }
        return getClient().getLikeMeList(map);
    }

    public static Call<BaseRes> unlockLiked(String visitUid) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", visitUid);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().unlockLiked(body);
    }

    public static Call<GetNoticesRes> getMomentsNotice() {
        return getClient().getMomentsNotice();
    }

    /**
     * Overload of getPhotoList that calls the same service method with is_approved and type keys
     * instead of userId. Each key is left out when empty.
     */
    public static Call<GetPhotosRes> getPhotoList(String isApproved, String type) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(isApproved)) {
            map.put("is_approved", isApproved);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        return getClient().getPhotoList(map);
    }

    /**
     * data goes under receiptData. When data is empty the request still goes out, with {} as the
     * body.
     */
    public static Call<BaseRes> googleVerify(String data) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            map.put("receiptData", data);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        return getClient().googleVerify(body);
    }
}
