/*
 * Declares the backend's HTTP endpoints as Retrofit service methods. They cover sign-up and login,
 * profile and photo edits, browsing lists, likes and visitors, flirt data, moments with their
 * comments and replies, blocking, reporting, VIP status and payment verification. Retrofit builds
 * the implementation at runtime and resolves each relative path against the base URL of the
 * Retrofit instance that creates it. Every method returns a Call that sends nothing until execute
 * or enqueue is invoked, and a Call runs only once, so a retry needs clone. Reads pass parameters
 * through a query map, while writes take a RequestBody the caller has already encoded.
 */
package com.dalredex.api;

import com.dalredex.api.model.basic.GetBlockedRes;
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

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/**
 * The block comments group methods by feature, but the interface enforces no order of calls, so
 * any sequence, such as registering before updating the profile, is left to the caller.
 */
public interface IApi {

    /* register */
    @GET("api/v3/reg/checkPhoneNumRegistered")
     Call<BaseRes> checkPhoneNum(@QueryMap Map<String, Object> params);

    /**
     * Each map entry becomes one query parameter, sent with its value's string form; Retrofit
     * rejects a null key or value while building the request, so absent fields should be left out
     * of the map rather than mapped to null.
     */
    @GET("api/v3/reg/checkEmailRegistered")
    Call<BaseRes> checkEmail(@QueryMap Map<String, Object> params);

    /**
     * Registration and login both decode into LoginResBean, so code that handles the login reply
     * can handle this one too.
     */
    @POST("api/v3/reg")
     Call<LoginResBean> register(@Body RequestBody params);

    /* optional step*/
    @POST("api/v3/login")
     Call<LoginResBean> login(@Body RequestBody params);

    /* optional step*/
    @Headers("Content-Type: application/json")
    @PUT("api/v3/common/updatePosition")
     Call<BaseRes> updateLocation(@Body RequestBody params);
     /**
      * When a Content-Type header is declared, Retrofit sends the body under that JSON media type
      * whatever type the RequestBody was created with, so the body's bytes must already be JSON
      * text.
      */
     @Headers("Content-Type: application/json")
     @PUT("api/v3/common/loginTime")
     Call<BaseRes> updateUserAgent(@Body RequestBody params);

    @Headers("Content-Type: application/json")
    @PUT("api/v3/user/updateBasicInfo")
     Call<BaseRes> updateProfileBasic(@Body RequestBody params);

    @Headers("Content-Type: application/json")
    @PUT("api/v3/user/updateUserInfo")
     Call<BaseRes> updateAboutMe(@Body RequestBody params);

    /**
     * This POST declares no header, so the RequestBody's own media type goes out unchanged, and
     * the reply decodes into the same photo list type that getPhotoList returns.
     */
    @POST("api/v3/photo/uploadPhoto")
     Call<GetPhotosRes> uploadPhoto(@Body RequestBody params);

    /* create profile => looking for */
    @Headers("Content-Type: application/json")
    @PUT("api/v3/user/updateLookFor")
    Call<BaseRes> updateLookFor(@Body RequestBody params);

    /* optional step*/
    @Headers("Content-Type: application/json")
    @PUT("api/v3/photo/updateCoverImg")
     Call<PostPhotoRes> updateAvatar(@Body RequestBody params);

    @Headers("Content-Type: application/json")
    @PUT("api/v6/Review/reword")
     Call<BaseRes> putReview(@Body RequestBody params);
    /* end register */

    /* home page */
    @POST("api/v4/home/newest")
     Call<GetProfileListRes> getBrowseNewest(@Body RequestBody params);

    /**
     * The four home lists post a body rather than query parameters and all decode into
     * GetProfileListRes, so one handler can consume the result of any of them.
     */
    @POST("api/v4/home/nearby")
     Call<GetProfileListRes> getBrowseNearby(@Body RequestBody params);

    @POST("api/v4/home/premium")
     Call<GetProfileListRes> getPremiumList(@Body RequestBody params);

    @POST("api/v4/home/active")
     Call<GetProfileListRes> getBrowseActive(@Body RequestBody params);


    @Headers("Content-Type: application/json")
    @PUT("api/v3/Personal/updateLikesMsg")
     Call<BaseRes> setLikesPush(@Body RequestBody params);

    @Headers("Content-Type: application/json")
    @PUT("api/v3/Personal/updateVisitMsg")
     Call<BaseRes> setVisitorPush(@Body RequestBody params);
    /* end home page */

    /* matches */
    @GET("api/v3/hot/visitors")
    Call<GetVisitorsRes> getVisitorsList(@QueryMap Map<String, Object> params);

