package com.zenmeren.commons.utils;

public class URLUtils {

    public static String getBaseUrl(String text) {
        return null;
    }
}
