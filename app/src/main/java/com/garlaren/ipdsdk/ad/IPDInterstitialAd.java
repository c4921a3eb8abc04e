/*
 * Interstitial ad contract extending IBid, with two ways to show it with an Activity: a normal
 * show and a popup-style show. Show, show error, click and close are reported on the
 * InteractionListener, and getPosId returns the position id.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;

/**
 * 插屏广告接口
 */
@IPDClass
public interface IPDInterstitialAd extends IBid {
    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    /**
     * 展示插屏广告
     */
    @IPDMethod
    void showInterstitialAd(@NonNull Activity activity);

    /**
     * 以弹窗方式展示插屏广告
     */
    @IPDMethod
    void showInterstitialAdAsPopup(@NonNull Activity activity);

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onInterstitialAdShow();

        /**
         * traceId may be null, while msg is declared non-null.
         */
        @IPDMethod
        void onInterstitialAdShowError(int code, @NonNull String msg, @Nullable String traceId);

        @IPDMethod
        void onInterstitialAdClick();

        @IPDMethod
        void onInterstitialAdClose();
    }

    @IPDMethod
    String getPosId();
}
