package com.garlaren.ipdsdk.internal.platform;

/**
 * An error a platform reported for an ad: the platform id, its code and message.
 */
public class PlatformKey {

    public final int platformType;
    public final int code;
    public final String msg;

    public PlatformKey(int platformType, int code, String msg) {
        this.platformType = platformType;
        this.code = code;
        this.msg = msg;
    }

    public static PlatformKey of(int platformType, int code, String msg) {
        return new PlatformKey(platformType, code, msg);
    }

    @Override
    public String toString() {
        return platformType + ":" + code + ":" + msg;
    }
}
