package com.garlaren.ipdsdk.internal.error;

/**
 * An error that a loader hands to its main-thread handler: a code, a message and a detail.
 */
public class AdError2 {

    public final int code;
    public final String msg;
    /** The detail: the network's own code or the reason behind the error. */
    public final String baiduCode;

    public AdError2(int code, String msg, String baiduCode) {
        this.code = code;
        this.msg = msg;
        this.baiduCode = baiduCode;
    }
}
