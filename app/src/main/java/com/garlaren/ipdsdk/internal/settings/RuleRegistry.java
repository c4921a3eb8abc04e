/*
 * Index of ConfigGroups by name, with a second map from name to ad type used for lookups. It is
 * built either from a JSON array through AdConfigParser, the network path where errors are only
 * logged, or from JSON text parsed here, the cache path where errors are rethrown so the caller
 * can fall back. resolve returns a status code with a filtered copy of the matching group, and
 * toJsonString writes every group back as the array text kept in the cache file.
 */
package com.garlaren.ipdsdk.internal.settings;

import android.util.Pair;

import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.adconfig.AdConfigParser;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleRegistry {

    /**
     * Groups with blank names go into neither map; a later group with the same name replaces an
     * earlier one.
     */
    public final HashMap<String, Integer> typeIds;
    public HashMap<String, ConfigGroup> rulesByKey = new HashMap<>();
    public static final String TAG = "";

    public RuleRegistry(String text) throws Throwable {
        typeIds = new HashMap<>();
        try {
            final JSONArray jsonArray = new JSONArray(text);
            loadFromArray(jsonArray);
        } catch (Throwable e) {
            Logger.logError(TAG, "parse error", e);
            throw e;
        }
    }

    /**
     * An exception from AdConfigParser is logged and leaves the maps empty or partly filled;
     * nothing is thrown to the caller.
     */
    public RuleRegistry(JSONArray array){
        typeIds = new HashMap<>();
        try {
            List<ConfigGroup> list = AdConfigParser.parseAdList(array);
            rulesByKey = new HashMap<>();
            for (ConfigGroup item : list) {
                try {
                    String key = item.name;
                    int type = item.adType;
                    if (StringUtils.isNotBlank(key)) {
                        typeIds.put(key, type);

                        rulesByKey.put(key, item);
                    }
                } catch (Throwable e) {
                    /* nop */
                }
            }
        } catch (Throwable e) {
            Logger.logError(TAG, "parse error", e);
        }
    }

    /**
     * HashMap order is unspecified, so when two keys share a type, which of them is returned is
     * not defined; an empty string comes back when none match.
     */
    public String findKeyByType(int type) {
        for(Map.Entry<String, Integer> entry : typeIds.entrySet()){
            if (type == entry.getValue()){
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Code 1 when the key is unknown, 2 when it is registered with another type, 3 with a copy
     * from AdRecordManager.copyAndFilter; for a key registered as type 4, querying type 4 gives 3
     * and type 2 gives 2.
     */
    public Pair<Integer, ConfigGroup> resolve(int type, String adKey) {
        final Integer nType = typeIds.get(adKey);
        if (null == nType) {
            return new Pair<>(Integer.valueOf(1), null);
        }
        // The int argument is autoboxed, so this compares values, not references.
        if (!nType.equals(type)) {
            return new Pair<>(Integer.valueOf(2), null);
        }
        return new Pair<>(Integer.valueOf(3), AdRecordManager.copyAndFilter(rulesByKey.get(adKey)));
    }

    public String toJsonString(){
        final JSONArray jsonArray = new JSONArray();
        for (ConfigGroup value : rulesByKey.values()) {
            jsonArray.put(value.toJson());
        }
        return jsonArray.toString();
    }

    public final void loadFromArray(JSONArray jsonArray) {
        // An empty array keeps the initial empty maps, so the registry exists but matches nothing.
        if (jsonArray.length() <= 0) {
            Logger.logWarn(TAG, "empty JSONArray");
            return;
        }

        rulesByKey = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject config = jsonArray.optJSONObject(i);
            // Non-object elements are skipped here, and groups whose required fields fail are
            // skipped in the catch below.
            if (null == config) {
                continue;
            }
            try {
                ConfigGroup rule = new ConfigGroup(config);
                final String key = rule.name;
                final int type = rule.adType;

                if (StringUtils.isNotBlank(key)) {
                    typeIds.put(key, type);
                    rulesByKey.put(key, rule);
                }
            } catch (JSONException e) {
                /* nop */
            }
        }
    }
}
