/*
 * Reward video contract extending IBid. Callers set an InteractionListener, may check isValid,
 * then show the ad with an Activity. The listener reports show, show error, click, completion,
 * close and reward verification.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;

import java.util.Map;

/**
 * 激励广告接口
 */
@IPDClass
public interface IPDRewardVideo extends IBid {

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    @IPDMethod
    void showRewardVideo(@NonNull final Activity activity);

    @IPDMethod
    boolean isValid();

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onRewardVideoShow();

        @IPDMethod
        void onRewardVideoShowError(int code, @NonNull String msg, @Nullable String traceId);

        @IPDMethod
        void onRewardVideoClick();

        @IPDMethod
        void onRewardVideoComplete();

        @IPDMethod
        void onRewardVideoClose();

        /**
         * rewardInfo is nullable, so read its entries only after a null check.
         */
        @IPDMethod
        void onRewardVerify(@Nullable Map<String, Object> rewardInfo);
    }

    @IPDMethod
    String getPosId();
}
