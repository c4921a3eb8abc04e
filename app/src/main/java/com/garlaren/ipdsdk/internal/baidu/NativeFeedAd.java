/*
 * Loads one Baidu native feed ad and shows it as a card in a dialog, in place of an interstitial
 * or full-screen ad. loadAd sizes the request from the app's display and passes this object to
 * BaiduNativeManager as the load listener. onNativeLoad keeps the first response and reports
 * success to the RequestController only if that response has an image URL; other load outcomes are
 * reported as failures and recorded. Every show method goes through showAd, which checks the
 * stored response and builds the card in render, after which exposure and click callbacks are
 * forwarded to interactionListener.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.garlaren.dsp.open.IPDGlideHelper;
import com.garlaren.ipdsdk.R;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.dialog.AdDialog;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度原生信息流
 */
public class NativeFeedAd extends AbstractInterstitialAd implements BaiduNativeManager.FeedAdListener, NativeResponse.AdInteractionListener {

    public static final String TAG = "-311";

    /**
     * Set by onNativeLoad from the first loaded response. It stays null until then, which makes
     * isAvailable return false.
     */
    public XAdNativeResponse nativeResponse;
    /**
     * Kept so the close button can dismiss the dialog; it is set back to null on close.
     */
    public AdDialog dialog;

    public NativeFeedAd(RequestController requestController, AdEventListener<Object> eventListener, String posId, Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    /**
     * The result arrives later through onNativeLoad, onNativeFail or onNoAd. This method reports
     * failure itself, with 72002 and TAG plus a short reason, only when the context is missing or
     * building the request throws.
     */
    @Override public void loadAd() {
        final Context context = IPDImpl.getInstance().getAppContext();
        String msg;
        if (context == null) {
            msg = "_context is null";
        } else {
            try {
                //卡片广告页面尺寸
                final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                // Request width is the screen width minus 160 pixels and height is three fifths of
                // the screen height, so a 1080x2340 display gives 920 by 1404.
                int width = metrics.widthPixels - 160;
                //最大高度3/5
                int height = (int) (metrics.heightPixels * 3 / 5.0F);

                // The download policy is 2 when the slot's extra asks for download confirmation
                // and 3 otherwise.
                RequestParameters requestParameters = new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(adSlot.extra.isDownloadConfirm() ? 2 : 3)
                        .setWidth(width)
                        .setHeight(height)
                        .build();

                BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, adSlot.key);
                // setAppSid is called only when init_switch is 1 and app_sid is not blank.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String sid = adSlot.extra.getString("app_sid");
                    if (StringUtils.isNotBlank(sid)) {
                        baiduNativeManager.setAppSid(sid);
                    }
                }
                baiduNativeManager.loadFeedAd(requestParameters, this);
                // Returning here skips the failure report below, which runs only for a null
                // context or a throw.
                return;
            } catch (Throwable e) {
                Logger.error(TAG, "loadFeedAd error", e);
                msg = "_" + e.getClass().getSimpleName();
            }
        }

