/*
 * Wraps a third-party full-screen video ad so the SDK's request flow can load it, bid on it and
 * show it. load builds the ad and starts its request, and the ad then calls back into this
 * adapter. Only a finished video download hands the adapter to the RequestController as a
 * response; load and download failures go back through notifyResult. Bidding code reads getPrice
 * and then reports the outcome through reportResult, which also sets the price that getWinPrice
 * returns. Playback events after show are forwarded to the AdEventListener.
 */
package com.garlaren.ipdsdk.internal.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.garlaren.ipdsdk.ad.IPDSplashAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

public class FullScreenVideoAdAdapter extends AdAdapterBase implements BidInfo, FullScreenVideoAd.FullScreenVideoAdListener {

    public static final String TAG = "-110";
    /**
     * Null until load constructs the ad; getPrice, reportResult and show all depend on it.
     */
    public FullScreenVideoAd fullScreenAd;
    public int bidPrice;

    public FullScreenVideoAdAdapter(Activity activity, RequestController requestController,
            AdEventListener<IPDSplashAd.InteractionListener> eventListener, String posId, Rule adSlot) {
        super(activity, requestController, eventListener, posId, adSlot);
    }

    @Override
    public int getPrice() {
        // The ad reports its eCPM level as a string, so it is parsed: "350" gives 350, while a
        // null ad or a null or non-numeric level ends at -2.
        try {
            if (null != fullScreenAd) {
                return Integer.parseInt(fullScreenAd.getECPMLevel());
            }
        } catch (Throwable th) {
            Logger.error(TAG, "hECPM error", th);
        }
        return -2;
    }

    @Override
    public void reportResult(boolean success, int type, int price, int losePrice, int errorCode) {
        // If load never ran, fullScreenAd is null and the SDK call throws; the throwable is logged
        // and swallowed. On a win, bidPrice is already stored because it is assigned before the
        // call.
        try {
            if (success) {
                // The winning price is kept for getWinPrice. Until a bid is won it stays 0.
                bidPrice = price;
                fullScreenAd.biddingSuccess(String.valueOf(price));
            } else {
                // A loss passes the error code through toErrorCode and sends it to the ad as a
                // string.
                fullScreenAd.biddingFail(String.valueOf(toErrorCode(errorCode)));
            }
        } catch (Throwable th) {
            Logger.warn(TAG, "biddingSuccess error", th);
        }
    }

    @Override
    public int getWinPrice() {
        return bidPrice;
    }

    @Override
    public String getToken() {
        return null != adSlot ? adSlot.key : null;
    }

    @Override
    public void load() {
        String errorDetail;
        // Every failure below falls through to a single notifyResult with code 72002 and the TAG
        // plus a detail, for example "-110_activity is null"; a successful load returns before
        // that point.
        Activity activity = activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                try {
                    fullScreenAd = new FullScreenVideoAd(activity, adSlot.key, this, false);
                    // The app sid is applied only when the slot's extra has init_switch equal to 1
                    // and a non-blank app_sid.
                    if (adSlot.extra.getInt("init_switch") == 1) {
                        String appSid = adSlot.extra.getString("app_sid");
                        if (StringUtils.isNotBlank(appSid)) {
                            fullScreenAd.setAppSid(appSid);
                        }
                    }
                    fullScreenAd.load();
                    return;
                } catch (Throwable th) {
                    Logger.error(TAG, "load error", th);
                    // A throw from construction, configuration or load is reported by the
                    // exception's simple class name, such as "-110_NullPointerException".
                    errorDetail = "_" + th.getClass().getSimpleName();
                }
            } else {
                errorDetail = "_activity is finishing";
            }
        } else {
            errorDetail = "_activity is null";
        }
        if (null != requestController) {
            requestController.notifyResult(adSlot, 72002, TAG + errorDetail);
        }
    }

    /**
     * Loading alone does not make the adapter ready; it is handed on only from
     * onVideoDownloadSuccess.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onVideoDownloadSuccess() {
        // The whole video must be downloaded before the RequestController receives this adapter as
        // a loaded response.
        if (null != requestController) {
            requestController.handleResponse(adSlot, this);
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        // A failure both notifies the controller and records action 4 with code 12306; nothing is
        // recorded when there is no controller.
        if (null != requestController) {
            requestController.notifyResult(adSlot, 12306, "onVideoDownloadFailed");
            AdRecordManager.recordAction(adSlot, 4, 12306, "onVideoDownloadFailed");
        }
    }

    @Override
    public void playCompletion() {

    }

    @Override
    public void onAdShow() {
        // A single show event fires both the shown and the exposed callbacks, the exposure with a
        // null second argument.
        if (null != eventListener) {
            eventListener.onAdShown(adSlot);
            eventListener.onAdExposed(adSlot, null);
        }
    }

    @Override
    public int getRewardLevel() {
        return 2;
    }

    @Override
    public void onAdClick() {
        if (null != eventListener) {
            eventListener.onAdClicked(adSlot);
        }
    }

    @Override
    public void onAdClose(float v) {
        if (null != eventListener) {
            eventListener.onAdClosed(adSlot);
        }
    }

    @Override
    public void onAdSkip(float v) {
        if (null != eventListener) {
            eventListener.onAdSkipped(adSlot);
        }
    }

    @Override
    public void onAdFailed(String s) {
        if (null != requestController) {
            requestController.notifyResult(adSlot, 12306, s);
            AdRecordManager.recordAction(adSlot, 4, 12306, s);
        }
    }

    @Override
    public void show(@NonNull final Activity activity, @NonNull final ViewGroup viewGroup) {
        // When the ad is not ready, nothing is shown and error 73003 is raised instead. When
        // fullScreenAd is null or show throws, the throwable becomes error 73002 with the TAG and
        // its class name. Neither argument is used here.
        try {
            if (fullScreenAd.isReady()) {
                fullScreenAd.show();
            } else {
                if (null != eventListener) {
                    eventListener.onAdShowError(adSlot, 73003, "广告过期，请重新请求", "isReady == false");
                }
            }
        } catch (Throwable th) {
            Logger.error(TAG, "show error", th);
            if (null != eventListener) {
                eventListener.onAdShowError(adSlot, 73002, "播放错误，请重新请求", TAG + "_" + th.getClass().getSimpleName());
            }
        }
    }
}
