/*
 * Acts as the response loader for native express placements, where only a rule of type 10 yields a
 * network loader. The winner's ads reach the app through onAdWin and errors through onLoadError,
 * each passed on via runOnMain. The listener, fixed at construction, sets two things: the multi-ad
 * flag handed to the network loader and the form the result takes.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDNativeExpressAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDNativeExpressAdRequest;

import java.util.List;

/**
 * Loads native express ads (ad type 5) from the DSP. A list listener gets every ad of the winner,
 * a single listener its first.
 */
public class NativeExpressAdLoader extends AdBase implements RequestController.ResponseLoader {

    public final Object loadListener;
    /**
     * True only for a list listener; because loadListener is final, it stays in step with the type
     * tests below.
     */
    public final boolean multiAd;

    public NativeExpressAdLoader(IPDNativeExpressAdRequest request, Object loadListener) {
        super(request);
        adType = 5;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
        multiAd = loadListener instanceof IPDAdLoadManager.NativeExpressAdListLoadListener;
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        // Called for every rule, including those that get null back.
        beginRule(rule);
        if (rule.type == 10) {
            // Fully qualified because the network loader shares this class's simple name.
            return new com.garlaren.ipdsdk.internal.nativeexpress.NativeExpressAdLoader(requestController, posId, userId, rule, multiAd);
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAdWin(Rule rule, BiddingAd ad) {
        final List<IPDNativeExpressAd> ads = ((AdLoadCallback<List<IPDNativeExpressAd>>) ad).getAd();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The list listener is checked first, so an object implementing both interfaces
                // gets every ad. The single path reads ads.get(0), so it needs a non-empty list. A
                // listener of neither type gets nothing.
                if (loadListener instanceof IPDAdLoadManager.NativeExpressAdListLoadListener) {
                    ((IPDAdLoadManager.NativeExpressAdListLoadListener) loadListener).onIPDAdLoadSuccess(posId, ads);
                } else if (loadListener instanceof IPDAdLoadManager.NativeExpressAdLoadListener) {
                    ((IPDAdLoadManager.NativeExpressAdLoadListener) loadListener).onIPDAdLoadSuccess(posId, ads.get(0));
                }
            }
        });
    }

    @Override
    public void onLoadError(final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Failures follow the same order of type tests as success, so each listener hears
                // through the interface it was given.
                if (loadListener instanceof IPDAdLoadManager.NativeExpressAdListLoadListener) {
                    ((IPDAdLoadManager.NativeExpressAdListLoadListener) loadListener).onIPDAdLoadFail(code, msg, detail);
                } else if (loadListener instanceof IPDAdLoadManager.NativeExpressAdLoadListener) {
                    ((IPDAdLoadManager.NativeExpressAdLoadListener) loadListener).onIPDAdLoadFail(code, msg, detail);
                }
            }
        });
    }
}
