/*
 * Overrides loadGroup instead of acting as a response loader. It picks one rule by platform,
 * starts the news network loader with it, and turns that loader's bid callbacks into the app
 * listener's success or failure via runOnMain. Only the first matching rule is tried; if it fails,
 * no other rule is attempted.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDNewsAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.bidding.BidListenerAdapter;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDNewsAdRequest;

/**
 * Loads a news page (ad type 10) from the wap news platform (9): the placement's first rule of
 * that platform goes to the news loader.
 */
public class NewsAdLoader extends AdBase {

    public final IPDNewsAdRequest request;
    public final IPDAdLoadManager.NewsAdLoadListener loadListener;

    public NewsAdLoader(IPDNewsAdRequest request, IPDAdLoadManager.NewsAdLoadListener loadListener) {
        super(request);
        adType = 10;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.request = request;
        this.loadListener = loadListener;
    }

    @Override
    public void loadGroup(ConfigGroup group) {
        // With no platform-9 rule there is nothing to start, so the failure is reported straight
        // away.
        Rule rule = firstRule(group, 9);
        if (rule == null) {
            onLoadError(72003, "未匹配到合适广告，请稍后重试", "no news rule");
            return;
        }
        beginRule(rule);
        // Fully qualified because the news network loader shares this class's simple name.
        new com.garlaren.ipdsdk.internal.wap.NewsAdLoader(request, rule, new BidListenerAdapter() {
            // A bid success sends nothing; the app hears only once the ad has loaded.
            @Override
            public void onBidSuccess(Rule slot) {
            }

            @Override
            public void onBidFail(Rule slot, int status, String msg, boolean reportToServer) {
                // Only failures the loader marks for reporting are recorded, but the app is told
                // of every failure. The detail joins status and message; for example, status 3 and
                // msg "timeout" give "3:timeout".
                if (reportToServer) {
                    recordFailure(slot, status, msg);
                }
                onLoadError(72003, "未匹配到合适广告，请稍后重试", status + ":" + msg);
            }

            @Override
            public void onBidLoaded(Rule slot, AdLoadCallback<?> callback) {
                // Cast and read before posting, so the Runnable captures a final IPDNewsAd.
                final IPDNewsAd ad = (IPDNewsAd) callback.getAd();
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onIPDAdLoadSuccess(posId, ad);
                    }
                });
            }
        }).load();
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
