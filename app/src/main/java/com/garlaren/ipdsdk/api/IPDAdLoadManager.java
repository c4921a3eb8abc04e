/*
 * Declares the loading contract for each ad format the SDK exposes. Each load call takes a
 * format-specific request object plus a listener. Because every load method returns void, the
 * result comes back only through that listener. Every listener has the same two-callback shape.
 * The success callback is keyed by the ad position ID and carries the loaded ad or list. The
 * failure callback carries an int code, a non-null message and a position ID that may be null.
 * Formats that need an Activity take it as an extra first argument.
 */
package com.garlaren.ipdsdk.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.ad.IPDContentAd;
import com.garlaren.ipdsdk.ad.IPDDrawAd;
import com.garlaren.ipdsdk.ad.IPDFullScreenAd;
import com.garlaren.ipdsdk.ad.IPDH5Page;
import com.garlaren.ipdsdk.ad.IPDInterstitialAd;
import com.garlaren.ipdsdk.ad.IPDNativeAd;
import com.garlaren.ipdsdk.ad.IPDNativeExpressAd;
import com.garlaren.ipdsdk.ad.IPDNewsAd;
import com.garlaren.ipdsdk.ad.IPDRewardVideo;
import com.garlaren.ipdsdk.ad.IPDSplashAd;
import com.garlaren.ipdsdk.ad.IPDVoiceAd;
import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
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

import java.util.List;

@IPDClass
public interface IPDAdLoadManager {

    /**
     * News and voice ads load without an Activity. The request alone is passed in, and the outcome
     * arrives on the listener's success or fail callback.
     */
    @IPDMethod
    void loadNewsAd(@NonNull IPDNewsAdRequest request, @NonNull NewsAdLoadListener listener);

    @IPDMethod
    void loadVoiceAd(@NonNull IPDVoiceAdRequest request, @NonNull VoiceAdLoadListener listener);

    /**
     * Content ads have two entry points that take the same request and listener types, so callers
     * choose between the plain and feed variants only by which method they call. Both report a
     * single IPDContentAd on success.
     */
    @IPDMethod
    void loadContentAd(@NonNull IPDContentAdRequest request, @NonNull ContentAdLoadListener listener);

    @IPDMethod
    void loadContentFeedAd(@NonNull IPDContentAdRequest request, @NonNull ContentAdLoadListener listener);

    /**
     * Native ads come in a list form and a single form that share one request type. The list form
     * reports a List of IPDNativeAd while the single form reports one ad, so the listener type
     * must match the method called.
     */
    @IPDMethod
    void loadNativeAdList(@NonNull IPDNativeAdRequest request, @NonNull NativeAdListLoadListener listener);

    @IPDMethod
    void loadNativeAd(@NonNull IPDNativeAdRequest request, @NonNull NativeAdLoadListener listener);

    /**
     * Native express ads mirror the native pair: one request type for both, a List listener for
     * the list call and a single-ad listener for the other.
     */
    @IPDMethod
    void loadNativeExpressAdList(@NonNull IPDNativeExpressAdRequest request, @NonNull NativeExpressAdListLoadListener listener);

    @IPDMethod
    void loadNativeExpressAd(@NonNull IPDNativeExpressAdRequest request, @NonNull NativeExpressAdLoadListener listener);

    /**
     * Banner, interstitial, full-screen, reward video and splash are the five loads that also need
     * a non-null Activity, passed before the request.
     */
    @IPDMethod
    void loadBannerAd(@NonNull Activity activity, @NonNull IPDBannerAdRequest request, @NonNull BannerAdLoadListener listener);

    /**
     * Draw ads follow the same list-or-single split as native ads, each form with its own listener
     * type.
     */
    @IPDMethod
    void loadDrawAdList(@NonNull IPDDrawAdRequest request, @NonNull DrawAdListLoadListener listener);

    @IPDMethod
    void loadDrawAd(@NonNull IPDDrawAdRequest request, @NonNull DrawAdLoadListener listener);

    @IPDMethod
    void loadInterstitialAd(@NonNull Activity activity, @NonNull IPDInterstitialAdRequest request, @NonNull InterstitialAdLoadListener listener);

    @IPDMethod
    void loadFullScreenAd(@NonNull Activity activity, @NonNull IPDFullScreenAdRequest request, @NonNull FullScreenAdLoadListener listener);

    @IPDMethod
    void loadRewardVideo(@NonNull Activity activity, @NonNull IPDRewardVideoRequest request, @NonNull RewardVideoLoadListener listener);

    @IPDMethod
    void loadSplashAd(@NonNull Activity activity, @NonNull IPDSplashAdRequest request, @NonNull SplashAdLoadListener listener);

    /**
     * The mini program load has its own listener, whose success callback carries only the position
     * ID and no ad object.
     */
    @IPDMethod
    void loadWXMiniProgram(@NonNull IPDWXMiniProgramRequest request, @NonNull WXMiniProgramLoadListener listener);

    /**
     * Loads an H5 page rather than an ad, and success hands back an IPDH5Page.
     */
    @IPDMethod
    void loadHH5Page(@NonNull IPDH5PageRequest request, @NonNull H5PageLoadListener listener);

    @IPDClass
    interface H5PageLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDH5Page h5Page);

        /**
         * This failure shape repeats in every listener. The code and msg are always supplied,
         * while adPosID is marked nullable, so a handler cannot count on matching a failure to a
         * position.
         */
        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface WXMiniProgramLoadListener {

        /**
         * Unlike every other success callback in this interface, this one receives nothing beyond
         * adPosID.
         */
        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface SplashAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDSplashAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface RewardVideoLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDRewardVideo ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface InterstitialAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDInterstitialAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface FullScreenAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDFullScreenAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface BannerAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDBannerAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface NativeExpressAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDNativeExpressAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface NativeExpressAdListLoadListener {

        /**
         * The list listeners for native express, draw and native ads mark only the List itself as
         * non-null. Nothing here promises it holds at least one element.
         */
        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull List<IPDNativeExpressAd> ads);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface DrawAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDDrawAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface DrawAdListLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull List<IPDDrawAd> ads);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface NativeAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDNativeAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface NativeAdListLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull List<IPDNativeAd> ads);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface ContentAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDContentAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface VoiceAdLoadListener {

        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDVoiceAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }

    @IPDClass
    interface NewsAdLoadListener {

        /**
         * Each single-ad success callback receives a non-null ad alongside the position ID it was
         * loaded for.
         */
        @IPDMethod
        void onIPDAdLoadSuccess(@NonNull String adPosID, @NonNull IPDNewsAd ad);

        @IPDMethod
        void onIPDAdLoadFail(int code, @NonNull String msg, @Nullable String adPosID);
    }
}
