/*
 * One step of a group: a price, a count, a list of Rule actions and a timeout, parsed from JSON
 * and written back to it. A step built from JSON gets count 2 when the field is missing, while the
 * no-argument constructor keeps the field initialiser of 1. toJson always writes price and count,
 * and writes actions and timeout only when non-empty or positive.
 */
package com.garlaren.ipdsdk.internal.settings;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step implements JsonSerializable {

    public float price = 0;
    public int count = 1;
    public LinkedList<Rule> actions;
    public int timeout;

    public Step(JSONObject jsonObject) {
        actions = new LinkedList<Rule>();
        price = (float) jsonObject.optDouble("", 0);
        count = jsonObject.optInt("", 2);
        actions = parseActions(jsonObject.optJSONArray(""));
        // A missing timeout reads as 0, and 0 or negative values are left out on write.
        timeout = jsonObject.optInt("");
    }

    public Step() {
        actions = new LinkedList<Rule>();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", price);
            jsonObject.put("", count);
            if (null != actions && actions.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Rule item : actions) {
                    jsonArray.put(item.toJson());
                }
                jsonObject.put("", jsonArray);
            }
            if (timeout > 0) {
                jsonObject.put("", timeout);
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Non-object elements are skipped; unlike ConfigGroup.parseRules, these rules keep fromCache
     * false.
     */
    public final LinkedList<Rule> parseActions(JSONArray jsonArray) {
        LinkedList<Rule> list = new LinkedList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    list.add(new Rule(item));
                } catch (JSONException e) {
                    /* nop */
                }
            }
        }
        return list;
    }
}
