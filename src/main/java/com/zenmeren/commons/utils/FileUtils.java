package com.zenmeren.commons.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies the contents of sourceDir into targetDir (created if missing), replacing files of the same name. */
    public static void copyDirectory(File sourceDir, File targetDir) throws IOException {
        File[] children = sourceDir.listFiles();
        if (children == null) {
            throw new IOException("Not a readable directory: " + sourceDir);
        }
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("Cannot create directory: " + targetDir);
        }
        for (File child : children) {
            File target = new File(targetDir, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else {
                copyFile(child, target);
            }
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            IOUtils.copyStream(input, output);
        }
    }

    /**
     * Deletes the contents of dir, and dir itself when deleteDir is set.
     * True when all of it is gone (also when it did not exist).
     */
    public static boolean deleteDirectory(File dir, boolean deleteDir) {
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                success &= child.isDirectory() ? deleteDirectory(child, true) : child.delete();
            }
        }
        if (deleteDir && dir.exists()) {
            success &= dir.delete();
        }
        return success;
    }

    /** The last segment of a path or URL without query, e.g. "demo-library.xml" for "http://host/libs/demo-library.xml". */
    public static String getBaseName(String path) {
        int query = path.indexOf('?');
        String withoutQuery = query < 0 ? path : path.substring(0, query);
        return withoutQuery.substring(withoutQuery.lastIndexOf('/') + 1);
    }

    public static String getBaseName(File file) {
        return file.getName();
    }

    /** The extension without its dot, or "" when the name has none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileName(String path) {
        return getBaseName(path);
    }

    /** Moves source to target, replacing target. */
    public static void moveFile(File source, File target) throws IOException {
        if (target.exists() && !target.delete()) {
            throw new IOException("Cannot replace " + target);
        }
        if (!source.renameTo(target)) {
            copyFile(source, target);
            if (!source.delete()) {
                throw new IOException("Cannot delete " + source);
            }
        }
    }
}
