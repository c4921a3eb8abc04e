/*
 * Creates a UnifiedBannerView for a banner slot on a live Activity, lets it fetch and render, and
 * reports the outcome to RequestController through the inner UnifiedBannerListener. The banner
 * view itself is what gets displayed: loadAdInternal creates bannerView, and showBannerAd adds it
 * to the container, with createLayoutParams deriving a size when none is given. The flags
 * loadFailed, adReceived and exposed stop repeated SDK callbacks from producing duplicate reports.
 * Closing the ad runs destroy before close is notified.
 */
package com.garlaren.ipdsdk.internal.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.internal.download.DownloadConfirmListeners;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.DisplayUtils;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

/**
 * 横幅广告数据加载的代理实现类
 */
public class UnifiedBannerAdapter extends AbstractBannerAd {

    /**
     * Prefix for this adapter's log entries and its failure detail strings.
     */
    public static final String BANNER_ERROR_PREFIX = "-402";

    /**
     * Needed to construct the banner view. A null or finishing Activity stops the load.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Refresh interval in seconds. A nonzero value is clamped into 30..120 at load time and the
     * result overwrites this field; 0 passes through unchanged.
     */
    public int refreshInterval;
    /**
     * A positive value replaces the adaptive maximum width.
     */
    public final int maxWidthDp;
    /**
     * Set on the first onNoAD; any later no-ad callback is treated as a show error.
     */
    public boolean loadFailed;
    public boolean adReceived;
    public boolean exposed;
    public UnifiedBannerView bannerView;

    public UnifiedBannerAdapter(Activity activity, RequestController responseCallback, AdEventListener<IPDBannerAd.InteractionListener> eventListener,
                         String posId, Rule adSlot, int refreshInterval, int maxWidthDp) {
        super(responseCallback, eventListener, posId, adSlot);
        this.activityRef = new WeakReference<Activity>(activity);
        this.refreshInterval = refreshInterval;
        this.maxWidthDp = maxWidthDp;
    }

    /**
     * 计算广告大小：宽度取配置宽度，未配置时取容器宽度与屏幕宽度60%中的较大者，且不超过屏幕宽度；宽高比为6.4
     *
     * @param containerView 广告容器
     * @return 广告大小
     */
    public final ViewGroup.LayoutParams createLayoutParams(ViewGroup containerView) {
        // 默认尺寸
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // 尝试计算自适应尺寸
        if (containerView.getContext() != null) {
            try {
                // 获取屏幕宽度
                DisplayMetrics displayMetrics = containerView.getContext().getResources().getDisplayMetrics();
                float adaptiveWidth = displayMetrics.widthPixels;
                float containerWidth = containerView.getWidth();
                // Example with a 1080 px screen, a 900 px container and maxWidthDp 0: max(900,
                // 648) = 900 and min(900, 1080) = 900, giving a height of round(140.625) = 141. A
                // container not yet laid out has width 0, which gives 648 x 101.
                float maxWidthPx = maxWidthDp > 0
                        ? DisplayUtils.dpToPx(containerView.getContext(), maxWidthDp)
                        : Math.max(containerWidth, adaptiveWidth * 0.6F);
                // 不宽于屏幕宽度
                adaptiveWidth = Math.min(maxWidthPx, adaptiveWidth);
                layoutParams = new ViewGroup.LayoutParams((int) adaptiveWidth, Math.round(adaptiveWidth / 6.4F));
            } catch (Throwable t) {
                // On failure, the default MATCH_PARENT x WRAP_CONTENT params are returned.
                Logger.logThrowable(t);
            }
        }
        return layoutParams;
    }

