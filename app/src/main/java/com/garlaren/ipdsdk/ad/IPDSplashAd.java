/*
 * Splash ad contract extending IBid. Callers set an InteractionListener, optionally set the shared
 * IPDRewardListener, then show the ad with an Activity into a container. Skip and dismiss are
 * separate callbacks alongside show, show error and click. getRewardLevel and getPosId return the
 * reward level and position id.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;

/**
 * 开屏接口
 */
@IPDClass
public interface IPDSplashAd extends IBid {

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    @IPDMethod
    void setRewardListener(@NonNull IPDRewardListener listener);

    @IPDMethod
    void show(@NonNull Activity activity, @NonNull ViewGroup container);

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onSplashAdShow();

        @IPDMethod
        void onSplashAdShowError(int code, @NonNull String msg, @Nullable String traceId);

        @IPDMethod
        void onSplashAdClick();

        @IPDMethod
        void onSplashAdSkip();

        @IPDMethod
        void onSplashAdDismiss();
    }

    @IPDMethod
    String getPosId();

    @IPDMethod
    int getRewardLevel();
}