    /**
     * The flirted-me list uses a v6 path while the list of flirts sent uses v4, yet both decode
     * into GetFlirtedRes.
     */
    @GET("api/v6/Ice/getFlirtMeData")
     Call<GetFlirtedRes> getFlirtedMeList(@QueryMap Map<String, Object> params);
    @GET("api/v4/ice/getFlirtData")
     Call<GetFlirtedRes> getIFlirtedList(@QueryMap Map<String, Object> params);

    @GET("api/v3/hot/view")
     Call<GetVisitorsRes> getViewsList(@QueryMap Map<String, Object> params);

    @GET("api/v3/hot/likeMe")
     Call<GetVisitorsRes> getLikeMeList(@QueryMap Map<String, Object> params);
    @GET("api/v3/hot/like")
     Call<GetVisitorsRes> getILikesList(@QueryMap Map<String, Object> params);

    /**
     * Takes no parameters, so any user identity must come from what the HTTP client attaches
     * outside this method; the same holds for the other no-argument calls below.
     */
    @GET("api/v3/Personal/getUserSetting")
     Call<GetPushSettingsRes> getNoticeSettings();

    @GET("api/Open/getRyToken")
     Call<IMTokenRes> getRCToken();

    /**
     * The hot counters, the moments counter and getFlirtMeCount all decode into GetNoticesRes, so
     * every summary count shares one response shape.
     */
    @GET("api/v3/hot/count")
     Call<GetNoticesRes> getMineRecordCnt();

    @Headers("Content-Type: application/json")
    @PUT("api/v6/hot/unlockLiked")
     Call<BaseRes> unlockLiked(@Body RequestBody params);
     @Headers("Content-Type: application/json")
     @PUT("api/v6/hot/unlockVisitors")
     Call<BaseRes> unlockVisitors(@Body RequestBody params);
    /* end matches */

    /* profile details */
    @GET("api/v3/photo/getPhoto")
     Call<GetPhotosRes> getPhotoList(@QueryMap Map<String, Object> params);

    @GET("api/v3/user")
     Call<GetProfileRes> getProfileDetails(@QueryMap Map<String, Object> params);

    @POST("api/v3/user/addConcern")
     Call<BaseRes> likeProfile(@Body RequestBody params);

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody set sends a DELETE carrying a RequestBody; every removal in this interface uses this
     * pattern.
     */
    @HTTP(method = "DELETE", path = "api/v3/user/cancelConcern", hasBody = true)
     Call<BaseRes> unlikeProfile(@Body RequestBody params);

    @POST("api/v3/personal/block")
     Call<BaseRes> blockUser(@Body RequestBody params);

    @HTTP(method = "DELETE", path = "api/v3/personal/cancelBlock", hasBody = true)
     Call<BaseRes> unblock(@Body RequestBody params);

    /**
     * The block list is read with a query map but decodes into GetBlockedRes, which is taken from
     * the model.basic package rather than the response package.
     */
    @GET("api/v3/personal/blackList")
     Call<GetBlockedRes> getBlockList(@QueryMap Map<String, Object> params);

    @POST("api/v3/Personal/reportUser")
     Call<BaseRes> reportUser(@Body RequestBody params);

    @HTTP(method = "DELETE", path = "api/v3/photo/delPhoto", hasBody = true)
     Call<BaseRes> deletePicture(@Body RequestBody params);
     /* end profile details */

    /* vip */
    @GET("api/v3/personal/getUserVip?userID")
     Call<GetProfileRes> getUserVipStatus(@QueryMap Map<String, Object> params);

    /**
     * This second VIP lookup uses the path with a capital V and decodes into the same
     * GetProfileRes as the v3 call; Retrofit sends paths exactly as written, so the case is kept.
     */
    @GET("api/V6/Personal/getUserVip")
     Call<GetProfileRes> getUserVip(@QueryMap Map<String, Object> params);
    /* end vip */

    /* equipment */
    @Headers("Content-Type: application/json")
    @PUT("api/v6/Ice/freeUnlock")
    Call<BaseRes> freeUnlock(@Body RequestBody params);
    /* end equipment */

    @GET("api/Qiniu/getUpToken")
    Call<GetUploadTokenRes> getUploadToken();

