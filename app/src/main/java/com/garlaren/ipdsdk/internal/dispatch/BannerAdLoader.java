/*
 * Acts as the banner loader that AdBase's rule engine calls: createAd picks an adapter by
 * rule.type, and every adapter reports shows, clicks, failures and closes through the one shared
 * adEventListener. Those events are logged through AdBase's record helpers and forwarded by
 * notifyListener to the interaction listener the ad hands back, while load success or failure goes
 * to loadListener. Every call into the app is posted to the main looper.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.banner.BaiduBannerAd;
import com.garlaren.ipdsdk.internal.banner.DspBanner;
import com.garlaren.ipdsdk.internal.banner.KsFeedBannerAdapter;
import com.garlaren.ipdsdk.internal.banner.TtExpressBannerAdapter;
import com.garlaren.ipdsdk.internal.banner.UnifiedBannerAdapter;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDBannerAdRequest;

/**
 * Loads a banner (ad type 4) from Kuaishou, GDT, Pangle, Baidu or the DSP, with the request's
 * refresh interval and size. Results and events reach the app on the main looper.
 */
public class BannerAdLoader extends AdBase implements RequestController.ResponseLoader {

    public final IPDAdLoadManager.BannerAdLoadListener loadListener;
    public final int refresh;
    public final int width;
    public final int height;
    /**
     * One instance is shared by every adapter this loader creates, so events from whichever
     * adapter won all arrive here.
     */
    public final AdEventListener<IPDBannerAd.InteractionListener> adEventListener;
    /**
     * Stays null until an adapter calls onInteractionListenerSet; notifyListener drops events
     * while it is null.
     */
    public IPDBannerAd.InteractionListener interactionListener;

    public BannerAdLoader(IPDBannerAdRequest request, IPDAdLoadManager.BannerAdLoadListener loadListener) {
        super(request);
        adType = 4;
        // adType must already be 4 here, because the TaskRecord takes it at construction.
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
        // Size and refresh are read once; the adapters take different subsets: unified gets
        // refresh and width, express gets all three, Baidu only width, and the type 1 and DSP
        // adapters none.
        refresh = request.getRefresh();
        width = request.getWidth();
        height = request.getHeight();
        adEventListener = new AdEventListener<IPDBannerAd.InteractionListener>() {
            @Override
            public void onInteractionListenerSet(IPDBannerAd.InteractionListener listener) {
                interactionListener = listener;
            }

            @Override
            public void onAdShown(Rule rule) {
                // Logs the show and also bumps the day's show and finish counts, actions 2 and 3.
                recordShown(rule);
                notifyListener(5, 0, null, null);
            }

            @Override
            public void onAdClicked(Rule rule) {
                recordClick(rule);
                notifyListener(6, 0, null, null);
            }

            @Override
            public void onAdFailed(Rule rule, int code, String msg, String detail) {
                // The log record keeps detail, while the app's listener receives code, msg and
                // detail.
                recordFailure(rule, code, detail);
                notifyListener(3, code, msg, detail);
            }

            @Override
            public void onAdClosed(Rule rule) {
                // A close is only forwarded to the app, not logged.
                notifyListener(10, 0, null, null);
            }
        };
    }

    /** Calls the app's interaction listener on the main looper: 3 show error, 5 show, 6 click, 10 close. */
    public void notifyListener(final int what, final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs on the main thread, so a listener set
                // after posting but before running still gets the event.
                IPDBannerAd.InteractionListener listener = interactionListener;
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case 3:
                        listener.onBannerAdShowError(code, msg, detail);
                        break;
                    case 5:
                        listener.onBannerAdShow();
                        break;
                    case 6:
                        listener.onBannerAdClick();
                        break;
                    // Code 10 and any other unlisted code end up as a close.
                    default:
                        listener.onBannerAdClose();
                        break;
                }
            }
        });
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        // beginRule runs first so a rule with init_switch 1 re-initialises its platform before the
        // adapter is built.
        beginRule(rule);
        switch (rule.type) {
            case 1:
                return new KsFeedBannerAdapter(requestController, adEventListener, posId, rule);
            case 2:
                // activityRef.get() is null when load() was called without an activity or the
                // activity has been collected; it is passed on unchanged.
                return new UnifiedBannerAdapter(activityRef.get(), requestController, adEventListener, posId, rule, refresh, width);
            case 3:
                return new TtExpressBannerAdapter(activityRef.get(), requestController, adEventListener, posId, rule, refresh, width, height);
            case 4:
                return new BaiduBannerAd(activityRef.get(), requestController, adEventListener, posId, rule, width);
            case 10:
                return new DspBanner(requestController, adEventListener, posId, rule, appUserId);
            default:
                // Platforms without a banner adapter get no ad.
                return null;
        }
    }

    @Override
    public void onAdWin(Rule rule, final BiddingAd ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The winning BiddingAd object itself is handed to the app, cast to IPDBannerAd.
                loadListener.onIPDAdLoadSuccess(posId, (IPDBannerAd) ad);
            }
        });
    }

    @Override
    public void onLoadError(final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Config errors from AdBase.load and bid failures both arrive here.
                loadListener.onIPDAdLoadFail(code, msg, detail);
            }
        });
    }
}
