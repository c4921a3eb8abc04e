package com.lt.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Holds at most one event listener; setting a new one replaces the previous one.
 */
public abstract class ListenerPluginBase {
    private ReplyCallback listener;

    public void removeListener(JSONObject params, ActivityBase activityBase, ReplyCallback callback) {
        listener = null;
        ResultSender.sendStatus(0, "", callback);
    }

    public void setListener(JSONObject params, ActivityBase activityBase, ReplyCallback callback) {
        listener = callback;
        // The trailing true is passed only here, when registering the listener.
        ResultSender.sendStatus(0, "", callback, true);
    }

    /**
     * Events are silently dropped while no listener is registered.
     */
    public void notifyListener(String code, String action, String message) {
        if (listener != null) {
            ResultSender.sendEvent(code, JsonUtil.builder(2)
                    .put("action", action)
                    .put("message", message)
                    .build(), listener);
        }
    }

    public SharedPreferences getPreferences(Context context) {
        // Every plugin using this gets the same private preferences file named "plugin".
        return context.getSharedPreferences("plugin", Context.MODE_PRIVATE);
    }

    protected void replyInvalidParams(ReplyCallback callback) {
        // Status 1 with a fixed message, the same code replyError uses.
        ResultSender.sendStatus(1, "参数不足", callback);
    }

    public void sendResult(String code, Object result) {
        if (listener != null) {
            ResultSender.sendEvent(code, result, listener);
        }
    }

    protected void replySuccess(ReplyCallback reply) {
        ResultSender.sendResult((String) null, reply);
    }

    protected void replyError(String msg, ReplyCallback reply) {
        ResultSender.sendStatus(1, msg, reply);
    }
}
