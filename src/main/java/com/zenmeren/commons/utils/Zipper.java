/*
 * Extracts each entry of a zip archive, read from a file or a stream, under a target directory.
 * Failure is reported as false, with the stack trace printed, instead of as an exception.
 */
package com.zenmeren.commons.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives into a folder. */
public class Zipper {

    public Zipper() {
    }

    public boolean unzip(File zipFile, File targetDir) {
        try {
            // The file stream is handed to the stream overload, which closes it; only the failure
            // to open the file is caught here.
            return unzip(new FileInputStream(zipFile), targetDir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Unpacks the stream (and closes it) into targetDir; false on any error. */
    public boolean unzip(InputStream input, File targetDir) {
        try (ZipInputStream zip = new ZipInputStream(input)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made for each file because an archive need not hold
                    // directory entries before the files inside them.
                    target.getParentFile().mkdirs();
                    try (OutputStream output = new FileOutputStream(target)) {
                        IOUtils.copyStream(zip, output);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
