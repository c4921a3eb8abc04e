/*
 * Acts as the response loader for native placements. The request controller calls createAd for
 * each rule, which picks a network loader by rule.type and hands it the shared request params and
 * the list flag. The winner's ads come back through onAdWin, and failures through onLoadError;
 * each is passed to the app's listener via runOnMain. The listener's type is fixed at construction
 * and decides two things: whether network loaders are asked for several ads, and what form the
 * result takes.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDNativeAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.nativead.BaiduNativeLoader;
import com.garlaren.ipdsdk.internal.nativead.DspNativeLoader;
import com.garlaren.ipdsdk.internal.nativead.NativeUnifiedLoader;
import com.garlaren.ipdsdk.internal.params.AdRequestParams;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDNativeAdRequest;

import java.util.List;

/**
 * Loads native ads (ad type 7) from Kuaishou, GDT, Baidu or the DSP. A list listener gets every
 * ad of the winner, a single listener its first.
 */
public class NativeAdLoader extends AdBase implements RequestController.ResponseLoader {

    /**
     * Held as Object because either a list or a single native listener may be given, and each
     * callback tests its type again.
     */
    public final Object loadListener;
    /**
     * Computed once from the final listener, so it always agrees with the type tests in onAdWin
     * and onLoadError.
     */
    public final boolean multiAd;
    public final AdRequestParams params;

    public NativeAdLoader(IPDNativeAdRequest request, Object loadListener) {
        super(request);
        adType = 7;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
        multiAd = loadListener instanceof IPDAdLoadManager.NativeAdListLoadListener;
        params = new AdRequestParams(request);
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        // Runs before the type switch, so a rule of an unsupported platform is still begun even
        // though null is returned for it.
        beginRule(rule);
        switch (rule.type) {
            case 1:
                // Fully qualified because this dispatch class shares its simple name with the
                // network loader.
                return new com.garlaren.ipdsdk.internal.nativead.NativeAdLoader(requestController, posId, userId, rule, params, multiAd);
            case 2:
                return new NativeUnifiedLoader(requestController, posId, userId, rule, params, multiAd);
            case 4:
                return new BaiduNativeLoader(requestController, posId, userId, rule, multiAd);
            case 10:
                return new DspNativeLoader(requestController, posId, userId, rule, multiAd);
            default:
                return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAdWin(Rule rule, BiddingAd ad) {
        // Taken before posting so the Runnable captures the list as a final local.
        final List<IPDNativeAd> ads = ((AdLoadCallback<List<IPDNativeAd>>) ad).getAd();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The list test comes first, so a listener implementing both interfaces gets the
                // whole list. A single listener gets ads.get(0), which needs the winner to hold at
                // least one ad. A listener of neither type is not called at all.
                if (loadListener instanceof IPDAdLoadManager.NativeAdListLoadListener) {
                    ((IPDAdLoadManager.NativeAdListLoadListener) loadListener).onIPDAdLoadSuccess(posId, ads);
                } else if (loadListener instanceof IPDAdLoadManager.NativeAdLoadListener) {
                    ((IPDAdLoadManager.NativeAdLoadListener) loadListener).onIPDAdLoadSuccess(posId, ads.get(0));
                }
            }
        });
    }

    @Override
    public void onLoadError(final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Same order of tests as on success, so a listener implementing both interfaces
                // hears a failure only through its list form.
                if (loadListener instanceof IPDAdLoadManager.NativeAdListLoadListener) {
                    ((IPDAdLoadManager.NativeAdListLoadListener) loadListener).onIPDAdLoadFail(code, msg, detail);
                } else if (loadListener instanceof IPDAdLoadManager.NativeAdLoadListener) {
                    ((IPDAdLoadManager.NativeAdLoadListener) loadListener).onIPDAdLoadFail(code, msg, detail);
                }
            }
        });
    }
}
