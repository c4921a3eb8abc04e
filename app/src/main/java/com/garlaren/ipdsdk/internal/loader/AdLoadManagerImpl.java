/*
 * Implements the public ad-loading interface as a stateless facade: each method builds a new
 * loader for one ad kind from the caller's request and listener, then starts it at once. The class
 * has no fields, so calls share no state and the manager keeps no reference to a loader after
 * starting it. Loaders for splash, banner, reward video and the two full-screen styles get the
 * caller's Activity in their load call; the others load without one. Results reach the caller only
 * through the listener passed in.
 */
package com.garlaren.ipdsdk.internal.loader;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.dispatch.BannerAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.ContentAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.DrawAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.H5PageLoader;
import com.garlaren.ipdsdk.internal.dispatch.AdRequestDispatcher;
import com.garlaren.ipdsdk.internal.dispatch.NativeAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.NativeExpressAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.NewsAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.RewardVideoLoader;
import com.garlaren.ipdsdk.internal.dispatch.SplashAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.VoiceAdLoader;
import com.garlaren.ipdsdk.internal.dispatch.WXMiniProgramLoader;
import com.garlaren.ipdsdk.request.IPDBannerAdRequest;
import com.garlaren.ipdsdk.request.IPDContentAdRequest;
import com.garlaren.ipdsdk.request.IPDDrawAdRequest;
import com.garlaren.ipdsdk.request.IPDFullScreenAdRequest;
import com.garlaren.ipdsdk.request.IPDH5PageRequest;
import com.garlaren.ipdsdk.request.IPDInterstitialAdRequest;
import com.garlaren.ipdsdk.request.IPDNativeAdRequest;
import com.garlaren.ipdsdk.request.IPDNativeExpressAdRequest;
import com.garlaren.ipdsdk.request.IPDNewsAdRequest;
import com.garlaren.ipdsdk.request.IPDRewardVideoRequest;
import com.garlaren.ipdsdk.request.IPDSplashAdRequest;
import com.garlaren.ipdsdk.request.IPDVoiceAdRequest;
import com.garlaren.ipdsdk.request.IPDWXMiniProgramRequest;

public class AdLoadManagerImpl implements IPDAdLoadManager {
    public void loadSplashAd(@NonNull Activity activity, @NonNull IPDSplashAdRequest request,
                             @NonNull SplashAdLoadListener listener) {
        // A fresh loader per call means two splash requests in a row run independently; nothing
        // here cancels or replaces an earlier one.
        new SplashAdLoader(request, listener).load(activity);
    }

    // The last argument marks an interstitial request.
    @Override
    public void loadFullScreenAd(@NonNull Activity activity, @NonNull IPDFullScreenAdRequest request,
                                 @NonNull FullScreenAdLoadListener listener) {
        // Full-screen and interstitial requests share this one dispatcher class, so a change
        // inside it affects both methods.
        new AdRequestDispatcher(request, listener, false).load(activity);
    }

    @Override
    public void loadInterstitialAd(@NonNull Activity activity, @NonNull IPDInterstitialAdRequest request,
                                   @NonNull InterstitialAdLoadListener listener) {
        // Identical to the full-screen path except for the flag, which is true here.
        new AdRequestDispatcher(request, listener, true).load(activity);
    }

    @Override
    public void loadRewardVideo(@NonNull Activity activity, @NonNull IPDRewardVideoRequest request,
                                @NonNull RewardVideoLoadListener listener) {
        new RewardVideoLoader(request, listener).load(activity);
    }

    public void loadNativeAdList(@NonNull IPDNativeAdRequest request, @NonNull NativeAdListLoadListener listener) {
        // The list and single-ad methods build the same loader class. The listener's declared type
        // picks the constructor at compile time, so passing a list listener here selects the
        // multi-ad result path.
        new NativeAdLoader(request, listener).load();
    }

    public void loadNativeAd(@NonNull IPDNativeAdRequest request, @NonNull NativeAdLoadListener listener) {
        // Here the single-ad listener type selects the other constructor of the same loader.
        new NativeAdLoader(request, listener).load();
    }

    public void loadNativeExpressAdList(@NonNull IPDNativeExpressAdRequest request, @NonNull NativeExpressAdListLoadListener listener) {
        // The list and single variants of the express loader differ only through the listener
        // overload, as with the native loader above.
        new NativeExpressAdLoader(request, listener).load();
    }

    public void loadNativeExpressAd(@NonNull IPDNativeExpressAdRequest request, @NonNull NativeExpressAdLoadListener listener) {
        new NativeExpressAdLoader(request, listener).load();
    }

    public void loadDrawAdList(@NonNull IPDDrawAdRequest request, @NonNull DrawAdListLoadListener listener) {
        // The draw loader follows the same listener-overload pattern as the native loaders.
        new DrawAdLoader(request, listener).load();
    }

    public void loadDrawAd(@NonNull IPDDrawAdRequest request, @NonNull DrawAdLoadListener listener) {
        new DrawAdLoader(request, listener).load();
    }

    public void loadBannerAd(@NonNull Activity activity, @NonNull IPDBannerAdRequest request, @NonNull BannerAdLoadListener listener) {
        new BannerAdLoader(request, listener).load(activity);
    }

    public void loadContentAd(@NonNull IPDContentAdRequest request, @NonNull ContentAdLoadListener listener) {
        // The content and content-feed methods take the same request and listener types; only the
        // loader method called, load or loadFeed, separates them.
        new ContentAdLoader(request, listener).load();
    }

    public void loadContentFeedAd(@NonNull IPDContentAdRequest request, @NonNull ContentAdLoadListener listener) {
        // Uses the feed entry point of the same loader that loadContentAd starts with load.
        new ContentAdLoader(request, listener).loadFeed();
    }

    public void loadNewsAd(@NonNull IPDNewsAdRequest request, @NonNull NewsAdLoadListener listener) {
        new NewsAdLoader(request, listener).load();
    }

    @Override
    public void loadWXMiniProgram(@NonNull IPDWXMiniProgramRequest request, @NonNull WXMiniProgramLoadListener listener) {
        new WXMiniProgramLoader(request, listener).load();
    }

    @Override
    public void loadVoiceAd(@NonNull IPDVoiceAdRequest request, @NonNull VoiceAdLoadListener listener) {
        new VoiceAdLoader(request, listener).load();
    }

    public void loadHH5Page(@NonNull IPDH5PageRequest request, @NonNull H5PageLoadListener listener) {
        // The H5 page loader takes no Activity, so the caller cannot pass one to it through this
        // method.
        new H5PageLoader(request, listener).load();
    }
}