    /* moments */
    @GET("api/v3/verses/getUserVersesCount")
    Call<GetNoticesRes> getMomentsNotice();
    @Headers("Content-Type: application/json")
    @PUT("api/v3/verses/praise")
     Call<BaseRes> voteMoment(@Body RequestBody params);
     /**
      * Posting a moment decodes into the list type GetMomentsRes, the same type the feeds from
      * getMomentsList and getUserMomentsList return.
      */
     @POST("api/v3/verses/issue")
     Call<GetMomentsRes> postMoment(@Body RequestBody params);
    @HTTP(method = "DELETE", path = "api/v3/verses/delVerses", hasBody = true)
     Call<BaseRes> delMoment(@Body RequestBody params);
    @POST("api/v3/verses/comment")
     Call<BaseRes> postMomentComment(@Body RequestBody params);
    @POST("api/v3/verses/reply")
     Call<BaseRes> postMomentCommentReply(@Body RequestBody params);
    @HTTP(method = "DELETE", path = "api/v3/verses/delComment", hasBody = true)
     Call<BaseRes> delMomentComment(@Body RequestBody params);
    @HTTP(method = "DELETE", path = "api/v3/verses/delReply", hasBody = true)
     Call<BaseRes> delMomentCommentReply(@Body RequestBody params);
    @GET("api/v3/verses/lists")
     Call<GetMomentsRes> getMomentsList(@QueryMap Map<String, Object> params);

    @GET("api/v3/verses/getUserList")
     Call<GetMomentsRes> getUserMomentsList(@QueryMap Map<String, Object> params);
    @GET("api/v3/verses/getComment")
     Call<GetMomentsCommentsRes> getMomentComment(@QueryMap Map<String, Object> params);
    /**
     * Praise is a JSON PUT while its undo is a DELETE with a body, so the two halves of a vote
     * toggle go out with different methods.
     */
    @HTTP(method = "DELETE", path = "api/v3/verses/cancelPraise", hasBody = true)
     Call<BaseRes> revoteMoment(@Body RequestBody params);

    @GET("api/v3/verses/toMyComment")
     Call<GetCommentMyRes> getCommentMy(@QueryMap Map<String, Object> params);

    @GET("api/v3/verses/toMyReplies")
     Call<GetReplayMyRes> getReplyMyComments(@QueryMap Map<String, Object> params);
    /**
     * myComments and toMyComment both decode into GetCommentMyRes, while toMyReplies uses
     * GetReplayMyRes.
     */
    @GET("api/v3/verses/myComments")
     Call<GetCommentMyRes> getMyComments(@QueryMap Map<String, Object> params);

    @GET("api/v3/verses/getUserVerses")
    Call<GetMomentRes> getMomentDetails(@QueryMap Map<String, Object> params);

    /* end moments */

    /* Feedback */
    @POST("api/v3/Personal/reportBug")
    Call<BaseRes> postFeedback(@Body RequestBody params);
    /* end Feedback */

    @Headers("Content-Type: application/json")
    @PUT("api/open/sendSingle") /* get the verify code for register */
    Call<BaseRes> sendSMS(@Body RequestBody params);
    /**
     * This body parameter is named email rather than params, but Retrofit ignores parameter names
     * for Body, so only the encoded JSON content matters.
     */
    @Headers("Content-Type: application/json")
    @PUT("api/open/sendEmail") /* get the email verify code for register */
    Call<BaseRes> sendEmail(@Body RequestBody email);

    @Headers("Content-Type: application/json")
    @PUT("api/v3/Login/Reset") /* reset password for email */
    Call<BaseRes> resetPass(@Body RequestBody params);

    @Headers("Content-Type: application/json")
    @PUT("api/v3/personal/resetPassword") /* reset password for account */
    Call<BaseRes> resetPassword(@Body RequestBody params);

    @HTTP(method = "DELETE", path = "api/v3/init/destroy", hasBody = true)
    Call<BaseRes> removeAccount(@Body RequestBody params);

    /**
     * The purchase check posts whatever body the caller builds, under that body's own media type,
     * and returns only BaseRes, so any result must be read from that base shape.
     */
    @POST("api/v4/AppPay/googleVerify")
     Call<BaseRes> googleVerify(@Body RequestBody params);

    @POST("api/v3/Personal/reportVerses")
    Call<BaseRes> reportMoment(@Body RequestBody params);

    /**
     * Takes no parameters and returns GetCanFlirtRes; a caller can check it before posting game
     * data, but nothing here ties the two calls together.
     */
    @GET("api/v4/ice/checkIsPlay")
     Call<GetCanFlirtRes> getCanFlirt();


    @GET("api/v4/ice/index") /* get success flirt list */
    Call<GetFlirtListRes> getFlirtList();

    @GET("api/v4/ice/getFlirtMeCount")
    Call<GetNoticesRes> getFlirtMeCount(); /* get the summary of flirtList */

    /**
     * Game data goes out as a POST under the RequestBody's own media type, and the reply decodes
     * only into the base response.
     */
    @POST("api/v4/ice/appendData")
    Call<BaseRes> postGameData(@Body RequestBody params);
}
