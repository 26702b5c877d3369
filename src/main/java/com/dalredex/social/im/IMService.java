/*
 * Keeps a single shared IM connection for the cached user. loginInIM fetches a token from the app
 * server and hands it to loginRCServer. loginRCServer caches the token per user and falls back to
 * the cached token when the server returned none. It then connects through RongIM and records
 * success or the error code. An incorrect-token error restarts the whole login, bounded by a retry
 * counter kept on the singleton.
 */
package com.dalredex.social.im;

import android.text.TextUtils;

import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.IMTokenRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.model.CUserBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import retrofit2.Call;

public class IMService {

    /**
     * Caps how many times an incorrect-token error restarts the login.
     */
    private static final int MAX_RETRY_CNT = 3;
    private static final String CACHE_KEY_RC_TOKEN = "rc_token";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile IMService mInstance;
    /**
     * Empty after a successful connect and the numeric error code as text after a failure; unset
     * before any attempt.
     */
    private String errorCode;
    /**
     * Counts incorrect-token failures across all logins of this singleton. Nothing here resets it.
     */
    private int retryCnt = 0;
    private boolean isConnected  = false;


    private IMService(){

    }
    public String getErrorCode(){
        return errorCode;
    }
    public static IMService getInstance(){
        if (mInstance == null) {
            synchronized (IMService.class) {
                if (mInstance == null) {
                    mInstance = new IMService();
                }
            }
        }
        return mInstance;
    }

    public void loginInIM(){
        CUserBean mUser = XApp.getInstance().getCachedUser();
        if(mUser == null){
            return;
        }
        IClient.getRCToken().enqueue(new XHCallBack<IMTokenRes>() {
            @Override
            public void onSuccess(Call<IMTokenRes> call, IMTokenRes response) {
                // A missing result becomes an empty token, which makes loginRCServer use the
                // cached one.
                loginRCServer(response.getResult()!=null?response.getResult().getToken():"",mUser.getId());
            }

            @Override
            public void onError(BaseRes responseError) {
                // A failed token request still tries to connect with the cached token.
                loginRCServer("",mUser.getId());
            }
        });
    }

    private void loginRCServer(String token,long userId){
        // Tokens are cached under a per-user cache name so users don't share them.
        ACache mCache = ACache.get(XApp.getInstance(), "rc_token_"+userId);
        if(TextUtils.isEmpty(token)){
            token = mCache.getAsString(CACHE_KEY_RC_TOKEN);
        }else{
            mCache.put(CACHE_KEY_RC_TOKEN, token);
        }

        if(TextUtils.isEmpty(token)) {
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                isConnected = true;
                errorCode = "";
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                isConnected = false;
                // Qualified because the callback parameter shadows the field.
                IMService.this.errorCode = ""+errorCode.getValue();
                if(errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)){
                    // The check comes before the increment, so failures seen at counts 0, 1 and 2
                    // retry. The fourth and later failures do not.
                    if (retryCnt<MAX_RETRY_CNT) {//重试三次
                        loginInIM();
                    }
                    retryCnt+=1;
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }

    public boolean isConnectedServer(){
        return isConnected;
    }

    public void closeConnection(){
        // The flag is cleared before disconnecting, so isConnectedServer reports false at once.
        isConnected = false;
        RongIM.getInstance().disconnect();
    }
}
