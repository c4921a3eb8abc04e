package com.garlaren.ipdsdk.internal.util;

import java.util.LinkedList;

/**
 * Key names and body format of the SDK config (see SdkJsonTask and ConfigManager), kept plain.
 * The config body is the config JSON itself: parseList hands it on as the first of three parts
 * (the other two empty) and joinKey puts the three parts back together. Key names are used as
 * they are (encodeKey and decodeKey return their argument). The signing material is not part of
 * this SDK's code, so the getKey* values are blank and encrypt/wrap return their argument.
 */
public final class ConfigKeys {

    private ConfigKeys() {
    }

    public static LinkedList<String> parseList(String body) {
        LinkedList<String> parts = new LinkedList<>();
        parts.add(body);
        parts.add("");
        parts.add("");
        return parts;
    }

    public static String joinKey(String first, String second, String third) {
        return first + second + third;
    }

    public static String encodeKey(String name) {
        return name;
    }

    public static String decodeKey(String name) {
        return name;
    }

    /** The array of platform entries (appId, platform, appKey). */
    public static String platformKeyName() {
        return "platforms";
    }

    /** The array of ad slots (zj_adID, type, items_hb, items_pd). */
    public static String configKeyName() {
        return "ads";
    }

    /** The object that holds the dex rules. */
    public static String adKeyName() {
        return "dex";
    }

    /** The array of dex rules inside the adKeyName object. */
    public static String rulesKeyName() {
        return "rules";
    }

    public static String encrypt(String value) {
        return value;
    }

    public static String wrap(String value) {
        return value;
    }

    public static String getKeyPrimary() {
        return "";
    }

    public static String getKeySecondary() {
        return "";
    }

    public static String getKeyTertiary() {
        return "";
    }
}
