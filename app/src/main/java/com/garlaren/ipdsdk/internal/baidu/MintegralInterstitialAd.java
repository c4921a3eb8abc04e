/*
 * Wraps a Mintegral new-interstitial handler behind the SDK's interstitial interface. loadAd
 * builds the handler on the main thread from the slot key and the "unitID" extra, registers this
 * object as its listener and starts loading. Mintegral's callbacks then report load results to the
 * RequestController and display events to interactionListener. interstitialHandler is null until
 * loadAd's posted task runs, and isValid checks it before any show; all three show methods go to
 * show(), which does not use the Activity.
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
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 *  mintegral 插屏广告接口封装
 *
 */
public class MintegralInterstitialAd extends AbstractInterstitialAd implements NewInterstitialListener {

    public static final String TAG = "-312";

    /**
     * Mapped to 1 when true and 2 when false for playVideoMute before each load.
     */
    public final boolean muted;
    /**
     * Created anew on every loadAd run, replacing any earlier handler.
     */
    public MBNewInterstitialHandler interstitialHandler;

    public MintegralInterstitialAd(RequestController requestController, AdEventListener<Object> eventListener, String posId, Rule adSlot, boolean muted) {
        super(requestController, eventListener, posId, adSlot);
        this.muted = muted;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = IPDImpl.getInstance().getAppContext();
                String errorMessage = "";
                if (context != null) {
                    try {
                        interstitialHandler = new MBNewInterstitialHandler(context, adSlot.key, adSlot.extra.getString("unitID"));
                        interstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                        interstitialHandler.playVideoMute(muted ? 1 : 2);
                        interstitialHandler.load();
                        // Returning here only means loading started; the result comes through
                        // onResourceLoadSuccess or onResourceLoadFail.
                        return;
                    } catch (Throwable e) {
                        Logger.error(TAG, "load error", e);
                        errorMessage += e.getClass().getSimpleName();
                    }
                }

                if (requestController != null) {
                    requestController.onLoadFailed(adSlot, 72002, TAG + errorMessage);
                }
            }
        });
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        if (requestController != null) {
            requestController.onLoadSuccess(adSlot, this);
        }
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String msg) {
        if (requestController != null) {
            requestController.onLoadFailed(adSlot, 12306, msg);
            AdRecordManager.reportError(adSlot, 4, 12306, msg);
        }
    }

    public int getRewardLevel() {
        return 0;
    }

    /**
     * False only when no handler exists or isReady returns false.
     */
    public final boolean isValid() {
        boolean ret;
        if (interstitialHandler == null) {
            ret = false;
        } else {
            // isReady 抛出异常时仍视为可展示
            ret = true;
            try {
                ret = interstitialHandler.isReady();
            } catch (Throwable ignored) {
            }
        }
        return ret;
    }

    /**
     * No display event is sent from here; onAdShow comes only from Mintegral's callback. A
     * throwing show gives 73002, and a missing or not-ready handler gives 73003.
     */
    public final void show() {
        if (isValid()) {
            try {
                interstitialHandler.show();
            } catch (Throwable e) {
                Logger.error(TAG, "show error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73003, "", "isReady == false");
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        show();
    }

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        show();
    }

    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        show();
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {

    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73006, "", msg);
            AdRecordManager.reportError(adSlot, 4, 12306, msg);
        }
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
            interactionListener.onReward(adSlot, null);
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    /**
     * The end card and reward-close callbacks are not forwarded.
     */
    @Override
    public void onEndcardShow(MBridgeIds ids) {

    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {

    }
}
