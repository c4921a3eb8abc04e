package com.garlaren.ipdsdk.internal.settings;

import org.json.JSONException;
import org.json.JSONObject;

public class Rule implements JsonSerializable {

    public String key;
    public int type;
    public float ratio;
    public int priority;
    public int timeout;
    public int interval;
    public int retries;
    public RuleOptions extra;

    public boolean fromCache;

    public Rule() {
    }

    public Rule(JSONObject jsonObject) {
        key = jsonObject.optString("");
        type = jsonObject.optInt("");
        ratio = (float) jsonObject.optDouble("", 0);
        priority = jsonObject.optInt("");
        timeout = jsonObject.optInt("");
        interval = jsonObject.optInt("");
        retries = jsonObject.optInt("");
        extra = new RuleOptions(jsonObject.optJSONObject(""));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", key);
            jsonObject.put("", type);
            if (ratio > 0) {
                jsonObject.put("", ratio);
            }
            if (priority > 0) {
                jsonObject.put("", priority);
            }
            if (timeout > 0) {
                jsonObject.put("", timeout);
            }
            if (interval > 0) {
                jsonObject.put("", interval);
            }
            if (retries > 0) {
                jsonObject.put("", retries);
            }
            jsonObject.put("", extra.toJson());
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
