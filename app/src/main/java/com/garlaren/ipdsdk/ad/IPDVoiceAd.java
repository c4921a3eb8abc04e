/*
 * Voice room ad contract that does not extend IBid. Callers set an InteractionListener and a
 * non-null reward name, then show the ad with an Activity. The listener reports show, close,
 * reward and show error. onGetRewardInfo is the one callback here that returns a value, a float.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

/**
 * 语聊房/语音房广告接口
 */
@IPDClass
public interface IPDVoiceAd {

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    /**
     * 设置用户获得激励后到账奖励的命名描述
     *
     * @param rewardName 奖励名称
     */
    @IPDMethod
    void setRewardName(@NonNull String rewardName);

    @IPDMethod
    void showVoiceAd(@NonNull Activity activity);

    @IPDClass
    interface InteractionListener {
        /**
         * 获取设置给sdk的奖励信息
         */
        @IPDMethod
        float onGetRewardInfo(int type, int amount, boolean verified);

        @IPDMethod
        void onVoiceAdShow();

        @IPDMethod
        void onVoiceAdClose();

        /**
         * Unlike the shared IPDRewardListener, this reward callback carries the amount, its unit
         * and an addAmount flag.
         */
        @IPDMethod
        void onVoiceAdReward(float reward, int rewardUnit, boolean addAmount);

        @IPDMethod
        void onVoiceAdShowError(int code, @NonNull String msg, @Nullable String traceId);
    }

    @IPDMethod
    String getPosId();
}
