// Stand-in for the com.lt.plugin host framework: sends a plugin's replies and events to the caller's
// ReplyCallback (a null callback is skipped) and holds the push plugin the host registered.
package com.lt.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResultSender {
    private static PushPlugin pushPlugin;

    private ResultSender() {
    }

    /** The host registers the push plugin it loaded. */
    public static void setPushPlugin(PushPlugin plugin) {
        pushPlugin = plugin;
    }

    public static PushPlugin getPushPlugin() {
        return pushPlugin;
    }

    public static void reply(int status, String message, ReplyCallback callback, boolean keepCallback) {
        if (callback != null) callback.onReply(status, message, keepCallback);
    }

    public static void sendStatus(int status, String message, ReplyCallback callback) {
        reply(status, message, callback, false);
    }

    public static void sendStatus(int status, String message, ReplyCallback callback, boolean keepCallback) {
        reply(status, message, callback, keepCallback);
    }

    /** An event keeps the callback open: {"event": code, "data": data}. */
    public static void sendEvent(String code, Object data, ReplyCallback callback) {
        Map<String, Object> event = new LinkedHashMap<>(2);
        event.put("event", code);
        event.put("data", data);
        reply(0, JsonUtil.toJson(event), callback, true);
    }

    /** A result that is already JSON text (null for none). */
    public static void sendResult(String json, ReplyCallback callback) {
        reply(0, json, callback, false);
    }

    public static void sendResult(Object result, ReplyCallback callback) {
        reply(0, result == null ? null : JsonUtil.toJson(result), callback, false);
    }

    public static void replyBoolean(boolean value, ReplyCallback callback) {
        reply(0, String.valueOf(value), callback, false);
    }

    public static void replyString(String value, ReplyCallback callback) {
        reply(0, value, callback, false);
    }
}
