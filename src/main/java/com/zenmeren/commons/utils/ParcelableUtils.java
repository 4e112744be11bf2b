package com.zenmeren.commons.utils;

import android.os.Parcel;

public class ParcelableUtils {

    public static boolean decodeBoolean(Parcel parcel) {
        return false;
    }

    public static void encodeBoolean(Parcel parcel, boolean flag) {
    }
}
