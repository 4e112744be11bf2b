package com.zenmeren.cointeractiveviewer.utils;

import java.io.File;
import java.io.InputStream;

public class MD5Utils {

    public static String calculateMD5(String text) {
        return null;
    }

    public static String calculateMD5(File file) {
        return null;
    }

    public static String calculateMD5(InputStream inputStream) {
        return null;
    }
}