    @Override
    public void destroy() {
        UnifiedBannerView bannerView = this.bannerView;
        if (bannerView != null) {
            // Detaching and destroying each have their own try, so a failed removal still lets the
            // view be destroyed.
            try {
                ViewParent parent = bannerView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.bannerView);
                }
            } catch (Throwable t) {
                Logger.logThrowable(t);
            }
            try {
                bannerView.destroy();
            } catch (Throwable t) {
                Logger.logError(BANNER_ERROR_PREFIX, "destroy error", t);
            }
        }
        this.bannerView = null;
    }

    @Override
    public void loadAdInternal() {
        Activity activity = activityRef.get();
        String detail;
        if (activity != null) {
            if (!activity.isFinishing()) {
                try {
                    // Each call builds a fresh view with a new listener instance. The listener
                    // reads and writes this adapter's flags through the outer instance.
                    bannerView = new UnifiedBannerView(activity, adSlot.key, new UnifiedBannerListener());
                    // 设置广告轮播时间，为0或30~120之间的数字，单位为s,0标识不自动轮播
                    if (refreshInterval != 0) {
                        // For example, 10 becomes 30 and 150 becomes 120. setRefresh is called
                        // even for 0, which turns refresh off.
                        refreshInterval = Math.max(refreshInterval, 30);
                        refreshInterval = Math.min(refreshInterval, 120);
                    }
                    bannerView.setRefresh(refreshInterval);
                    // The download confirmation listener is attached only when the slot's extra
                    // settings enable it.
                    if (adSlot.extra.isDownloadConfirmEnabled()) {
                        // 下载确认弹窗
                        bannerView.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                    }
                    // 拉取广告并渲染
                    bannerView.loadAD();
                    // 等待广告回传
                    return;
                } catch (Throwable t) {
                    Logger.logError(BANNER_ERROR_PREFIX, "loadAD error", t);
                    // This adapter adds an underscore separator, e.g. "-402_activity is null".
                    detail = "_" + t.getClass().getSimpleName();
                }
            } else {
                detail = "_activity is finishing";
            }
        } else {
            detail = "_activity is null";
        }
        if (responseCallback != null) {
            // 返回无广告
            responseCallback.notifyResult(adSlot, 72002, BANNER_ERROR_PREFIX + detail);
        }
    }

    /**
     * The size is derived from the container and screen instead of plain full width.
     */
    public void showBannerAd(@NonNull ViewGroup containerView) {
        // 自行定义横幅广告的尺寸
        showBannerAd(containerView, createLayoutParams(containerView));
    }

    public void showBannerAd(@NonNull ViewGroup containerView, @NonNull ViewGroup.LayoutParams layoutParams) {
        try {
            // Adds bannerView itself; any exception is reported as 73002.
            containerView.removeAllViews();
            containerView.addView(bannerView, layoutParams);
        } catch (Throwable t) {
            Logger.logError(BANNER_ERROR_PREFIX, "addView error", t);
            // [容器展示失败]
            if (interactionListener != null) {
                interactionListener.notifyShowError(adSlot, 73002, "", BANNER_ERROR_PREFIX + "_" + t.getClass().getSimpleName());
            }
        }
    }

    /**
     * AD数据监听
     */
    public class UnifiedBannerListener implements UnifiedBannerADListener {

        /**
         * The first call reports the SDK code and message with notifyResult and records action
         * type 4. Later calls report show error 73003 with detail "code|msg", e.g. code 100 and
         * message "x" give "100|x". loadFailed is set even when responseCallback is null.
         */
        public void onNoAD(AdError error) {
            // 之前已回调过无广告时，按展示失败上报
            if (loadFailed) {
                if (interactionListener != null) {
                    interactionListener.notifyShowError(adSlot, 73003, "", error.getErrorCode() + "|" + error.getErrorMsg());
                }
                return;
            }
            loadFailed = true;
            if (responseCallback != null) {
                // 返回无广告
                responseCallback.notifyResult(adSlot, error.getErrorCode(), error.getErrorMsg());
                AdRecordManager.recordAction(adSlot, 4, error.getErrorCode(), error.getErrorMsg());
            }
        }

        public void onADReceive() {
            // 避免重复回传
            if (!adReceived && responseCallback != null) {
                adReceived = true;
                // 返回匹配广告可展示
                responseCallback.handleResponse(adSlot, UnifiedBannerAdapter.this);
            }
        }

        public void onADExposure() {
            // 曝光只上报一次
            if (!exposed && interactionListener != null) {
                exposed = true;
                // [容器开始展示]
                interactionListener.notifyExposure(adSlot);
            }
        }

        /**
         * destroy removes the view from its container and releases it before the close is
         * reported.
         */
        public void onADClosed() {
            // 销毁广告位
            destroy();
            // [点击关闭]
            if (interactionListener != null) {
                interactionListener.notifyClose(adSlot);
            }
        }

        public void onADClicked() {
            // 上报点击
            if (interactionListener != null) {
                interactionListener.notifyClick(adSlot);
            }
        }

        public void onADLeftApplication() {
        }

        public void onADOpenOverlay() {
        }

        public void onADCloseOverlay() {
        }
    }
}
