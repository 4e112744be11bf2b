package com.zenmeren.commons.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
    }
}
