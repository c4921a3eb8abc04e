/*
 * Looks up a helper class by reflection and calls its static factory method with key to get an
 * instance. It then calls decodeString on that instance with str and clazz, and any failure along
 * the way yields null.
 */
package com.garlaren.ipdsdk.internal.util;

import java.lang.reflect.Method;

public class ReflectDecoder {
    public static String decode(String key, String str, String clazz) {
        String res = null;
        try {
            Class<?> StringFog = Class.forName("");
            Method decrypt = StringFog.getDeclaredMethod("", String.class);

            Object obj = decrypt.invoke(null, key);

            Method string = StringFog.getDeclaredMethod("decodeString", String.class, String.class);
            res = (String) string.invoke(obj, str, clazz);
        } catch (Throwable e) {
            //ignored
        }
        return res;
    }
}
