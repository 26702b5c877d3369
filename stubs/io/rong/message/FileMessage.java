// Stand-in for RongCloud's FileMessage ("RC:FileMsg"), sent by FilePlugin. As for images, the file
// URL is the sender's local URI. JSON {"name", "fileUrl"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MessageContent {
    private String name;
    private Uri fileUrl;

    private FileMessage(String name, Uri fileUrl) {
        this.name = name;
        this.fileUrl = fileUrl;
    }

    public FileMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            name = json.optString("name");
            String url = json.optString("fileUrl");
            fileUrl = url.isEmpty() ? null : Uri.parse(url);
        } catch (JSONException ignored) {
        }
    }

    public static FileMessage obtain(Uri localUri) {
        return new FileMessage(localUri.getLastPathSegment(), localUri);
    }

    /**
     * Only the name has a getter in this stub, while RongCloud's FileMessage also gives size, type
     * and file URL and defines a Parcelable CREATOR, which this stub lacks.
     */
    public String getName() {
        return name;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("fileUrl", fileUrl == null ? null : fileUrl.toString());
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(fileUrl, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
