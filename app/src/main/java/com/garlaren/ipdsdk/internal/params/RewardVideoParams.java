/*
 * Normalizes a reward video request into fields with defaults and offers two outputs. toParams
 * returns a map of the four reward fields under camelCase keys. toJson builds a signed JSON
 * payload from a TaskRecord and stores it in requestJson instead of returning it. selectLevel
 * starts at 0, so toJson adds the version fields only if it has been set above 1.
 */
package com.garlaren.ipdsdk.internal.params;

import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.ConfigKeys;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.request.IPDRewardVideoRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoParams {

    /**
     * Blank request values leave these strings as "", so they are never null.
     */
    public String userId = "";
    public String rewardName = "";
    public int rewardAmount = 1;
    public String extra = "";

    public boolean videoSoundEnabled;
    public boolean verifyPending;
    public int selectLevel;
    public String requestJson;

    public RewardVideoParams(IPDRewardVideoRequest request) {
        if (StringUtils.isNotBlank(request.getUserId())) {
            userId = request.getUserId();
        }

        // A request amount of 0 or -5 keeps the default of 1, while 10 replaces it.
        if (request.getRewardAmount() > 0) {
            rewardAmount = request.getRewardAmount();
        }

        if (StringUtils.isNotBlank(request.getRewardName())) {
            rewardName = request.getRewardName();
        }

        if (StringUtils.isNotBlank(request.getExtra())) {
            extra = request.getExtra();
        }

        videoSoundEnabled = request.isVideoSoundEnable();
    }

    public Map<String, Object> toParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // rewardAmount goes into this map as an Integer, while toJson sends it as a String.
        params.put("rewardAmount", rewardAmount);
        params.put("rewardName", rewardName);
        params.put("extra", extra);
        return params;
    }

    public void toJson(TaskRecord taskRecord) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", taskRecord.key);
            jsonObject.put("user_id", taskRecord.source);
            jsonObject.put("appId", IPDImpl.getInstance().getAppId());
            jsonObject.put("trade_id", taskRecord.message);
            jsonObject.put("reward_amount", String.valueOf(rewardAmount));
            jsonObject.put("reward_name", rewardName);
            jsonObject.put("extrainfo", extra);

            if (selectLevel > 1) {
                // Uses the same condition as IncentiveVerifyTask, but under the key "version".
                jsonObject.put("version", String.valueOf(IPDImpl.pluginVersion));
                jsonObject.put("msel", String.valueOf(taskRecord.createdAt));
            }
            // This sign mixes the message with values derived from the primary and tertiary keys,
            // so it differs from IncentiveVerifyTask's secondary-key sign for the same record.
            String sign = StringUtils.md5(taskRecord.message + ConfigKeys.wrap(ConfigKeys.getKeyPrimary()) + ConfigKeys.encrypt(ConfigKeys.getKeyTertiary()));
            jsonObject.put("", sign);
        } catch (JSONException e) {
            Logger.error("", e);
        }
        // Always assigned, even after a JSONException, so it then holds only the fields put before
        // the failure.
        requestJson = jsonObject.toString();
    }

}
