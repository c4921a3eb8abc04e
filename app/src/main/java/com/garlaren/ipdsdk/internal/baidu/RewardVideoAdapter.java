/*
 * Wraps one Baidu RewardVideoAd as an interstitial-style ad that can also take part in bidding.
 * loadAd creates and loads the ad with this object as its listener. Success reaches the
 * RequestController only from onVideoDownloadSuccess, so the ad counts as loaded once its video is
 * cached, and onAdLoaded does nothing. Every show method goes through showAd, getPrice,
 * reportResult and getWinPrice carry the bid, and the playback callbacks are forwarded to
 * interactionListener.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

/**
 * 百度激励视频
 */
public class RewardVideoAdapter extends AbstractInterstitialAd implements BidInfo, RewardVideoAd.RewardVideoAdListener {

    public static final String TAG = "-310";

    /**
     * Created in loadAd. While it is null, isValid returns false and getPrice returns -2.
     */
    public RewardVideoAd rewardVideoAd;

    public RewardVideoAdapter(RequestController requestController, AdEventListener<Object> eventListener, String posId, Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    /**
     * Only a null context or a throw while creating or loading reports failure here, with 72002
     * and TAG plus a short reason. Later outcomes arrive through the listener callbacks.
     */
    @Override public void loadAd() {
        final Context context = IPDImpl.getInstance().getAppContext();
        String msg;
        if (context == null) {
            msg = "_context is null";
        } else {
            try {
                this.rewardVideoAd = new RewardVideoAd(context, adSlot.key, this, false);
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String sid = adSlot.extra.getString("app_sid");
                    if (StringUtils.isNotBlank(sid)) {
                        this.rewardVideoAd.setAppSid(sid);
                    }
                }

                if (adSlot.extra.isDownloadConfirm()) {
                    // The download policy has its own try, so a failure there does not stop the
                    // load.
                    try {
                        this.rewardVideoAd.setDownloadAppConfirmPolicy(2);
                    } catch (Throwable ignored) {
                    }
                }

                this.rewardVideoAd.load();
                return;
            } catch (Throwable e) {
                Logger.error(TAG, "load error", e);
                msg = "_" + e.getClass().getSimpleName();
            }
        }

        if (requestController != null) {
            requestController.onLoadFailed(adSlot, 72002, TAG + msg);
        }
    }

    /**
     * Plays only when isValid passes. A throw from show becomes error 73002 and an invalid ad
     * becomes 73003.
     */
    public final void showAd() {
        if (isValid()) {
            try {
                this.rewardVideoAd.show();
            } catch (Throwable e) {
                Logger.error(TAG, "show error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "\u64ad\u653e\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42", "isReady == false");
        }
    }

    @Override public void showFullScreenAd(@NonNull Activity activity) {
        showAd();
    }

    /**
     * False with no ad, otherwise isReady; if isReady throws, the ad is treated as valid.
     */
    @Override public boolean isValid() {
        if (rewardVideoAd == null) {
            return false;
        }

        try {
            return rewardVideoAd.isReady();
        } catch (Throwable ignored) {
        }
        return true;
    }

    @Override public int getRewardLevel() {
        return 2;
    }

    @Override public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) interactionListener.setRewardListener(listener);
    }

    @Override public void showInterstitialAd(@NonNull Activity activity) {
        showAd();
    }

    @Override public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        showAd();
    }

    /**
     * Price from the last winning reportResult; it stays 0 until a win is reported.
     */
    public int bidPrice;

    /**
     * The bid price is the SDK's eCPM level parsed as an int. -2 is returned when there is no ad
     * or the level cannot be read or parsed, for example a null or non-numeric string.
     */
    @Override public int getPrice() {
        try {
            if (rewardVideoAd != null) {
                return Integer.parseInt(rewardVideoAd.getECPMLevel());
            }
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
        }
        return -2;
    }

    /**
     * On a win, the price is stored before notifying the SDK, so getWinPrice reflects it even if
     * biddingSuccess throws. A loss sends the mapped reason code. Errors, including a null ad, are
     * only logged.
     */
    @Override public void reportResult(boolean success, int rank, int price, int secondPrice, int reason) {
        try {
            if (success) {//竞价成功
                bidPrice = price;
                rewardVideoAd.biddingSuccess(String.valueOf(price));
            } else {
                rewardVideoAd.biddingFail(String.valueOf(toErrorCode(reason)));
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "biddingSuccess error", e);
        }
    }

    @Override public int getWinPrice() {
        return bidPrice;
    }

    /**
     * The bid token is the slot key, or null when there is no slot.
     */
    @Override public String getToken() {
        return adSlot != null ? adSlot.key : null;
    }


    /////////////////// 以下是广告回调 ///////////////////////

    @Override
    public void onAdShow() {
        if (interactionListener != null) interactionListener.onAdShow(adSlot);
    }

    @Override
    public void onAdClick() {
        if (interactionListener != null) interactionListener.onAdClick(adSlot);
    }

    @Override
    public void onRewardVerify(boolean verified) {
        // The reward is forwarded only when the SDK marks it as verified.
        if (verified && interactionListener != null) interactionListener.onReward(adSlot, null);
    }

    @Override
    public void onAdSkip(float progress) {

    }

    @Override
    public void onAdClose(float progress) {
        if (interactionListener != null) interactionListener.onAdClose(adSlot);
    }

    @Override
    public void playCompletion() {
        if (interactionListener != null) interactionListener.onVideoComplete(adSlot);
    }

    @Override
    public void onAdFailed(String message) {
        // Load failures and video cache failures both use code 12306, and they are reported and
        // recorded only when a controller is set.
        if (requestController != null) {
            requestController.onLoadFailed(adSlot, 12306, message);
            AdRecordManager.record(adSlot, 4, 12306, message);
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
        if (requestController != null) requestController.handleResponse(adSlot, this);
    }

    @Override
    public void onVideoDownloadFailed() {
        if (requestController != null) {
            String msg = "onVideoDownloadFailed";
            requestController.onLoadFailed(adSlot, 12306, msg);
            AdRecordManager.record(adSlot, 4, 12306, msg);
        }
    }

    @Override
    public void onAdLoaded() {

    }

}
