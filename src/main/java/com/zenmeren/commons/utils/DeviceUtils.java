package com.zenmeren.commons.utils;

import android.content.Context;

public class DeviceUtils {

    public static boolean isTablet(Context context) {
        return false;
    }
}
