package com.zenmeren.commons.utils;

import android.content.Context;

public class NetworkUtils {

    public static String getLocalIpAddress() {
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return false;
    }
}
