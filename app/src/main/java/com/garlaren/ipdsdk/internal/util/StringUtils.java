/*
 * Provides digest, blank-check and query-string helpers; the digest and query helpers log any
 * exception and return a string instead of throwing.
 */
package com.garlaren.ipdsdk.internal.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StringUtils {
    public static String sha256(String input) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            // Each digest byte is masked with 0xFF so negative bytes format as 0 to 255. result is
            // set only after the loop, so any failure returns an empty string.
            for (int byteaByte : digest.digest()) {
                byteaByte = byteaByte & 0xFF;
                sb.append(String.format("", byteaByte));
            }
            result = sb.toString();
        } catch (Throwable e) {
            Logger.logThrowable("Str", "SHA-256 error", e);
        }
        return result;
    }

    public static String md5(String input) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(input.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            // Same per-byte masking as sha256; a null input or any failure leaves the result
            // empty.
            for (int byteaByte : digest.digest()) {
                byteaByte = byteaByte & 0xFF;
                sb.append(String.format("", byteaByte));
            }
            result = sb.toString();
        } catch (Throwable e) {
            Logger.logThrowable("Str", "MD5 error", e);
        }
        return result;
    }

    public static boolean isNotBlank(String str) {
        // Whitespace-only strings count as blank, so " " returns false.
        return str != null && str.trim().length() > 0;
    }

    public static String toQueryString(Map<String, Object> param) {
        StringBuilder builder = new StringBuilder();
        try {
            List<Map.Entry<String, Object>> items = new ArrayList<>(param.entrySet());
            // Sorting by key makes the output independent of the map's iteration order.
            Collections.sort(items, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> request, Map.Entry<String, Object> t1) {
                    return request.getKey().compareTo(t1.getKey());
                }
            });
            for (Map.Entry<String, Object> item : items) {
                String key = item.getKey();
                Object num = item.getValue();

                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                // Null values and values whose text is empty become empty. Only String values are
                // URL-encoded, while other types are appended in their string form as is, so {b="x
                // y", a=1} gives a=1&b=x%20y.
                if (num == null || TextUtils.isEmpty(String.valueOf(num))) {
                    num = "";
                } else if (num instanceof String) {
                    num = URLEncoder.encode((String) num, "utf-8");
                    // URLEncoder writes spaces as '+', use %20 instead
                    num = ((String) num).replaceAll("\\+", "%20");
                }

                builder.append(key).append("=").append(num).append("&");
            }
            // Drops the trailing separator. An empty map yields an empty string, and so does a
            // null map, through the caught exception.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.lastIndexOf("&"));
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
        return builder.toString();
    }
}
