/*
 * Sends the SDK's log lines to Android's Log, and only after setup has turned logging on. Every
 * public method is a thin alias that passes its priority, tag, message and throwable to write.
 * Aliases with the same shape can differ in priority: log(tag, msg) logs at DEBUG, but log(tag,
 * msg, e) logs at ERROR. All the throwable-only overloads log at ERROR under the default tag and
 * print only the stack trace.
 */
package com.garlaren.ipdsdk.internal.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log. Nothing is written until setup was called with debug true.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "IPD";

    /**
     * Volatile, so a setup call on one thread is seen by writers on other threads. It starts
     * false, so anything logged before setup is lost.
     */
    private static volatile boolean enabled;

    private Logger() {
    }

    /**
     * Only debug is kept and context is not used. A later call with false turns logging off again.
     */
    public static void setup(Context context, boolean debug) {
        enabled = debug;
    }

    private static void write(int priority, String tag, String msg, Throwable e) {
        if (!enabled) {
            return;
        }
        // A null message becomes empty, so a call with only a throwable prints just the stack
        // trace after a newline.
        String text = msg == null ? "" : msg;
        if (e != null) {
            text = text + '\n' + Log.getStackTraceString(e);
        }
        // A null or empty tag falls back to "IPD". For example, error(e) prints under "IPD" at
        // ERROR priority.
        Log.println(priority, tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, text);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable e) {
        write(Log.DEBUG, tag, msg, e);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, String msg, Throwable e) {
        write(Log.INFO, tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable e) {
        write(Log.WARN, tag, msg, e);
    }

    public static void w(String tag, String msg, Throwable e) {
        write(Log.WARN, tag, msg, e);
    }

    public static void logWarn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void error(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable e) {
        write(Log.ERROR, tag, null, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void log(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    /**
     * Logs at DEBUG, even though the overload that also takes a throwable logs at ERROR.
     */
    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void logError(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void logException(String tag, Throwable e) {
        write(Log.ERROR, tag, null, e);
    }

    public static void logThrowable(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void logThrowable(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void exception(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void trace(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    /**
     * Does the same as trace, exception and logThrowable(e): it writes the stack trace under "IPD"
     * at ERROR priority.
     */
    public static void printStackTrace(Throwable e) {
        write(Log.ERROR, null, null, e);
    }
}
