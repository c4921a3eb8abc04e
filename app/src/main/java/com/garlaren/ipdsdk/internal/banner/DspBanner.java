/*
 * Adapts the Dsp SDK's banner to the shared banner base. loadAdInternal builds a request from the
 * slot key and optional user and app ids, then hands it to the SDK's load manager with itself as
 * listener. onBannerAdLoad keeps the returned ad and reports it through handleResponse, and
 * showBannerAd later attaches that ad's view. Load errors go to notifyResult, while show, click,
 * close and show-error callbacks go to the event listener, so bannerAd must be set by a load
 * before showing.
 */
package com.garlaren.ipdsdk.internal.banner;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspBannerAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspBannerAdRequest;
import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.List;

public class DspBanner extends AbstractBannerAd implements DspLoadManager.BannerAdListener, DspBannerAd.InteractionListener {

    public static final String ERROR_TAG = "-405";

    public final String userId;
    public DspBannerAd bannerAd;

    public DspBanner(RequestController requestController, AdEventListener<IPDBannerAd.InteractionListener> eventListener,
                     String posId, Rule adSlot, String userId) {
        super(requestController, eventListener, posId, adSlot);
        this.userId = userId;
    }

    @Override
    public void loadAdInternal() {
        String detail = "";
        // Without an app context nothing is attempted, and the generic 72002 failure with a bare
        // "-405" tag is reported below.
        if (IPDImpl.getInstance().getAppContext() != null) {
            DspLoadManager manager = Dsp.getLoadManager();
            // A missing load manager means the SDK is not ready; this reports 72006 and returns
            // without the generic failure.
            if (manager == null) {
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72006,
                            "渠道初始化未完成");
                }
                return;
            }
            try {
                DspBannerAdRequest request = new DspBannerAdRequest(adSlot.key);
                if (StringUtils.isNotBlank(userId)) {
                    request.setUserId(userId);
                }
                // The app id is applied only when the slot's init_switch is 1 and the value is
                // non-blank.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String appId = adSlot.extra.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        request.setAppId(appId);
                    }
                }
                manager.loadBannerAd(request, this);
                return;
            } catch (Throwable e) {
                Logger.logError(ERROR_TAG, "loadBannerAd error", e);
                detail = "" + e.getClass().getSimpleName();
            }
        }
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, ERROR_TAG + detail);
        }
    }

    @Override
    public void showBannerAd(@NonNull ViewGroup parent) {
        showBannerAd(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void showBannerAd(@NonNull ViewGroup parent, @NonNull ViewGroup.LayoutParams params) {
        try {
            // Registers this as the ad's interaction listener before the view is added, so show,
            // click and close callbacks reach the event listener. If bannerAd is still null, the
            // exception lands in the catch and becomes show error 73002.
            bannerAd.setInteractionListener(this);
            parent.removeAllViews();
            parent.addView(bannerAd.getBannerView(parent.getContext()), params);
        } catch (Throwable e) {
            Logger.logError(ERROR_TAG, "getBannerView error", e);
            if (eventListener != null) {
                eventListener.onShowError(adSlot, 73002, "",
                        ERROR_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onLoadError(int code, String message) {
        // The SDK's own code and message are passed through unchanged, and the action is recorded
        // only when a controller exists.
        if (requestController != null) {
            requestController.notifyResult(adSlot, code, message);
            AdRecordManager.recordAction(adSlot, 4, code, message);
        }
    }

    @Override
    public void onBannerAdLoad(@NonNull List<DspBannerAd> list) {
        if (requestController != null) {
            // Only the first ad of the list is kept, and it is stored before handleResponse so it
            // is in place for any show that follows.
            bannerAd = list.get(0);
            requestController.handleResponse(adSlot, this);
        }
    }

    @Override
    public void onBannerAdShow() {
        if (eventListener != null) {
            eventListener.onShow(adSlot);
        }
    }

    @Override
    public void onBannerAdShowError(int errorCode, String extra) {
        if (eventListener != null) {
            // Reports 73006 with the SDK code and extra joined, so code 5 and extra "x" give
            // "5|x", and records the raw code.
            eventListener.onShowError(adSlot, 73006, extra, errorCode + "|" + extra);
            AdRecordManager.recordAction(adSlot, 4, errorCode, extra);
        }
    }

    @Override
    public void onBannerAdClick() {
        if (eventListener != null) {
            eventListener.onClick(adSlot);
        }
    }

    @Override
    public void onBannerAdClose() {
        if (eventListener != null) {
            eventListener.onClose(adSlot);
        }
    }
}
