package com.zenmeren.commons.utils;

public class URLUtils {

    /** The URL up to its last path segment, without the trailing slash. */
    public static String getBaseUrl(String url) {
        return url.substring(0, url.lastIndexOf('/'));
    }
}
