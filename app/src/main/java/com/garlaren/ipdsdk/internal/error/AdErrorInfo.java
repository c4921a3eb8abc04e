package com.garlaren.ipdsdk.internal.error;

/**
 * An error that a loader hands to its main-thread handler: a code, a message and a detail.
 */
public class AdErrorInfo {

    public final int code;
    public final String msg;
    /** The detail: the network's own code or the reason behind the error. */
    public final String detail;

    public AdErrorInfo(int code, String msg, String detail) {
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }
}
