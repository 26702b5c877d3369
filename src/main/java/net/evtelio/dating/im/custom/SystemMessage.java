/*
 * Custom IM message whose six string fields travel as UTF-8 JSON when sent and as a Parcel within
 * the app. The byte constructor and encode mirror each other: encode writes each non-null field
 * under its own key, and the constructor reads back only the keys present, leaving the others
 * null. The Parcel constructor and writeToParcel must keep the same field order, pic through
 * userId, or values land in the wrong fields. The tag's flags mark these messages as counted and
 * persisted by the IM SDK.
 */
package net.evtelio.dating.im.custom;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 */

@MessageTag(value = "EvteLio:pushMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SystemMessage extends MessageContent {
    private String pic;
    private String uri;
    private String icon;
    private String title;
    private String value;
    private String userId;

    /**
     * Decoding {"title":"Hi","value":"x"} sets title and value and leaves the other four fields
     * null.
     */
    public SystemMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // has() guards each key, so a missing key leaves the field null instead of taking
            // optString's empty-string default.
            if (jsonObj.has("pic")) {
                setPic(jsonObj.optString("pic"));
            }

            if (jsonObj.has("uri")) {
                setUri(jsonObj.optString("uri"));
            }

            if (jsonObj.has("icon")) {
                setIcon(jsonObj.optString("icon"));
            }

            if (jsonObj.has("title")) {
                setTitle(jsonObj.optString("title"));
            }

            if (jsonObj.has("value")) {
                setValue(jsonObj.optString("value"));
            }

            if (jsonObj.has("userId")) {
                setUserId(jsonObj.optString("userId"));
            }

        } catch (JSONException e) {
            // A malformed payload fails while the JSONObject is built, so every field stays null;
            // the error is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are omitted from the JSON rather than
            // written as null.
            jsonObj.putOpt("pic", getPic());
            jsonObj.putOpt("uri", getUri());
            jsonObj.putOpt("icon", getIcon());
            jsonObj.putOpt("title", getTitle());
            jsonObj.putOpt("value", getValue());
            jsonObj.putOpt("userId", getUserId());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 matches the charset the byte constructor decodes with.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two methods must
     * change together.
     */
    public SystemMessage(Parcel in) {
        setPic(ParcelUtils.readFromParcel(in));
        setUri(ParcelUtils.readFromParcel(in));
        setIcon(ParcelUtils.readFromParcel(in));
        setTitle(ParcelUtils.readFromParcel(in));
        setValue(ParcelUtils.readFromParcel(in));
        setUserId(ParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getPic());
        ParcelUtils.writeToParcel(dest, getUri());
        ParcelUtils.writeToParcel(dest, getIcon());
        ParcelUtils.writeToParcel(dest, getTitle());
        ParcelUtils.writeToParcel(dest, getValue());
        ParcelUtils.writeToParcel(dest, getUserId());
    }

    /**
     * Lets the SDK rebuild a message from a Parcel through the Parcel constructor above.
     */
    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {

        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
