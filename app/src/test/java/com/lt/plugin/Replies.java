/*
 * Records replies in arrival order so tests can assert on the newest one or on the whole sequence.
 */
package com.lt.plugin;

import java.util.ArrayList;
import java.util.List;

/** Test callback: records each reply as "status|data|open-or-closed". */
public class Replies implements ReplyCallback {
    public final List<String> list = new ArrayList<>();

    @Override
    public void onReply(int status, String data, boolean keepCallback) {
        list.add(status + "|" + data + "|" + (keepCallback ? "open" : "closed"));
    }

    public String last() {
        // Null when nothing has replied yet, which lets a test tell silence from a reply.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
