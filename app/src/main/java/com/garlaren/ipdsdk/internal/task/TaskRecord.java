/*
 * Holds one task's state, stamping its creation time from the wall clock; code starts at -1, title
 * and message as empty strings.
 */
package com.garlaren.ipdsdk.internal.task;

public class TaskRecord {

    public final String source;
    public String title = "";
    public String message = "";
    public String key;
    public int kind;
    public int code = -1;
    public long createdAt;
    public float ratio;
    public int count;
    public int status;
    public boolean enabled;

    public TaskRecord(String key, int kind, String source) {
        this.key = key;
        this.kind = kind;
        this.source = source;
        createdAt = System.currentTimeMillis();
    }

}
