/*
 * Wraps a Baidu AdView as a banner. loadAdInternal builds the view for the slot key, registers
 * itself as the view's listener, sizes it and starts the request. The SDK's callbacks then route
 * results: a ready ad goes to the request controller's handleResponse, failures go to
 * notifyResult, and show, click and close go to the event listener. adView is shared state that
 * loading creates, showBannerAd places and destroy clears, so a load must finish before a show.
 */
package com.garlaren.ipdsdk.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.DisplayUtils;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BaiduBannerAd extends AbstractBannerAd implements AdViewListener {
    public static final String ERROR_TAG = "-404";

    /**
     * Held weakly so a pending ad does not keep the activity alive; if the activity has been
     * collected or is finishing, loading skips straight to the failure report.
     */
    public final WeakReference<Activity> activityRef;
    public AdView adView;
    public final int width;

    public BaiduBannerAd(Activity activity, RequestController requestController,
                         AdEventListener<IPDBannerAd.InteractionListener> eventListener, String posId, Rule adSlot, int adWidth) {
        super(requestController, eventListener, posId, adSlot);
        activityRef = new WeakReference<>(activity);
        width = adWidth;
    }

    @Override
    public void loadAdInternal() {
        String detail = "";
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            try {
                adView = new AdView(activity, adSlot.key);
                // When the slot's extra enables init_switch, a non-blank sid from the extra data
                // overrides the app sid for this view.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String sid = adSlot.extra.getString("");
                    if (StringUtils.isNotBlank(sid)) {
                        adView.setAppSid(sid);
                    }
                }
                adView.setListener(this);
                adView.setLayoutParams(createLayoutParams(activity));

                // The request is started by reflectively calling the view's declared callRequest
                // method. Returning on success keeps the failure report below from firing, and the
                // result arrives later through onAdReady or onAdFailed.
                try {
                    Method method = adView.getClass().getDeclaredMethod("callRequest");
                    method.setAccessible(true);
                    method.invoke(adView);
                    return;
                } catch (Throwable e) {
                    Logger.logError(ERROR_TAG, "callRequest error", e);
                    // A reflection failure reports the SDK version as the detail, so the message
                    // reads "-404" followed by that version.
                    detail = "" + AdSettings.getSDKVersion();
                }
            } catch (Throwable e) {
                Logger.logError(ERROR_TAG, "load error", e);
                detail = "" + e.getClass().getSimpleName();
            }
        }

        // Reached when the activity is gone or any step threw; with no activity the detail stays
        // empty and the message is just the tag.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, ERROR_TAG + detail);
        }
    }

    /**
     * Height is fixed at 3/20 of the width. For example, 360 dp at density 2 gives 360*2+0.5 =
     * 720.5, cast to 720 px wide, and 720/20*3 = 108 px tall.
     */
    public final ViewGroup.LayoutParams createLayoutParams(Context context) {
        int myWidth;
        if (width > 0) {
            myWidth = (int) DisplayUtils.dpToPx(context, width);
        } else {
            myWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return new ViewGroup.LayoutParams(myWidth,
                (int) (myWidth / 20f * 3));
    }

    public void showBannerAd(@NonNull ViewGroup parent) {
        showBannerAd(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears the parent before adding so only this banner is shown there; any exception is
     * reported as show error 73002 with the exception's simple name.
     */
    public void showBannerAd(@NonNull ViewGroup parent, @NonNull ViewGroup.LayoutParams params) {
        try {
            parent.removeAllViews();
            parent.addView(adView, params);
        } catch (Throwable e) {
            Logger.logError(ERROR_TAG, "addView error", e);
            if (eventListener != null) {
                eventListener.onShowError(adSlot, 73002, "",
                        ERROR_TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onAdReady(AdView adView) {
        if (requestController != null) {
            requestController.handleResponse(adSlot, this);
        }
    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        if (eventListener != null) {
            eventListener.onShow(adSlot);
        }
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        if (eventListener != null) {
            eventListener.onClick(adSlot);
        }
    }

    @Override
    public void onAdFailed(String reason) {
        // A null or empty reason is normalized to an empty string; the failure is reported as
        // 72008 and recorded only when a controller exists.
        if (TextUtils.isEmpty(reason)) {
            reason = "";
        }
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72008, reason);
            AdRecordManager.recordAction(adSlot, 4, 72008, reason);
        }
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
        if (eventListener != null) {
            eventListener.onClose(adSlot);
        }
        // Closing tears the view down, so a closed banner cannot be shown again without a new
        // load.
        destroy();
    }

    @Override
    public void destroy() {
        if (adView != null) {
            try {
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
            try {
                adView.destroy();
            } catch (Throwable e) {
                Logger.logError(ERROR_TAG, "destroy error", e);
            }
        }
        adView = null;
    }
}
