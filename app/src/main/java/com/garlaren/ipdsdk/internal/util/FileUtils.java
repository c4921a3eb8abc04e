/*
 * Reads and writes whole text files in the app's files directory, found through IPDImpl's app
 * context. Errors are never thrown to the caller: readText turns any failure into null and
 * writeText into false, each after a debug log line. Both open their stream inside the try, so a
 * missing context or a missing file ends the same way, and finally always passes the stream to
 * close.
 */
package com.garlaren.ipdsdk.internal.util;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's files directory.
 */
public final class FileUtils {

    public static final String TAG = "FU";

    private FileUtils() {
    }

    /**
     * Returns the file's text, or null when it cannot be read.
     */
    public static String readText(String fileName) {
        // Starts as null so that close in finally can skip a stream that was never opened.
        InputStream in = null;
        try {
            in = new FileInputStream(new File(filesDir(), fileName));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are collected first and decoded once at the end, so a UTF-8 character
            // split across two 4096-byte reads still decodes correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            // A missing file, a missing app context and a read error all give null, so the caller
            // cannot tell them apart.
            Logger.debug(TAG, "read '" + fileName + "' failed", e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the file's content with text; false when it cannot be written.
     */
    public static boolean writeText(String fileName, String text) {
        OutputStream out = null;
        try {
            // Opening without append empties any existing file before the new text is written.
            out = new FileOutputStream(new File(filesDir(), fileName));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Throwable e) {
            Logger.debug(TAG, "write '" + fileName + "' failed", e);
            return false;
        } finally {
            close(out);
        }
    }

    private static File filesDir() {
        Context context = IPDImpl.getInstance().getAppContext();
        return context.getFilesDir();
    }

    /**
     * Errors from close are dropped so they cannot replace the result that was already returned.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
