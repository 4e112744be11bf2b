package com.zenmeren.cointeractiveviewer.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class GenericUtils {

    public static Bitmap changeResourceColor(Context context, int value, int value2) {
        return null;
    }
}
