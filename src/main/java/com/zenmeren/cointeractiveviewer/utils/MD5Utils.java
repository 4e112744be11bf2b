/*
 * Hashes a string, a file or a stream with MD5. Every call gets a fresh digest from newDigest, and
 * toHex turns the 16-byte result into 32 lowercase hex characters.
 */
package com.zenmeren.cointeractiveviewer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lowercase hex. */
public class MD5Utils {

    /**
     * Encoded as UTF-8 rather than the default charset, so the same text hashes the same on every
     * device.
     */
    public static String calculateMD5(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String calculateMD5(File file) throws IOException {
        // try-with-resources closes the file even when reading throws, because the stream overload
        // leaves closing to its caller.
        try (InputStream input = new FileInputStream(file)) {
            return calculateMD5(input);
        }
    }

    /** Reads the stream to its end; does not close it. */
    public static String calculateMD5(InputStream input) throws IOException {
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        return toHex(digest.digest());
    }

    /**
     * A new instance per call, since a MessageDigest holds state between updates; every Java
     * platform must support MD5, so the catch is not expected to run.
     */
    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x treats the byte as unsigned and pads it to two digits, e.g. byte -1 gives ff
            // and 10 gives 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
