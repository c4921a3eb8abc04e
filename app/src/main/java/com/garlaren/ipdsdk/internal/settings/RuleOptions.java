/*
 * Wraps a raw JSON object of optional rule settings with typed getters that fall back to a default
 * when a key is missing or cannot be coerced. toJson returns the wrapped object itself, so later
 * changes made through it show in every getter except the two cached values. The confirm flag and
 * the weight are read once and then cached, and several differently named methods all return the
 * confirm flag.
 */
package com.garlaren.ipdsdk.internal.settings;

import org.json.JSONObject;

public class RuleOptions implements JsonSerializable {

    /**
     * null means the flag has not been read yet.
     */
    public Boolean confirmCache = null;
    /**
     * -1 means not read yet; getWeight never stores -1 because it clamps the value to at least 1.
     */
    public int weightCache = -1;

    public final JSONObject json;

    public RuleOptions(JSONObject jsonObject) {
        this.json = null != jsonObject ? jsonObject : new JSONObject();
    }

    public boolean isConfirmDialog() {
        if (null == confirmCache) {
            // True only when confirm_dialog is exactly 1; a missing key reads as -1 and gives
            // false.
            confirmCache = (getIntOrMinusOne("confirm_dialog") == 1);
        }
        return confirmCache;
    }

    public int getWeight() {
        if (weightCache == -1) {
            // A missing weight gives 1, and 0 or negative values become 1: weight -5 returns 1,
            // weight 3 returns 3.
            weightCache = getIntOr("weight", 1);
            weightCache = Math.max(1, weightCache);
        }
        return weightCache;
    }

    public String getLabel(String key) {
        return getStringOr(key, "");
    }

    public String getText(String key) {
        return getStringOr(key, "");
    }

    public float getFloat(String key) {
        return getFloatOr(key, 0);
    }

    public float getFloatOr(String key, float def) {
        return (float) json.optDouble(key, def);
    }

    public int getIntOr(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public String getStringOr(String key, String def) {
        return json.optString(key, def);
    }

    public int getIntOrMinusOne(String field) {
        return getIntOr(field, -1);
    }

    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return getIntOr(key, defaultValue);
    }

    /** Never null: a missing key reads as "". */
    public String getString(String key) {
        return getStringOr(key, "");
    }

    /**
     * Returns the weight, cached the same way.
     */
    public int getCount() {
        return getWeight();
    }

    public boolean isDownloadConfirm() {
        return isConfirmDialog();
    }

    public boolean needDownloadConfirm() {
        return isConfirmDialog();
    }

    public boolean needsDownloadConfirm() {
        return isConfirmDialog();
    }

    public boolean isDownloadConfirmEnabled() {
        return isConfirmDialog();
    }

    public boolean isBindAll() {
        return isConfirmDialog();
    }

    public boolean isDialogFrame() {
        return getIntOr("dialog_frame", 0) == 1;
    }

    public boolean isDirectClick() {
        return getIntOr("direct_click", 0) == 1;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
