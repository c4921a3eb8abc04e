/*
 * One named ad configuration group parsed from JSON: an ad type, a list of Step items, a list of
 * Rule entries and, for type 1, two dialog settings. toJson writes the same fields back, leaving
 * out the dialog flag when false and the times count when at most 1, so a round trip restores the
 * parser's defaults. List elements that are not JSON objects are skipped while parsing.
 * RuleRegistry builds groups from config arrays and serialises them for the cache file.
 */
package com.garlaren.ipdsdk.internal.settings;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigGroup implements JsonSerializable {

    public String name;
    public int adType;
    public boolean active;

    public LinkedList<Step> items;
    public LinkedList<Rule> rules;
    public boolean dialogEnabled;
    public int dialogTimes;

    public ConfigGroup() {
    }

    public ConfigGroup(JSONObject jsonObject) throws JSONException {
        // name and adType use getString and getInt, so a missing or mistyped value throws
        // JSONException and the caller drops the whole group; both lists use optJSONArray and come
        // out empty when absent.
        name = jsonObject.getString("");
        adType = jsonObject.getInt("");
        items = parseItems(jsonObject.optJSONArray(""));
        rules = parseRules(jsonObject.optJSONArray(""));

        // Dialog fields are read only for type 1; other types keep false and 0.
        if (adType == 1) {
            dialogEnabled = jsonObject.optBoolean("", false);
            dialogTimes = jsonObject.optInt("", 1);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", name);
            jsonObject.put("", adType);
            jsonObject.put("", toJsonArray(items));
            jsonObject.put("", toJsonArray(rules));

            if (adType == 1) {
                if (dialogEnabled) {
                    jsonObject.put("", true);
                }
                // Left out at 1 or less because the parser's default is 1; for example 3 is
                // written and read back as 3, while 0 is dropped and reads back as 1.
                if (dialogTimes > 1) {
                    jsonObject.put("", dialogTimes);
                }
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public final LinkedList<Step> parseItems(JSONArray jsonArray) {
        LinkedList<Step> list = new LinkedList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    list.add(new Step(item));
                } catch (JSONException e) {
                    /* nop */
                }
            }
        }
        return list;
    }

    public final LinkedList<Rule> parseRules(JSONArray jsonArray) {
        LinkedList<Rule> list = new LinkedList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    Rule rule = new Rule(item);
                    // Every rule built here is flagged fromCache, whether the array came from the
                    // network or from the cache file.
                    rule.fromCache = true;
                    list.add(rule);
                } catch (JSONException e) {
                    /* nop */
                }
            }
        }
        return list;
    }

    /**
     * A null list gives an empty array, and null elements are skipped.
     */
    public final <T extends JsonSerializable> JSONArray toJsonArray(LinkedList<T> list) {
        JSONArray jsonArray = new JSONArray();
        if (null != list) {
            for (JsonSerializable item : list) {
                if (null != item) {
                    jsonArray.put(item.toJson());
                }
            }
        }
        return jsonArray;
    }
}
