// Stand-in for the com.lt.plugin host framework: JSON to and from plugin models (public fields), a map
// builder, and opening the app.
package com.lt.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonUtil {
    private JsonUtil() {
    }

    /** Fills the public fields of a new T from a JSON object; null when the text or a value does not fit. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || type == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            T model = type.getDeclaredConstructor().newInstance();
            for (Field f : type.getFields()) {
                String k = f.getName();
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || o.isNull(k)) continue;
                Class<?> c = f.getType();
                if (c == int.class || c == Integer.class) f.set(model, o.getInt(k));
                else if (c == long.class || c == Long.class) f.set(model, o.getLong(k));
                else if (c == boolean.class || c == Boolean.class) f.set(model, o.getBoolean(k));
                else if (c == double.class || c == Double.class) f.set(model, o.getDouble(k));
                else if (c == float.class || c == Float.class) f.set(model, (float) o.getDouble(k));
                else if (c == String.class) f.set(model, o.getString(k));
                else {
                    Object v = fromJson(o.getJSONObject(k).toString(), c);
                    if (v == null) return null;
                    f.set(model, v);
                }
            }
            return model;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String toJson(Object value) {
        Object w = wrap(value);
        if (w instanceof String) return JSONObject.quote((String) w);
        return String.valueOf(w);
    }

    private static Object wrap(Object o) {
        try {
            if (o == null) return JSONObject.NULL;
            if (o instanceof JSONObject || o instanceof JSONArray || o instanceof Number || o instanceof Boolean) return o;
            if (o instanceof CharSequence || o instanceof Character || o instanceof Enum) return o.toString();
            if (o instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) json.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                return json;
            }
            if (o instanceof Collection) {
                JSONArray json = new JSONArray();
                for (Object item : (Collection<?>) o) json.put(wrap(item));
                return json;
            }
            if (o.getClass().isArray()) {
                JSONArray json = new JSONArray();
                for (int i = 0; i < Array.getLength(o); i++) json.put(wrap(Array.get(o, i)));
                return json;
            }
            JSONObject json = new JSONObject();
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) json.put(f.getName(), wrap(f.get(o)));
            }
            return json;
        } catch (Exception ex) {
            return JSONObject.NULL;
        }
    }

    public static Builder builder(int capacity) {
        return new Builder(capacity);
    }

    /** Opens the app's launch activity, with uri as its data when given. */
    public static void launchApp(Context context, Uri uri) {
        Intent intent = getLaunchIntent(context, uri);
        if (intent != null) context.startActivity(intent);
    }

    /** The app's launch intent (new task), or null when the app has no launch activity. */
    public static Intent getLaunchIntent(Context context, Uri uri) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return null;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (uri != null) intent.setData(uri);
        return intent;
    }

    public static final class Builder {
        private final Map<String, Object> map;

        Builder(int capacity) {
            map = new LinkedHashMap<>(Math.max(capacity, 1));
        }

        public Builder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
