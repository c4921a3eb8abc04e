/*
 * Template native ad contract extending IBid. Callers set an InteractionListener, render with an
 * Activity, show into a container with or without layout params, and release the ad with destroy.
 * The listener reports render success with a possibly null view, plus show, show error, click and
 * close.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;

/**
 * 模版信息流接口
 */
@IPDClass
public interface IPDNativeExpressAd extends IBid {

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    @IPDMethod
    void showNativeExpressAd(@NonNull Activity activity, @NonNull ViewGroup container);

    /**
     * Overload with explicit layout params for the view placed in the container.
     */
    @IPDMethod
    void showNativeExpressAd(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull ViewGroup.LayoutParams layoutParams);

    @IPDMethod
    void render(@NonNull Activity activity);

    @IPDMethod
    void destroy();

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onNativeExpressAdRenderSuccess(@Nullable View view);

        @IPDMethod
        void onNativeExpressAdShow();

        @IPDMethod
        void onNativeExpressAdShowError(int code, @NonNull String msg, @Nullable String traceId);

        @IPDMethod
        void onNativeExpressAdClick();

        @IPDMethod
        void onNativeExpressAdClose();
    }

    @IPDMethod
    String getPosId();
}
