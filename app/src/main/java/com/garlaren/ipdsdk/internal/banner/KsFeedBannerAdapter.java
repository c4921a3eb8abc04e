/*
 * Loads one feed ad from the KsAdSDK load manager for a banner slot and renders it into a host
 * container. loadAdInternal starts the request with this adapter as the FeedAdListener. Failures
 * found before the request is sent are reported straight to the RequestController with
 * notifyResult: no app context, no load manager, a non-numeric slot key, or an exception from the
 * request call. onError and onFeedAdLoad deliver the asynchronous result. A successful load stores
 * the first ad in feedAd and hands the adapter to handleResponse, and showBannerAd relies on that
 * having happened.
 */
package com.garlaren.ipdsdk.internal.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * 横幅广告数据加载的代理实现类
 */
public class KsFeedBannerAdapter extends AbstractBannerAd
        implements KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {

    /**
     * Prefix for this adapter's log entries and its failure detail strings.
     */
    public static final String FEED_ERROR_PREFIX = "-401";

    /**
     * First ad from the last successful load, set in onFeedAdLoad and read by showBannerAd; it
     * stays null until a load succeeds.
     */
    public KsFeedAd feedAd;

    public KsFeedBannerAdapter(RequestController responseCallback, AdEventListener<IPDBannerAd.InteractionListener> eventListener,
                        String posId, Rule adSlot) {
        super(responseCallback, eventListener, posId, adSlot);
    }

    @Override
    public void loadAdInternal() {
        // Assigned only on the paths that fall through to the final 72002 report: empty when there
        // is no app context, or the exception's simple class name when the request call throws.
        String detail;
        if (IPDImpl.getInstance().getAppContext() != null) {
            // 获取LoadManager
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            // A null load manager is taken to mean the ad SDK is not initialized, so code 72006 is
            // reported and no request is made.
            if (loadManager == null) {
                // SDK没有初始化，未完成Init -> 返回无广告
                if (responseCallback != null) {
                    responseCallback.notifyResult(adSlot, 72006, "渠道初始化未完成");
                }
                return;
            }
            long ksPosId;
            // adSlot.key must parse as a long because KsScene.Builder takes a numeric ID: "12345"
            // gives 12345L, while "abc" is reported as configuration error 72007.
            try {
                // posId必须为数字
                ksPosId = Long.parseLong(this.adSlot.key);
            } catch (NumberFormatException ignore) {
                // 该错误是配置错误 -> posId不为Long -> 返回无广告
                if (responseCallback != null) {
                    responseCallback.notifyResult(adSlot, 72007, "渠道配置错误");
                }
                return;
            }
            try {
                // Asks for exactly one ad. On success the method returns without notifying anyone,
                // because the result arrives later through onFeedAdLoad or onError.
                loadManager.loadConfigFeedAd(
                        new KsScene.Builder(ksPosId).adNum(1).build(),
                        this
                );
                // 等待广告回传
                return;
            } catch (Throwable t) {
                Logger.logError(FEED_ERROR_PREFIX, "loadConfigFeedAd error", t);
                // No separator is added here, so an IllegalStateException yields the message
                // "-401IllegalStateException".
                detail = "" + t.getClass().getSimpleName();
            }
        } else {
            detail = "";
        }
        if (responseCallback != null) {
            // 返回无广告
            responseCallback.notifyResult(adSlot, 72002, FEED_ERROR_PREFIX + detail);
        }
    }

    /**
     * Passes the SDK's code and message through unchanged, then records action type 4 for the
     * slot; neither happens when responseCallback is null.
     */
    public void onError(int code, String msg) {
        if (responseCallback != null) {
            // 出错或者返回无广告
            responseCallback.notifyResult(adSlot, code, msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }

    public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
        // Only the first entry is used. A null list, an empty list or a null first entry is
        // reported as empty result 72008. feedAd is stored only when responseCallback is present.
        if (adList != null && adList.size() > 0 && adList.get(0) != null && responseCallback != null) {
            // 返回匹配广告可展示
            feedAd = adList.get(0);
            responseCallback.handleResponse(adSlot, this);
        } else {
            // 返回无广告
            if (responseCallback != null) {
                responseCallback.notifyResult(adSlot, 72008, "渠道返回为空");
            }
        }
    }

    /**
     * Download tip dialog events need no notification.
     */
    public void onDownloadTipsDialogShow() {
    }

    public void onDownloadTipsDialogDismiss() {
    }

    /**
     * Has no once-only guard, so each show callback from the SDK sends another exposure
     * notification.
     */
    public void onAdShow() {
        // [容器开始展示]
        if (interactionListener != null) {
            interactionListener.notifyExposure(adSlot);
        }
    }

    public void onDislikeClicked() {
        // [点击关闭]
        if (interactionListener != null) {
            interactionListener.notifyClose(adSlot);
        }
    }

    public void onAdClicked() {
        // 上报点击
        if (interactionListener != null) {
            interactionListener.notifyClick(adSlot);
        }
    }

    /**
     * Default size is the full container width with wrapped height.
     */
    public void showBannerAd(@NonNull ViewGroup containerView) {
        // 自行定义横幅广告的尺寸
        showBannerAd(containerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    public void showBannerAd(@NonNull ViewGroup containerView, @NonNull ViewGroup.LayoutParams layoutParams) {
        // The listener and the muted video config are applied on every call, before the view is
        // built, so events from this rendering reach onAdShow, onDislikeClicked and onAdClicked.
        try {
            // 设置广告监听器
            feedAd.setAdInteractionListener(this);
            // 设置视频配置
            feedAd.setVideoPlayConfig(
                    new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(false)  //无声音
                            .build()
            );
            // 获取渲染好的View
            View view = feedAd.getFeedView(containerView.getContext());
            if (view != null) {
                // Clears existing children so the container holds only the ad view.
                containerView.removeAllViews();
                containerView.addView(view, layoutParams);
            } else {
                // [广告展示失败(Banner场景)]
                if (interactionListener != null) {
                    interactionListener.notifyShowError(adSlot, 73006, "返回视图为空", "getFeedView return null");
                }
            }
        } catch (Throwable t) {
            Logger.logError(FEED_ERROR_PREFIX, "addView error", t);
            // [容器展示失败]
            if (interactionListener != null) {
                // Any exception is reported as 73002 with a separated detail, e.g.
                // "-401_NullPointerException"; a null view is reported as 73006 instead.
                interactionListener.notifyShowError(
                        adSlot, 73002, "", FEED_ERROR_PREFIX + "_" + t.getClass().getSimpleName()
                );
            }
        }
    }
}
