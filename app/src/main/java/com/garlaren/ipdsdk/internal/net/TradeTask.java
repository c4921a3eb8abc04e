/*
 * Requests a trade id with one POST. The request sends device params, the app id, ad type and
 * platform codes from the TaskRecord, a sign, the id from OaidStore, and a JSON "data" field with
 * the reward details. parseResponse returns data.trade_id when the JSON reply has code 200. For
 * any other reply it returns an empty string, which is non-null and so still reaches the
 * callback's onSuccess on the main thread.
 */
package com.garlaren.ipdsdk.internal.net;

import com.garlaren.ipdsdk.internal.adconfig.AdConfigParser;
import com.garlaren.ipdsdk.internal.device.DeviceInfo;
import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.oaid.OaidStore;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.internal.params.RewardVideoParams;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.ConfigKeys;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class TradeTask extends NetworkTask<String> {

    public TradeTask(TaskRecord taskRecord, RewardVideoParams params, TaskExecutor.Callback<String> callback) {
        super("trade", METHOD_POST, "", new HashMap<String, Object>(), 1, callback, false);
        // Device params are added first, so any later put with the same key overrides them.
        this.params.putAll(DeviceInfo.getInstance().getRequestParams());
        this.params.put("appid", IPDImpl.getInstance().getAppId());
        this.params.put("", taskRecord.title);
        this.params.put("ad_type", AdConfigParser.toAdTypeCode(taskRecord.kind));
        this.params.put("pm_type", AdConfigParser.toPlatformCode(taskRecord.count));
        // This sign covers the app id plus a value derived from the secondary key, unlike
        // IncentiveVerifyTask's sign, which covers the trade message.
        this.params.put("sign", StringUtils.md5(IPDImpl.getInstance().getAppId() + ConfigKeys.encrypt(ConfigKeys.getKeySecondary())));
        this.params.put("uuid", OaidStore.getInstance().getOaid());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", taskRecord.source);
            jsonObject.put("reward_amount", params.rewardAmount);
            jsonObject.put("reward_name", params.rewardName);
            jsonObject.put("extra", params.extra);
        } catch (Throwable ignored) {
        }
        // The JSON travels as one string field, so doPost URL-encodes the whole text.
        this.params.put("data", jsonObject.toString());
    }

    @Override
    public String parseResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                // {"code":200,"data":{"trade_id":"t1"}} yields "t1". Code 500, a missing field or
                // malformed JSON all yield "".
                return jsonObject.getJSONObject("data").getString("trade_id");
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
