/*
 * Banner ad contract. A caller registers an InteractionListener, shows the banner inside a
 * ViewGroup and releases it with destroy. Show, show error, click and close are reported on the
 * listener, and getPosId returns the position id.
 */
package com.garlaren.ipdsdk.ad;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;

/**
 * Banner广告接口
 */
@IPDClass
public interface IPDBannerAd extends IBid {

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    @IPDMethod
    void showBannerAd(@NonNull ViewGroup container);

    /**
     * Overload that also takes layout params for the banner inside the container.
     */
    @IPDMethod
    void showBannerAd(@NonNull ViewGroup container, @NonNull ViewGroup.LayoutParams layoutParams);

    @IPDMethod
    void destroy();

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onBannerAdShow();

        @IPDMethod
        void onBannerAdShowError(int code, @NonNull String msg, @Nullable String traceId);

        @IPDMethod
        void onBannerAdClick();

        @IPDMethod
        void onBannerAdClose();
    }

    @IPDMethod
    String getPosId();
}
