/*
 * Overrides loadGroup rather than acting as a response loader. It takes one rule by platform, runs
 * the voice network loader with it, and turns that loader's callbacks into the app listener's
 * success or failure via runOnMain. Only the first matching rule is tried, and a failure of that
 * loader reaches the app without a second attempt.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDVoiceAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.bidding.BidListenerAdapter;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDVoiceAdRequest;

/**
 * Loads a voice ad (ad type 9) from the speech platform (7): the placement's first rule of that
 * platform goes to the voice loader.
 */
public class VoiceAdLoader extends AdBase {

    public final IPDVoiceAdRequest request;
    public final IPDAdLoadManager.VoiceAdLoadListener loadListener;

    public VoiceAdLoader(IPDVoiceAdRequest request, IPDAdLoadManager.VoiceAdLoadListener loadListener) {
        super(request);
        adType = 9;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.request = request;
        this.loadListener = loadListener;
    }

    @Override
    public void loadGroup(ConfigGroup group) {
        // Without a platform-7 rule nothing is started, and the failure goes straight to the app.
        Rule rule = firstRule(group, 7);
        if (rule == null) {
            onLoadError(72003, "未匹配到合适广告，请稍后重试", "no voice rule");
            return;
        }
        beginRule(rule);
        // Fully qualified because the voice network loader has the same simple name; it starts
        // through loadAd, unlike the news loader's load.
        new com.garlaren.ipdsdk.internal.voice.VoiceAdLoader(request, rule, new BidListenerAdapter() {
            // A bid success sends nothing; the app is told only once the ad has loaded.
            @Override
            public void onBidSuccess(Rule slot) {
            }

            @Override
            public void onBidFail(Rule slot, int status, String msg, boolean reportToServer) {
                // Whether a failure is recorded depends on the loader's reportToServer flag, but
                // the app hears of every failure. For example, status 5 and msg "no fill" give the
                // detail "5:no fill".
                if (reportToServer) {
                    recordFailure(slot, status, msg);
                }
                onLoadError(72003, "未匹配到合适广告，请稍后重试", status + ":" + msg);
            }

            @Override
            public void onBidLoaded(Rule slot, AdLoadCallback<?> callback) {
                // Cast and read before posting, so the Runnable captures a final IPDVoiceAd.
                final IPDVoiceAd ad = (IPDVoiceAd) callback.getAd();
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onIPDAdLoadSuccess(posId, ad);
                    }
                });
            }
        }).loadAd();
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
