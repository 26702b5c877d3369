// Stand-in for RongCloud's ImageMessage ("RC:ImgMsg"). The in-process server needs no upload: the
// media URL sent is the sender's local URI. JSON {"thumUri", "imageUri"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri mediaUrl;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            thumUri = parse(json.optString("thumUri"));
            mediaUrl = parse(json.optString("imageUri"));
        } catch (JSONException ignored) {
        }
    }

    private static Uri parse(String s) {
        return s == null || s.isEmpty() ? null : Uri.parse(s);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    /**
     * Falls back to the local URI when no remote URL was decoded, while RongCloud's getter gives
     * only the uploaded remote URL; unlike RongCloud, this stub also defines no Parcelable
     * CREATOR.
     */
    public Uri getMediaUrl() {
        return mediaUrl != null ? mediaUrl : localUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            Uri media = getMediaUrl();
            json.putOpt("imageUri", media == null ? null : media.toString());
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thumUri, flags);
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(mediaUrl, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
