// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): the load manager; each load answers on the main looper.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public final class KsLoadManager {

    KsLoadManager() {
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        // Unlike the real SDK, no network request is made: the answer is posted to the main
        // looper, any placement id above zero succeeds with exactly adNum ads, and any other id
        // fails with this stub's own error code.
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!KsStandIn.servable(scene)) {
                    listener.onError(KsStandIn.ERROR_INVALID_POS_ID, KsStandIn.invalidMessage(scene));
                    return;
                }
                List<KsInterstitialAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsInterstitialAd(scene, i));
                }
                listener.onRequestResult(ads.size());
                listener.onInterstitialAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        // As with interstitials, no request is made; a positive id yields adNum ads, and the
        // request result, result and load callbacks come one after another in the same posted
        // step.
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!KsStandIn.servable(scene)) {
                    listener.onError(KsStandIn.ERROR_INVALID_POS_ID, KsStandIn.invalidMessage(scene));
                    return;
                }
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsFullScreenVideoAd(scene, i));
                }
                listener.onRequestResult(ads.size());
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        // As with full-screen video, no request is made; a positive id yields adNum ads, and the
        // result callback comes before the load callback in the same posted step.
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!KsStandIn.servable(scene)) {
                    listener.onError(KsStandIn.ERROR_INVALID_POS_ID, KsStandIn.invalidMessage(scene));
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsRewardVideoAd(scene, i));
                }
                listener.onRequestResult(ads.size());
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        // No request is made and there is no per-ad render step; a positive id yields adNum feed
        // ads at once.
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!KsStandIn.servable(scene)) {
                    listener.onError(KsStandIn.ERROR_INVALID_POS_ID, KsStandIn.invalidMessage(scene));
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsFeedAd(scene, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!KsStandIn.servable(scene)) {
                    listener.onError(KsStandIn.ERROR_INVALID_POS_ID, KsStandIn.invalidMessage(scene));
                    return;
                }
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsNativeAd(scene, i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!KsStandIn.servable(scene)) {
                    listener.onError(KsStandIn.ERROR_INVALID_POS_ID, KsStandIn.invalidMessage(scene));
                    return;
                }
                List<KsDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsDrawAd(scene, i));
                }
                listener.onDrawAdLoad(ads);
            }
        });
    }

    /** Answers right away; null when the placement id cannot be served. */
    public KsFeedPage loadFeedPage(KsScene scene) {
        // Unlike the real SDK, the page is built locally with no request, so only the sign of the
        // placement id decides the answer.
        return KsStandIn.servable(scene) ? new KsFeedPage(scene) : null;
    }

    /** Answers right away; null when the placement id cannot be served. */
    public KsContentPage loadContentPage(KsScene scene) {
        return KsStandIn.servable(scene) ? new KsContentPage(scene) : null;
    }
}
