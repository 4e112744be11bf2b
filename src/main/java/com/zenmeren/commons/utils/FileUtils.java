package com.zenmeren.commons.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static void copyDirectory(File file, File file2) throws IOException {
    }

    public static void copyFile(File file, File file2) throws IOException {
    }

    public static boolean deleteDirectory(File file, boolean flag) {
        return false;
    }

    public static String getBaseName(String text) {
        return null;
    }

    public static String getBaseName(File file) {
        return null;
    }

    public static String getExtension(File file) {
        return null;
    }

    public static String getFileName(String text) {
        return null;
    }

    public static void moveFile(File file, File file2) {
    }
}