        if (requestController != null) {
            requestController.onLoadFailed(adSlot, 72002, TAG + msg);
        }
    }

    /**
     * Renders only while the response is still usable. A throw from render becomes error 73002 and
     * an unusable response becomes 73003, sent only if interactionListener is set.
     */
    public final void showAd(Activity activity) {
        if (isAvailable(activity)) {
            try {
                render(activity);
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
        showAd(activity);
    }

    /**
     * Returns false with no response, otherwise the response's own isAdAvailable result; if that
     * call throws, the ad counts as available.
     */
    public boolean isAvailable(Context context) {
        if (nativeResponse == null) {
            return false;
        }

        try {
            return nativeResponse.isAdAvailable(context);
        } catch (Throwable ignored) {
        }
        return true;
    }

    @Override public int getRewardLevel() {
        return 0;
    }

    @Override public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) interactionListener.setRewardListener(listener);
    }

    @Override public void showInterstitialAd(@NonNull Activity activity) {
        showAd(activity);
    }

    @Override public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        showAd(activity);
    }

    /**
     * SDK load failures pass through with the SDK's code and message; with no controller, nothing
     * is reported or recorded.
     */
    @Override public void onNativeFail(int code, String message) {
        if (requestController != null) {
            requestController.onLoadFailed(adSlot, code, message);
            AdRecordManager.record(adSlot, 4, code, message);
        }
    }

    @Override public void onNativeLoad(List<NativeResponse> list) {
        if (list != null && list.size() > 0) {
            NativeResponse nativeResponse = list.get(0);
            if (nativeResponse != null) {
                try {
                    // Only the first element is used. The cast sits inside the try, so a response
                    // of another type is logged and ends in the empty-response failure below. The
                    // field is set before the controller check.
                    this.nativeResponse = (XAdNativeResponse) nativeResponse;
                    if (requestController == null) return;

                    // A response without a main image URL is rejected with 72008; render loads
                    // this URL into the poster view.
                    if (TextUtils.isEmpty(this.nativeResponse.getImageUrl())) {
                        requestController.onLoadFailed(adSlot, 72008, "getImageUrl() return null");
                        AdRecordManager.record(adSlot, 4, 72008, "\u5e7f\u544a\u7d20\u6750\u4e3a\u7a7a");
                        return;
                    }

                    requestController.handleResponse(adSlot, this);
                    return;
                } catch (Throwable e) {
                    Logger.error(TAG, "cast error", e);
                }
            }
        }

        // Reached for a null or empty list, a null first element or a throw above.
        if (requestController != null) {
            requestController.onLoadFailed(adSlot, 72008, "response is empty");
            AdRecordManager.record(adSlot, 4, 72008, "response is empty");
        }
    }

    @Override public void onNoAd(int code, String message) {
        if (requestController != null) {
            requestController.onLoadFailed(adSlot, code, message);
            AdRecordManager.record(adSlot, 4, code, message);
        }
    }

    @Override public void onVideoDownloadFailed() {
        if (requestController != null) {
            requestController.onLoadFailed(adSlot, 72008, "\u89c6\u9891\u7f13\u5b58\u5931\u8d25");
            AdRecordManager.record(adSlot, 4, 72008, "\u89c6\u9891\u7f13\u5b58\u5931\u8d25");
        }
    }

    @Override public void onVideoDownloadSuccess() {

    }

    /**
     * This arrives after showing, so it goes to interactionListener as 73006 with the SDK code
     * appended, and is recorded.
     */
    @Override public void onADExposureFailed(int errorCode) {
        if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73006, "\u6e32\u67d3\u5931\u8d25-" + errorCode, String.valueOf(errorCode));
            AdRecordManager.record(adSlot, 4, 73006, "\u6e32\u67d3\u5931\u8d25-" + errorCode);
        }
    }

    @Override public void onADExposed() {
        if (interactionListener != null) interactionListener.onAdShow(adSlot);
    }

    @Override public void onADStatusChanged() {

    }

    @Override public void onAdClick() {
        if (interactionListener != null) interactionListener.onAdClick(adSlot);
    }

    @Override public void onAdUnionClick() {

    }

    @Override public void onLpClosed() {

    }

    /**
     * Assumes nativeResponse is set, which showAd checks first. The card is filled from the
     * response, its views are registered with it, and it is shown in a new AdDialog.
     */
    public final void render(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ipd_feed_native_vertical, null, false);
        ViewGroup clickContainer = view.findViewById(R.id.ipd_feed_content);
        ImageView posterView = view.findViewById(R.id.ipd_feed_poster);
        ImageView iconView = view.findViewById(R.id.ipd_feed_icon);
        ImageView logoView = view.findViewById(R.id.ipd_feed_ad_logo);
        ImageView unionView = view.findViewById(R.id.ipd_feed_union_logo);
        TextView titleView = view.findViewById(R.id.ipd_feed_title);
        TextView descView = view.findViewById(R.id.ipd_feed_desc);
        TextView ctaView = view.findViewById(R.id.ipd_feed_cta);
        View closeButton = view.findViewById(R.id.ipd_feed_close_btn);

        // 手动关闭广告按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            // Dismissal is guarded so that the reward and close events still fire if it throws;
            // onReward is sent before onAdClose.
            @Override public void onClick(View v) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = null;
                } catch (Throwable e) {
                    Logger.log(e);
                }

                if (interactionListener != null) {
                    interactionListener.onReward(adSlot, null);
                    interactionListener.onAdClose(adSlot);
                }
            }
        });

        // 填充创意
        titleView.setText(nativeResponse.getTitle());
        descView.setText(nativeResponse.getDesc());
        String actText = nativeResponse.getActButtonString();
        // With no button text from the SDK, one of two fixed labels is picked by whether the ad
        // needs an app download.
        if (TextUtils.isEmpty(actText)) {
            actText = nativeResponse.isNeedDownloadApp() ? "\u7acb\u5373\u4e0b\u8f7d" : "\u67e5\u770b\u8be6\u60c5";
        }
        ctaView.setText(actText);

        // 图片
        IPDGlideHelper.loadImage(activity, logoView, nativeResponse.getAdLogoUrl());
        IPDGlideHelper.loadImage(activity, unionView, nativeResponse.getBaiduLogoUrl());
        IPDGlideHelper.loadImage(activity, iconView, nativeResponse.getIconUrl());
        IPDGlideHelper.loadImage(activity, posterView, nativeResponse.getImageUrl());

        // 设置广告可点击的部分
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // The same five views go into clickViews when download confirmation is on and into
        // creativeViews otherwise, and the other list is passed empty. This object is the
        // interaction listener, so exposure and click callbacks come back here.
        if (adSlot.extra.isDownloadConfirm()) {
            clickViews.add(ctaView);
            clickViews.add(posterView);
            clickViews.add(iconView);
            clickViews.add(titleView);
            clickViews.add(descView);
        } else {
            creativeViews.add(ctaView);
            creativeViews.add(posterView);
            creativeViews.add(iconView);
            creativeViews.add(titleView);
            creativeViews.add(descView);
        }
        nativeResponse.registerViewForInteraction(clickContainer, clickViews, creativeViews, this);

        try {
            // The dialog is stored before show so the close button can reach it. If creating or
            // showing it throws, error 73006 goes to interactionListener.
            dialog = new AdDialog(activity, view);
            dialog.show();
        } catch (Throwable e) {
            Logger.error(TAG, e);
            if (interactionListener != null)
                interactionListener.onAdError(adSlot, 73006, "\u7d20\u6750\u52a0\u8f7d\u5931\u8d25", e.getClass().getSimpleName());
        }
    }
}
