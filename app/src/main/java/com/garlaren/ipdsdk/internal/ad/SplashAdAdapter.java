/*
 * Wraps a third-party splash ad for the SDK's request flow and draws it into a container that the
 * caller supplies. load sets fixed request parameters, builds the ad and starts the request. A
 * cache-success callback hands the adapter to the RequestController, and failure callbacks go
 * through notifyResult and are recorded. getPrice and reportResult take part in bidding, with the
 * won price kept for getWinPrice, and display events after show are forwarded to the
 * AdEventListener.
 */
package com.garlaren.ipdsdk.internal.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.garlaren.ipdsdk.ad.IPDSplashAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

public class SplashAdAdapter extends AdAdapterBase implements BidInfo, SplashInteractionListener {

    public static final String TAG = "-109";
    /**
     * Null until load constructs it; pricing, bid reporting and show all use it.
     */
    public SplashAd splashAd;
    public int bidPrice;

    public SplashAdAdapter(Activity activity, RequestController requestController,
            AdEventListener<IPDSplashAd.InteractionListener> eventListener, String posId, Rule adSlot) {
        super(activity, requestController, eventListener, posId, adSlot);
    }

    @Override
    public int getPrice() {
        // The eCPM level arrives as a string and is parsed: "120" gives 120, while a null ad or a
        // null or non-numeric level returns -2.
        try {
            if (null != splashAd) {
                return Integer.parseInt(splashAd.getECPMLevel());
            }
        } catch (Throwable th) {
            Logger.error(TAG, "hECPM error", th);
        }
        return -2;
    }

    @Override
    public void reportResult(boolean success, int type, int bidPrice, int losePrice, int errorCode) {
        // The parameter shadows the field, so the field is set through this. If splashAd is null
        // or the SDK throws, the throwable is logged and swallowed, but a won price is still
        // stored because the assignment comes first.
        try {
            if (success) {
                // The winning price is kept for getWinPrice. Until a bid is won it stays 0.
                this.bidPrice = bidPrice;
                splashAd.biddingSuccess(String.valueOf(bidPrice));
            } else {
                // A loss sends the toErrorCode result to the ad as a string.
                splashAd.biddingFail(String.valueOf(toErrorCode(errorCode)));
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
        Activity activity = activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                try {
                    // Every request extra is passed as a string, including the timeout value 3000
                    // and three flags set to "true".
                    RequestParameters requestParameters = new RequestParameters.Builder()
                            .addExtra("timeout", String.valueOf(3000))
                            .addExtra("displayDownloadInfo", "true")
                            .addExtra("use_dialog_frame", "true")
                            .addExtra("loadAfterCacheEnd", "true")
                            .build();
                    splashAd = new SplashAd(activity, adSlot.key, requestParameters, this);
                    // As in the full-screen adapter, the app sid is set only when init_switch is 1
                    // and app_sid is not blank.
                    if (adSlot.extra.getInt("init_switch") == 1) {
                        String appSid = adSlot.extra.getString("app_sid");
                        if (StringUtils.isNotBlank(appSid)) {
                            splashAd.setAppSid(appSid);
                        }
                    }
                    splashAd.load();
                    return;
                } catch (Throwable th) {
                    Logger.error(TAG, "load error", th);
                    errorDetail = "_" + th.getClass().getSimpleName();
                }
            } else {
                errorDetail = "_activity is finishing";
            }
        } else {
            errorDetail = "_activity is null";
        }
        // Reached only on failure, with a message such as "-109_activity is finishing" or "-109_"
        // plus the exception's class name.
        if (null != requestController) {
            requestController.notifyResult(adSlot, 72002, TAG + errorDetail);
        }
    }

    @Override
    public void onAdDismissed() {
        if (null != eventListener) {
            eventListener.onAdClosed(adSlot);
        }
    }

    /**
     * Only the shown callback fires here; unlike the full-screen adapter, no exposure event is
     * sent.
     */
    @Override
    public void onAdPresent() {
        if (null != eventListener) {
            eventListener.onAdShown(adSlot);
        }
    }

    @Override
    public void onAdFailed(String s) {
        //失败
        if (null != requestController) {
            requestController.notifyResult(adSlot, 12306, s);
            AdRecordManager.recordAction(adSlot, 4, 12306, s);
        }
    }

    @Override
    public void onAdClick() {
        if (null != eventListener) {
            eventListener.onAdClicked(adSlot);
        }
    }

    @Override
    public void onLpClosed() {

    }

    /**
     * Loading is not enough here either; the adapter is handed over only after onAdCacheSuccess.
     */
    @Override
    public void onADLoaded() {

    }

    @Override
    public void onAdCacheSuccess() {
        // The ad must be cached before the RequestController receives this adapter as a loaded
        // response.
        if (null != requestController) {
            requestController.handleResponse(adSlot, this);
        }
    }

    @Override
    public void onAdCacheFailed() {
        //缓存失败
        if (null != requestController) {
            // Records action 4 with code 12306 alongside the controller notice, and does neither
            // when there is no controller.
            requestController.notifyResult(adSlot, 12306, "onAdCacheFailed");
            AdRecordManager.recordAction(adSlot, 4, 12306, "onAdCacheFailed");
        }
    }

    @Override
    public void show(@NonNull final Activity activity, @NonNull final ViewGroup viewGroup) {
        try {
            // The ad is drawn into viewGroup, and the activity argument is unused. If load never
            // ran, the resulting throwable is caught and reported as error 73002.
            splashAd.show(viewGroup);
        } catch (Throwable th) {
            Logger.error(TAG, "show error", th);
            if (null != eventListener) {
                eventListener.onAdShowError(adSlot, 73002, "播放错误，请重新请求", TAG + "_" + th.getClass().getSimpleName());
            }
        }
    }
}
