package com.zenmeren.commons.utils;

public class LogUtils {

    public static void d(String text) {
    }
}
