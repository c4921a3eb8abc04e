/*
 * Builds a single-attempt POST that reports a finished reward for verification, taking its form
 * fields from a TaskRecord and the reward settings. The reply body is never read, because
 * noResponse is true and parseResponse yields null. The callback is null, so neither success nor
 * failure reaches any listener.
 */
package com.garlaren.ipdsdk.internal.net;

import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.internal.params.RewardVideoParams;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.ConfigKeys;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.HashMap;

public class IncentiveVerifyTask extends NetworkTask<Object> {

    public IncentiveVerifyTask(TaskRecord taskRecord, RewardVideoParams params) {
        // A retries value of 1 makes NetworkTask.run try once. The params map starts as a fresh
        // HashMap that the body below fills in.
        super("incentive", METHOD_POST, ServerUrl.of("https://api.adsdk.example/api/v2/incentives/verify"), new HashMap<String, Object>(), 1, null, true);

        try {
            this.params.put("", taskRecord.key);
            this.params.put("user_id", taskRecord.source);
            this.params.put("appid", IPDImpl.getInstance().getAppId());
            this.params.put("trade_id", taskRecord.message);
            this.params.put("reward_amount", String.valueOf(params.rewardAmount));
            this.params.put("reward_name", params.rewardName);
            this.params.put("extra", params.extra);

            // The two extra fields are sent only when selectLevel is 2 or more.
            if (params.selectLevel > 1) {
                this.params.put("", String.valueOf(IPDImpl.pluginVersion));
                this.params.put("msel", String.valueOf(taskRecord.createdAt));
            }

            // build sign
            String sign = StringUtils.md5(taskRecord.message + ConfigKeys.encrypt(ConfigKeys.getKeySecondary()));
            this.params.put("sign", sign);
        } catch (Throwable t) {
            Logger.info(tag, "get sign error");
        }
    }

    @Override
    public Object parseResponse(String response) {
        return null;
    }
}
