// Stand-in for RongCloud's io.rong.common.ParcelUtils: nullable String read/write on a Parcel.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
