/*
 * Adapts a full-screen video ad from the KsAdSDK library to the AbstractInterstitialAd and BidInfo
 * contracts. loadAd asks the SDK's load manager for an ad, using the slot key. The inner
 * FullScreenVideoListener then keeps the first non-null ad and hands this adapter to the
 * RequestController, or reports an error code instead. During bidding, getPrice supplies the ad's
 * price and reportResult stores the winning price that getWinPrice returns. Each show method goes
 * through doShow, which needs a loaded, enabled ad and registers this adapter so that playback
 * callbacks reach the inherited interactionListener.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * 全屏视频广告适配器
 */
public class KsFullScreenVideoAdapter extends AbstractInterstitialAd implements BidInfo,KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Passed to KsVideoPlayConfig on each show to turn the video sound on or off.
     */
    public final boolean soundEnabled;

    public KsFullScreenVideoAdapter(RequestController requestController, AdEventListener<Object> eventListener, String posId, Rule adSlot, boolean soundEnabled) {
        super(requestController, eventListener, posId, adSlot);
        this.soundEnabled = soundEnabled;
    }

    /**
     * Set by FullScreenVideoListener after a successful load and null until then, so before a load
     * isValid is false, getPrice returns -2 and reportResult does nothing.
     */
    public KsFullScreenVideoAd fullScreenVideoAd;

    /**
     * Second price kept from a winning reportResult; it stays 0 until one arrives.
     */
    public int bidEcpm;

    /**
     * Either starts an asynchronous load, whose outcome arrives in FullScreenVideoListener, or
     * reports one error to the controller at once. The slot key must be a decimal long: "1234"
     * becomes 1234, while "abc" is reported as 72007.
     */
    @Override
    public void loadAd() {
        String errorMessage = "";

        // Without an app context the SDK is never called, and control falls through to the 72002
        // report with an empty suffix, so the message is just "-304".
        if (IPDImpl.getInstance().getAppContext() != null) {
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            if (loadManager == null) {
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                }
                return;
            }

            long key = 0;
            try {
                key = Long.parseLong(adSlot.key);
            } catch (NumberFormatException e) {
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72007, "渠道配置错误");
                }
                return;
            }

            // Any throwable from building the scene or starting the load is caught and its simple
            // class name appended, so an IllegalStateException yields "-304IllegalStateException".
            try {
                KsScene scene = new KsScene.Builder(key).screenOrientation(1).build();
                loadManager.loadFullScreenVideoAd(scene, new FullScreenVideoListener());
                return;
            } catch (Throwable e) {
                Logger.error(errorCodePrefix, "loadFullScreenVideoAd error", e);
                errorMessage += e.getClass().getSimpleName();
            }
        }
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, errorCodePrefix + errorMessage);
        }
    }


    /**
     * Only a win with a loaded ad changes state: the second price, not the original one, is stored
     * and passed to the ad.
     */
    @Override
    public void reportResult(boolean success, int originEcpm, int secondEcpm, int loseReason, int adnType) {
        try {
            if (fullScreenVideoAd != null && success) {
                bidEcpm = secondEcpm;
                fullScreenVideoAd.setBidEcpm(secondEcpm);
            }
        } catch (Throwable e) {
            Logger.warn(errorCodePrefix, "", e);
        }
    }

    @Override
    public int getWinPrice() {
        return bidEcpm;
    }

    /**
     * Returns -2 when no ad is loaded or the SDK call throws.
     */
    @Override
    public int getPrice() {
        try {
            if (fullScreenVideoAd != null) {
                return fullScreenVideoAd.getECPM();
            }
        } catch (Throwable e) {
            Logger.error(errorCodePrefix, "", e);
        }
        return -2;
    }

    /**
     * The slot key doubles as the bid token; it is null when there is no slot.
     */
    @Override
    public String getToken() {
        return adSlot != null ? adSlot.key : null;
    }

    public int getRewardLevel() {
        return 0;
    }


    public final static String errorCodePrefix = "-304";

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        doShow(activity);
    }

    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        doShow(activity);
    }


    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        if( interactionListener != null){
            interactionListener.setRewardListener(listener);
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        doShow(activity);
    }


    /**
     * An exception from the SDK's enabled check counts as not valid.
     */
    public final boolean isValid() {
        boolean isValid = false;
        if (fullScreenVideoAd != null) {
            try {
                isValid = fullScreenVideoAd.isAdEnable();
            } catch (Throwable e) {
                Logger.error(errorCodePrefix, e);
            }
        }
        return isValid;
    }


    /**
     * The listener is set right before showing so that this showing's callbacks reach this
     * adapter. A throw becomes 73002 with a message such as "-304_NullPointerException", and an
     * invalid ad becomes 73003 without being shown.
     */
    public final void doShow(Activity activity) {
        if (isValid() ) {
            try {
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
                fullScreenVideoAd.showFullScreenVideoAd(activity,new KsVideoPlayConfig.Builder().videoSoundEnable(soundEnabled).build());
            } catch (Throwable e) {
                Logger.error(errorCodePrefix, "showFullScreenVideoAd error", e);
                if(interactionListener != null){
                    interactionListener.onAdError(adSlot, 73002, "", errorCodePrefix + "_" + e.getClass().getSimpleName());
                }
            }
        } else if(interactionListener != null){
            interactionListener.onAdError(adSlot, 73003, "", "isAdEnable == false");
        }
    }

    /**
     * A dismissed page is reported as a close and then an end, in that order.
     */
    @Override
    public void onPageDismiss() {
        if(interactionListener != null){
            interactionListener.onAdClose(adSlot, null);
            interactionListener.onAdEnd(adSlot);
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onAdClicked() {
        if(interactionListener != null){
            interactionListener.onAdClick(adSlot);
        }
    }


    /**
     * Nothing is reported for a load result when there is no controller.
     */
    public class FullScreenVideoListener implements KsLoadManager.FullScreenVideoAdListener {

        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

        }

        /**
         * Null entries are skipped, and only the first non-null ad is stored and handed over. A
         * null, empty or all-null list is reported as 72008.
         */
        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
            if (requestController != null) {
                boolean noAd = true;
                if(list != null && list.size() > 0){
                    for(KsFullScreenVideoAd item:list ){
                        if(item != null){
                            fullScreenVideoAd = item;
                            noAd = false;
                            requestController.handleResponse(adSlot, KsFullScreenVideoAdapter.this);
                            break;
                        }
                    }
                }

                if(noAd){
                    requestController.notifyResult(adSlot, 72008, "渠道返回为空");
                }
            }
        }

        @Override
        public void onRequestResult(int i) {

        }

        @Override
        public void onError(int code, String msg) {
            if (requestController != null) {
                requestController.notifyResult(adSlot, code, msg);
                AdRecordManager.recordAction(adSlot, 4, code,msg);
            }
        }

    }

    /**
     * Playback start is what counts as the ad being shown.
     */
    @Override
    public void onVideoPlayStart() {
        if(interactionListener != null){
            interactionListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if(interactionListener != null){
            interactionListener.onVideoComplete(adSlot);
        }
    }

    /**
     * Reports 73006 with both SDK values in the message, so what 1 and extra 2 give
     * "onVideoPlayError:1|2". It records what as the code and extra as the text.
     */
    @Override
    public void onVideoPlayError(int what, int extra) {
        if(interactionListener != null){
            interactionListener.onAdError(adSlot, 73006, "", "onVideoPlayError:" + what + "|" + extra);
            AdRecordManager.recordAction(adSlot, 4, what,Integer.toString(extra));
        }
    }
}
