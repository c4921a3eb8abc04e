/*
 * Handles a mini program placement without bidding. loadGroup picks one rule, asks the WeChat open
 * SDK to launch the mini program that rule names, and reports the outcome at once. A failed launch
 * is both recorded and reported with code 72002. A launch that sendReq accepts is recorded as
 * shown and answered with a success carrying only the placement id.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.request.IPDWXMiniProgramRequest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Launches a WeChat mini program (ad type 12). The placement's mini rule (platform 11) carries
 * the mini program's original id, and in its params the WeChat app id ("app_id") and the page
 * ("path"). Success or failure is what WeChat's sendReq answers.
 */
public class WXMiniProgramLoader extends AdBase {

    public static final String TAG = "WXL";

    public final IPDAdLoadManager.WXMiniProgramLoadListener loadListener;

    public WXMiniProgramLoader(IPDWXMiniProgramRequest request, IPDAdLoadManager.WXMiniProgramLoadListener loadListener) {
        super(request);
        adType = 12;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
    }

    @Override
    public void loadGroup(ConfigGroup group) {
        // With no platform-11 rule there is nothing to launch, so 72003 is reported before any SDK
        // call.
        Rule rule = firstRule(group, 11);
        if (rule == null) {
            onLoadError(72003, "未匹配到合适广告，请稍后重试", "no mini program rule");
            return;
        }
        beginRule(rule);
        boolean launched;
        // Any Throwable from creating the API object or sending the request becomes a failed
        // launch, so the failure path below also covers exceptions.
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(IPDImpl.getInstance().getAppContext(), rule.extra.getString("app_id"));
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = rule.key;
            String path = rule.extra.getString("path");
            // The path is set only when it is non-blank; otherwise the request leaves it unset.
            if (StringUtils.isNotBlank(path)) {
                req.path = path;
            }
            // Always asks for the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            launched = wxapi.sendReq(req);
        } catch (Throwable e) {
            Logger.error(TAG, "launch error", e);
            launched = false;
        }
        if (!launched) {
            recordFailure(rule, 72002, "sendReq failed");
            onLoadError(72002, "小程序拉起失败", "sendReq failed");
            return;
        }
        // This class reports success as soon as sendReq returns true; it has no later step that
        // confirms the mini program opened.
        recordShown(rule);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadListener.onIPDAdLoadSuccess(posId);
            }
        });
    }

    @Override
    public void onLoadError(final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadListener.onIPDAdLoadFail(code, msg, detail);
            }
        });
    }
}
