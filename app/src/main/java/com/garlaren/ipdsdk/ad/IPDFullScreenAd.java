/*
 * Full-screen video contract extending IBid. Callers set an InteractionListener, optionally set
 * the shared IPDRewardListener, then show the ad with an Activity. Show, show error, video
 * completion, click and close go to the interaction listener. getRewardLevel and getPosId return
 * the reward level and position id.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;

/**
 * 全屏视频接口
 */
@IPDClass
public interface IPDFullScreenAd extends IBid {

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    @IPDMethod
    void showFullScreenAd(@NonNull Activity activity);

    @IPDMethod
    void setRewardListener(@NonNull IPDRewardListener listener);

    @IPDMethod
    int getRewardLevel();

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onFullScreenAdShow();

        @IPDMethod
        void onFullScreenAdShowError(int code, @NonNull String msg, @Nullable String traceId);

        @IPDMethod
        void onFullScreenAdVideoComplete();

        @IPDMethod
        void onFullScreenAdClick();

        @IPDMethod
        void onFullScreenAdClose();
    }

    @IPDMethod
    String getPosId();
}
