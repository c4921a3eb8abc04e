/*
 * One rule entry: a key, a type, a price, four count limits and a RuleOptions bag of extra
 * settings. Missing fields read as 0, an empty key or an empty options object. toJson always
 * writes key, type and options, but writes price and the limits only when above zero, so zero or
 * negative values read back as 0.
 */
package com.garlaren.ipdsdk.internal.settings;

import org.json.JSONException;
import org.json.JSONObject;

public class Rule implements JsonSerializable {

    public String key;
    public int type;
    public float price;
    public int startLimit;
    public int loadLimit;
    public int showLimit;
    public int finishLimit;
    public RuleOptions extra;

    /**
     * Not part of the JSON: set only by ConfigGroup.parseRules and never written by toJson.
     */
    public boolean fromCache;

    public Rule() {
    }

    public Rule(JSONObject jsonObject) {
        key = jsonObject.optString("");
        type = jsonObject.optInt("");
        price = (float) jsonObject.optDouble("", 0);
        startLimit = jsonObject.optInt("");
        loadLimit = jsonObject.optInt("");
        showLimit = jsonObject.optInt("");
        finishLimit = jsonObject.optInt("");
        extra = new RuleOptions(jsonObject.optJSONObject(""));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", key);
            jsonObject.put("", type);
            if (price > 0) {
                jsonObject.put("", price);
            }
            if (startLimit > 0) {
                jsonObject.put("", startLimit);
            }
            if (loadLimit > 0) {
                jsonObject.put("", loadLimit);
            }
            if (showLimit > 0) {
                jsonObject.put("", showLimit);
            }
            if (finishLimit > 0) {
                jsonObject.put("", finishLimit);
            }
            jsonObject.put("", extra.toJson());
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
