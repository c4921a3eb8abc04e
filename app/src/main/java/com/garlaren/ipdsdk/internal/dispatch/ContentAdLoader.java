/*
 * Loads a content page through AdBase's rule engine, with pageType set by the entry point before
 * the shared config lookup runs. createAd builds a KsContentAd only for rule.type 1 and passes
 * pageType into it, so the page kind is fixed when the ad is made. onAdWin unwraps the winner
 * through AdLoadCallback and posts success or failure to loadListener on the main looper.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDContentAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.kuaishou.KsContentAd;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDContentAdRequest;

/**
 * Loads a content page (ad type 8) from Kuaishou: load() the content page, loadFeed() the feed
 * page.
 */
public class ContentAdLoader extends AdBase implements RequestController.ResponseLoader {

    public static final int PAGE_CONTENT = 1;
    public static final int PAGE_FEED = 2;

    public final IPDAdLoadManager.ContentAdLoadListener loadListener;
    public int pageType = PAGE_CONTENT;

    public ContentAdLoader(IPDContentAdRequest request, IPDAdLoadManager.ContentAdLoadListener loadListener) {
        super(request);
        adType = 8;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
    }

    @Override
    public void load() {
        // Reset on every load, since an earlier loadFeed leaves PAGE_FEED behind.
        pageType = PAGE_CONTENT;
        super.load();
    }

    public void loadFeed() {
        pageType = PAGE_FEED;
        // Calls super.load() directly: the overridden load() would reset pageType to PAGE_CONTENT.
        super.load();
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        beginRule(rule);
        // Any platform other than 1 gets no ad.
        return rule.type == 1 ? new KsContentAd(requestController, posId, rule, pageType) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAdWin(Rule rule, BiddingAd ad) {
        // getAd resolves through AdLoadCallback's default chain to whichever accessor the winner
        // implements; if it implements none, getVoiceAd's default makes this null, and null is
        // what the listener receives. The unwrap happens on the calling thread, before the post.
        final IPDContentAd contentAd = ((AdLoadCallback<IPDContentAd>) ad).getAd();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadListener.onIPDAdLoadSuccess(posId, contentAd);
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
