/*
 * Turns a bitmap into an uploaded photo through a single shared instance. uploadPhoto writes the
 * bitmap to a file and compresses it asynchronously with Luban. The result goes to
 * onPhotoCompressed, which sends upload types 1, 2, 3 and 5 to uploadPhoto2Server and, for any
 * other type, posts the local file path on XEventBus without uploading. uploadPhoto2Server first
 * asks the API for an upload token, then puts the file to Qiniu under a generated key. It reports
 * the result both as a PhotoUploadSuccessEvent and through the UploadPhotoListener.
 */
package com.dalredex.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.collect.Config;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetUploadTokenRes;
import com.dalredex.library.R;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.listener.UploadPhotoListener;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoUtils {


    /**
     * The holder class, and so INSTANCE, is initialized only on the first getInstance call. JVM
     * class initialization runs that once, even when getInstance is called concurrently.
     */
    private static class SingletonHolder {
        private static final PhotoUtils INSTANCE = new PhotoUtils();
    }

    private PhotoUtils() {

    }

    public static final PhotoUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Saves the bitmap to a file, compresses it with Luban, then routes by uploadType. A file that
     * cannot be written or compressed is reported to the listener as a failure.
     */
    public void uploadPhoto(final int uploadType, Bitmap bitmap, final UploadPhotoListener mListener) {
        File filesDir = FileUtil.saveBitmapFile(bitmap);
        if (filesDir != null && filesDir.exists()) {
            // ignoreBy is in kilobytes, so types 1 and 5 are compressed above 300 KB and every
            // other type above 500 KB. launch() works off the caller's thread and reports back
            // through the listener below.
            Luban.with(XApp.getInstance()).
                    load(filesDir).
                    ignoreBy(uploadType == 1 || uploadType == 5 ? 300 : 500).
                    setFocusAlpha(false).
                    setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            onPhotoCompressed(uploadType, file, mListener);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            notifyFailed(mListener);
                        }
                    }).launch();
        } else {
            notifyFailed(mListener);
        }
    }

    /**
     * A null listener is allowed everywhere in this class; this helper and the inline checks
     * simply skip the callback.
     */
    private static void notifyFailed(UploadPhotoListener listener) {
        if (listener != null) {
            listener.onPhotoUploadFailed();
        }
    }

    /**
     * Qiniu's zone Na0; when -Ddating.api.url points the app at another server, uploads go to its
     * "upload" path (the stand-in API server serves Qiniu's form upload there), and the SDK's own
     * upload log and host look-ups stay on that server too.
     */
    private static Configuration uploadConfig() {
        String api = System.getProperty("dating.api.url");
        if (TextUtils.isEmpty(api)) {
            return new Configuration.Builder().zone(FixedZone.zoneNa0).build();
        }
        Uri uri = Uri.parse(api);
        // "upload" is appended directly to the encoded path, so the configured URL needs a
        // trailing slash. For example, authority "host:8080" with path "/api/" yields
        // "host:8080/api/upload".
        String host = uri.getEncodedAuthority() + uri.getEncodedPath() + "upload";
        // These Config fields are static, so setting them here changes behaviour for every later
        // upload in the process, not only for this one.
        Config.isRecord = false;
        Config.isUpload = false;
        Config.preQueryHost = uri.getEncodedAuthority();
        return new Configuration.Builder().zone(new FixedZone(new String[]{host}))
                .useHttps("https".equals(uri.getScheme())).build();
    }

    private void onPhotoCompressed(final int uploadType, File file, final UploadPhotoListener listener) {
        // A missing or zero-length compressed file counts as a failure; nothing is uploaded or
        // posted.
        if (file == null || !file.exists() || file.length() <= 0) {
            if (listener != null) {
                listener.onPhotoUploadFailed();
            }
            return;
        }

        if (uploadType == 1 || uploadType == 3 || uploadType == 2 || uploadType == 5) {
            uploadPhoto2Server(uploadType, file, listener, true);
        } else {
            // For non-upload types the event carries only the local path, and the listener
            // receives a null PhotoBean, so listeners must accept null on success.
            PhotoUploadSuccessEvent photoUploadSuccessEvent = new PhotoUploadSuccessEvent(uploadType, file.getAbsolutePath());
            XEventBus.getInstance().post(photoUploadSuccessEvent);
            if (listener != null) {
                listener.onPhotoUploadSuccessful(null);
            }
        }
    }

    /**
     * Public, so a prepared file can be uploaded directly; needNotice false skips the XEventBus
     * post but still calls the listener. A fresh token and a new UploadManager are obtained on
     * every call.
     */
    public void uploadPhoto2Server(final int uploadType, final File file, final UploadPhotoListener mListener, final boolean needNotice) {
        IClient.getUploadToken().enqueue(new XHCallBack<GetUploadTokenRes>() {
            @Override
            public void onSuccess(Call<GetUploadTokenRes> call, GetUploadTokenRes response) {
                if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getUpToken())) {
                    final String upToken = response.getResult().getUpToken();
                    //指定七牛服务器
                    UploadManager uploadManager = new UploadManager(uploadConfig());
                    // 解析图片信息
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the image header and fills outWidth and
                    // outHeight without allocating pixels. If the file cannot be decoded, both are
                    // -1.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    // The key embeds the pixel size: a 1080×1920 file gives a random UUID followed
                    // by "_1080x1920_". The UUID part keeps keys distinct across uploads.
                    final String key = UUID.randomUUID() + "_"
                            + opts.outWidth + "x" + opts.outHeight + "_";

                    uploadManager.put(file.getAbsolutePath(), key, upToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String uploadKey, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                PhotoBean photoBean = new PhotoBean();
                                // The bean pairs the storage key with the local file, so the
                                // caller gets both the uploaded name and a displayable local URI.
                                photoBean.setName(key);
                                photoBean.setPhoto("file:///" + file.getAbsolutePath());
                                if (needNotice) {
                                    List<PhotoBean> photoList = new ArrayList<>();
                                    photoList.add(photoBean);
                                    PhotoUploadSuccessEvent photoUploadSuccessEvent = new PhotoUploadSuccessEvent(uploadType, photoList);
                                    // The event is posted before the listener call, so bus
                                    // subscribers hear of the upload first.
                                    XEventBus.getInstance().post(photoUploadSuccessEvent);
                                }
                                if (mListener != null) {
                                    mListener.onPhotoUploadSuccessful(photoBean);
                                }
                            } else {
                                // A failed upload shows a toast and notifies the listener. A
                                // failed token request shows the server message, if there is one.
                                XToast.textToast(R.string.tips_photo_upload_failed);
                                if (mListener != null) {
                                    mListener.onPhotoUploadFailed();
                                }
                            }
                        }
                    }, null);
                } else {
                    // A token response without an upToken is handled the same as a failed upload.
                    XToast.textToast(R.string.tips_photo_upload_failed);
                    notifyFailed(mListener);
                }
            }

            @Override
            public void onError(BaseRes response) {
                // The server's message is shown only when it is non-empty; the listener is
                // notified either way.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    XToast.textToast(response.getMsg());
                }
                notifyFailed(mListener);
            }
        });
    }

}
