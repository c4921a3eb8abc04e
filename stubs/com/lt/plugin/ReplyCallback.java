// Stand-in for the com.lt.plugin host framework: the caller's side of a plugin call. Every reply that
// ResultSender sends arrives here as a status, a text (a message, a value or JSON) and whether the
// callback stays open for further events.
package com.lt.plugin;

public interface ReplyCallback {
    void onReply(int status, String data, boolean keepCallback);
}
