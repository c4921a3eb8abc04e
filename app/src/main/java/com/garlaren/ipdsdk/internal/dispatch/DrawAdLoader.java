/*
 * Loads draw ads through AdBase's rule engine with a listener typed only as Object: its runtime
 * type decides both whether the platform loaders fetch several ads and which callback gets the
 * result. createAd maps rule.type 1, 2 and 10 to platform loaders; onAdWin unwraps the winner's
 * list through AdLoadCallback and posts it to the main looper, as onLoadError posts failures.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDDrawAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.draw.KsDrawAdLoader;
import com.garlaren.ipdsdk.internal.draw.NativeFeedDrawLoader;
import com.garlaren.ipdsdk.internal.params.AdRequestParams;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDDrawAdRequest;

import java.util.List;

/**
 * Loads draw (full-screen feed video) ads (ad type 6) from Kuaishou, GDT or the DSP. A list
 * listener gets every ad of the winner, a single listener its first.
 */
public class DrawAdLoader extends AdBase implements RequestController.ResponseLoader {

    /**
     * Held as Object so either listener interface can be passed; a listener of neither type
     * receives no callbacks at all.
     */
    public final Object loadListener;
    public final boolean multiAd;
    public final AdRequestParams params;

    public DrawAdLoader(IPDDrawAdRequest request, Object loadListener) {
        super(request);
        adType = 6;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
        // True only for a list listener; each platform loader is told through this whether to ask
        // for several ads.
        multiAd = loadListener instanceof IPDAdLoadManager.DrawAdListLoadListener;
        // Built once from the request and shared by the type 1 and type 2 loaders; the DSP loader
        // does not take it.
        params = new AdRequestParams(request);
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        beginRule(rule);
        switch (rule.type) {
            case 1:
                return new KsDrawAdLoader(requestController, posId, userId, rule, params, multiAd);
            case 2:
                return new NativeFeedDrawLoader(requestController, posId, userId, rule, params, multiAd);
            case 10:
                // Fully qualified because that class shares this class's simple name.
                return new com.garlaren.ipdsdk.internal.draw.DrawAdLoader(requestController, posId, userId, rule, multiAd);
            default:
                return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAdWin(Rule rule, BiddingAd ad) {
        // The list is taken before posting; a list listener gets all of it, a single listener only
        // element 0.
        final List<IPDDrawAd> ads = ((AdLoadCallback<List<IPDDrawAd>>) ad).getAd();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The list listener is checked first, matching the test that set multiAd.
                if (loadListener instanceof IPDAdLoadManager.DrawAdListLoadListener) {
                    ((IPDAdLoadManager.DrawAdListLoadListener) loadListener).onIPDAdLoadSuccess(posId, ads);
                } else if (loadListener instanceof IPDAdLoadManager.DrawAdLoadListener) {
                    ((IPDAdLoadManager.DrawAdLoadListener) loadListener).onIPDAdLoadSuccess(posId, ads.get(0));
                }
            }
        });
    }

    @Override
    public void onLoadError(final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Same dispatch as onAdWin, so the failure reaches whichever listener interface
                // was passed.
                if (loadListener instanceof IPDAdLoadManager.DrawAdListLoadListener) {
                    ((IPDAdLoadManager.DrawAdListLoadListener) loadListener).onIPDAdLoadFail(code, msg, detail);
                } else if (loadListener instanceof IPDAdLoadManager.DrawAdLoadListener) {
                    ((IPDAdLoadManager.DrawAdLoadListener) loadListener).onIPDAdLoadFail(code, msg, detail);
                }
            }
        });
    }
}
