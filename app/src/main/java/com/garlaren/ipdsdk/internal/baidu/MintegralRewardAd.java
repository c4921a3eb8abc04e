/*
 * Adapts a Mintegral rewarded video handler. loadAd posts to the main thread, builds the handler
 * from the app context, adSlot.key and the slot's "unitID" extra, registers this object as its
 * listener and starts the load. onResourceLoadSuccess then hands the adapter to requestController,
 * and onResourceLoadFail reports a fixed code with the SDK message. Showing goes through the
 * stored handler and ignores the Activity given. Closing decides the reward from the completion
 * flag before forwarding the close.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/**
 *  mintegral 激励视频广告接口封装 (interstitial_type 2)
 *
 */
public class MintegralRewardAd extends AbstractInterstitialAd implements RewardVideoListener {

    /**
     * Log tag and error-message prefix, e.g. "-313_context is null".
     */
    public static final String TAG = "-313";

    /**
     * Chooses the mute mode passed to the handler before each load.
     */
    public final boolean soundEnabled;
    /**
     * Null until the posted load task builds it, and isValid reports false while it is null.
     */
    public MBRewardVideoHandler rewardVideoHandler;

    public MintegralRewardAd(RequestController requestController, AdEventListener<Object> eventListener, String posId, Rule adSlot, boolean soundEnabled) {
        super(requestController, eventListener, posId, adSlot);
        this.soundEnabled = soundEnabled;
    }

    @Override
    public void loadAd() {
        // loadAd returns before anything is built, so even early failures reach requestController
        // asynchronously from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so no Activity is needed to load.
                Context context = IPDImpl.getInstance().getAppContext();
                String errorMessage = "";
                if (context != null) {
                    try {
                        // The second argument is adSlot.key and the third is the "unitID" text
                        // from the slot's extra.
                        rewardVideoHandler = new MBRewardVideoHandler(context, adSlot.key, adSlot.extra.getText("unitID"));
                        // The listener is set before load so that every load and play callback
                        // reaches this adapter.
                        rewardVideoHandler.setRewardVideoListener(MintegralRewardAd.this);
                        // 1 = muted, 2 = sound on
                        rewardVideoHandler.playVideoMute(soundEnabled ? 2 : 1);
                        // The load starts only after the mute mode is set.
                        rewardVideoHandler.load();
                        return;
                    } catch (Throwable e) {
                        Logger.error(TAG, "load error", e);
                        // errorMessage starts empty, so a NullPointerException gives
                        // "-313_NullPointerException".
                        errorMessage += "_" + e.getClass().getSimpleName();
                    }
                } else {
                    errorMessage = "_context is null";
                }

                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72002, TAG + errorMessage);
                }
            }
        });
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        if (requestController != null) {
            // The resource load, not onLoadCampaignSuccess, is what marks the ad as loaded.
            requestController.handleResponse(adSlot, this);
        }
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String msg) {
        if (requestController != null) {
            // The SDK gives only a message, so the fixed code 12306 is reported and recorded with
            // it.
            requestController.notifyResult(adSlot, 12306, msg);
            AdRecordManager.recordAction(adSlot, 4, 12306, msg);
        }
    }

    @Override
    public int getRewardLevel() {
        return 2;
    }

    public final boolean isValid() {
        boolean ret;
        if (rewardVideoHandler == null) {
            ret = false;
        } else {
            // isReady 抛出异常时仍视为可展示
            ret = true;
            try {
                ret = rewardVideoHandler.isReady();
            } catch (Throwable ignored) {
            }
        }
        return ret;
    }

    public final void show() {
        if (isValid()) {
            try {
                // The handler shows on its own, which is why none of the show entry points pass
                // their Activity on.
                rewardVideoHandler.show();
            } catch (Throwable e) {
                Logger.error(TAG, "show error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "播放错误，请重新请求", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73003, "广告过期，请重新请求", "isReady == false");
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        // Each of the three show entry points drops the Activity and calls show.
        show();
    }

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        show();
    }

    @Override
    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        show();
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }

    /**
     * Ignored; success is reported only from onResourceLoadSuccess.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {

    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        if (interactionListener != null) {
            interactionListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        if (interactionListener != null) {
            // The reward is sent only when the video was watched to its end; an unreadable
            // flag grants it rather than withholds it.
            boolean rewarded = true;
            try {
                // A missing rewardInfo counts as rewarded.
                rewarded = rewardInfo == null || rewardInfo.isCompleteView();
            } catch (Throwable e) {
                Logger.error(TAG, "isCompleteView error", e);
            }
            if (rewarded) {
                interactionListener.onReward(adSlot, null);
            }
            // The close is always forwarded after the reward decision, whether or not a reward was
            // sent.
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {

    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73006, "播放失败", msg);
        }
        // Recorded with 12306 even when no listener exists.
        AdRecordManager.recordAction(adSlot, 4, 12306, msg);
    }
}
