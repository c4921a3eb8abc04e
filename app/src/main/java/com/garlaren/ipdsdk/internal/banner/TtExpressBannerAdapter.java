/*
 * Requests one express banner from the TTAdSdk ad manager, waits for it to render, and places the
 * rendered view into a host container. loadAdInternal sizes the request with computeExpressSize
 * and passes this adapter as the load listener. onNativeExpressAdLoad keeps the first ad, applies
 * the carousel interval, registers this adapter as the interaction and dislike callback, and calls
 * render. Only onRenderSuccess stores expressView and hands the adapter to
 * RequestController.handleResponse, so showBannerAd depends on that order. Load and render errors
 * go through notifyResult, and destroy detaches the view and releases the ad.
 */
package com.garlaren.ipdsdk.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.DisplayUtils;
import com.garlaren.ipdsdk.internal.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 横幅广告数据加载的代理实现类
 */
public class TtExpressBannerAdapter extends AbstractBannerAd
        implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener,
        TTAdDislike.DislikeInteractionCallback {

    /**
     * Prefix for this adapter's log entries and its failure detail strings.
     */
    public static final String EXPRESS_ERROR_PREFIX = "-403";

    /**
     * Carousel interval in seconds, given by the caller. 0 disables it; any other value is clamped
     * into 30..120 when the ad loads, and the clamped value overwrites this field.
     */
    public int slideInterval;
    /**
     * Configured size in dp, used only when both width and height are positive.
     */
    public final int expressWidth;
    public final int expressHeight;
    /**
     * Held weakly so the adapter does not keep the Activity alive. It is read only when the
     * dislike callback is set, and may be null by then.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Set after the first exposure so that onAdShow reports only once per adapter.
     */
    public boolean shown;
    /**
     * Rendered view from onRenderSuccess; it is null until rendering succeeds.
     */
    public View expressView;
    public TTNativeExpressAd expressAd;

    public TtExpressBannerAdapter(Activity activity, RequestController responseCallback, AdEventListener<IPDBannerAd.InteractionListener> eventListener,
                           String posId, Rule adSlot, int slideInterval, int expressWidth, int expressHeight) {
        super(responseCallback, eventListener, posId, adSlot);
        this.activityRef = new WeakReference<Activity>(activity);
        this.slideInterval = slideInterval;
        this.expressWidth = expressWidth;
        this.expressHeight = expressHeight;
    }

    /**
     * 计算模板广告大小：优先使用配置的宽高，否则使用屏幕宽度（dp），高度为0
     *
     * @return 广告大小
     */
    public final Pair<Float, Float> computeExpressSize(Context context) {
        float expressWidth;
        float expressHeight = 0F;
        // A configured 320 x 50 gives (320, 50). If either value is zero or negative, the width
        // becomes the screen width in dp and the height stays 0.
        if (this.expressWidth > 0 && this.expressHeight > 0) {
            expressWidth = this.expressWidth;
            expressHeight = this.expressHeight;
        } else {
            // 尝试计算自适应尺寸
            try {
                expressWidth = DisplayUtils.getScreenWidthDp(context);
            } catch (Throwable t) {
                Logger.logError(EXPRESS_ERROR_PREFIX, "size error", t);
                // Fallback used when the screen width lookup throws.
                expressWidth = DisplayUtils.pxToDp(context, 1080F);
            }
        }
        return new Pair<Float, Float>(expressWidth, expressHeight);
    }

    @Override
    public void destroy() {
        // Uses a local copy so that the null check and the removal act on the same reference.
        View expressView = this.expressView;
        if (expressView != null) {
            try {
                ViewParent parent = expressView.getParent();
                // The view is removed from whatever parent currently holds it. A failure here is
                // only logged, so the ad below is still destroyed.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.expressView);
                }
            } catch (Throwable t) {
                Logger.logThrowable(t);
            }
        }
        TTNativeExpressAd expressAd = this.expressAd;
        if (expressAd != null) {
            try {
                expressAd.destroy();
            } catch (Throwable t) {
                Logger.logError(EXPRESS_ERROR_PREFIX, "destroy error", t);
            }
        }
        // Only expressAd is cleared; expressView keeps its reference.
        this.expressAd = null;
    }

    @Override
    public void loadAdInternal() {
        // Assigned only on the paths that reach the final 72002 report.
        String detail;
        // 获取ApplicationContext
        Context appContext = IPDImpl.getInstance().getAppContext();
        if (appContext != null) {
            try {
                // 获取TTAdManager对象
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                // 创建TTAdNative对象
                TTAdNative ttAdNative = ttAdManager.createAdNative(appContext);
                // A null TTAdNative is treated as the SDK not being initialized, and code 72006 is
                // reported.
                if (ttAdNative != null) {
                    // Both values are in dp; a height of 0 from computeExpressSize is passed on as
                    // it is.
                    Pair<Float, Float> layoutSize = computeExpressSize(appContext);
                    // One ad with deep links enabled and orientation value 1. The result arrives
                    // later through onNativeExpressAdLoad or onError.
                    ttAdNative.loadBannerExpressAd(
                            new AdSlot.Builder()
                                    // 各个渠道广告位ID
                                    .setCodeId(adSlot.key)
                                    .setSupportDeepLink(true)
                                    // 广告宽高，单位dp
                                    .setExpressViewAcceptedSize(layoutSize.first, layoutSize.second)
                                    // 请求广告数量
                                    .setAdCount(1)
                                    // 展示时的方向
                                    .setOrientation(1)
                                    .build(),
                            this
                    );
                    // 等待广告回传
                    return;
                } else {
                    // SDK没有初始化，未完成Init -> 返回无广告
                    if (responseCallback != null) {
                        responseCallback.notifyResult(adSlot, 72006, "渠道初始化未完成");
                    }
                    return;
                }
            } catch (Throwable t) {
                Logger.logError(EXPRESS_ERROR_PREFIX, "loadBannerExpressAd error", t);
                // The class name is appended without a separator, e.g. "-403NullPointerException".
                detail = "" + t.getClass().getSimpleName();
            }
        } else {
            detail = "";
        }
        if (responseCallback != null) {
            // 返回无广告
            responseCallback.notifyResult(adSlot, 72002, EXPRESS_ERROR_PREFIX + detail);
        }
    }

    // 各个渠道网络请求错误
    public void onError(int code, String message) {
        // Passes the SDK's code and message through, and records action type 4 only when
        // responseCallback is set.
        if (responseCallback != null) {
            // [请求广告错误]
            responseCallback.notifyResult(adSlot, code, message);
            AdRecordManager.recordAction(adSlot, 4, code, message);
        }
    }

    // 只取第一个模板广告
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // 广告请求成功
        if (ads != null && ads.size() > 0 && ads.get(0) != null) {
            try {
                // Only the first ad is used, even when the list holds more.
                expressAd = ads.get(0);
                // 广告轮播时间，为0或30~120之间的数字，单位为s,0标识不自动轮播
                if (slideInterval != 0) {
                    // For example, 10 becomes 30, 200 becomes 120, and 45 stays 45 and is passed
                    // as 45000 ms. A value of 0 leaves the SDK's interval untouched.
                    slideInterval = Math.max(slideInterval, 30);
                    slideInterval = Math.min(slideInterval, 120);
                    expressAd.setSlideIntervalTime(slideInterval * 1000);
                }
                expressAd.setExpressInteractionListener(this);
                // 设置dislike回调
                expressAd.setDislikeCallback(activityRef.get(), this);
                // 调用render开始渲染广告
                expressAd.render();
                // 等待渲染成功
                return;
            } catch (Throwable t) {
                Logger.logError(EXPRESS_ERROR_PREFIX, "render error", t);
            }
        }
        // 返回无广告
        responseCallback.notifyResult(adSlot, 72008, "渠道返回为空");
    }

    /**
     * A render failure is reported like a load error, with the SDK's code and message and action
     * type 4.
     */
    public void onRenderFail(View view, String message, int errorCode) {
        // 模板渲染失败
        if (responseCallback != null) {
            responseCallback.notifyResult(adSlot, errorCode, message);
            AdRecordManager.recordAction(adSlot, 4, errorCode, message);
        }
    }

    public void onRenderSuccess(View view, float width, float height) {
        // 记录模板
        this.expressView = view;
        // 回调公共逻辑（等待展示）
        if (responseCallback != null) {
            responseCallback.handleResponse(adSlot, this);
        }
    }

    public void onAdClicked(View view, int type) {
        // 上报点击
        if (interactionListener != null) {
            interactionListener.notifyClick(adSlot);
        }
    }

    public void onAdShow(View view, int type) {
        // 曝光只上报一次
        if (!shown) {
            // [容器开始展示]
            if (interactionListener != null) {
                interactionListener.notifyExposure(adSlot);
            }
            shown = true;
        }
    }

    /**
     * Runs when a dislike option is selected. It reports the close and destroys the ad, but leaves
     * expressView attached and expressAd still referenced.
     */
    public void onSelected(int position, String value, boolean enforce) {
        // [点击关闭]
        if (interactionListener != null) {
            interactionListener.notifyClose(adSlot);
        }
        // 销毁广告
        TTNativeExpressAd expressAd = this.expressAd;
        if (expressAd != null) {
            try {
                expressAd.destroy();
            } catch (Throwable t) {
                Logger.logError(EXPRESS_ERROR_PREFIX, "destroy error", t);
            }
        }
    }

    /**
     * Dislike cancel and show events need no notification.
     */
    public void onCancel() {
    }

    public void onShow() {
    }

    public void showBannerAd(@NonNull ViewGroup containerView) {
        showBannerAd(containerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    public void showBannerAd(@NonNull ViewGroup containerView, @NonNull ViewGroup.LayoutParams layoutParams) {
        try {
            // Replaces the container's children with the rendered view. Any exception is reported
            // as 73002 with "-403_" plus the class name, including the one thrown when the view is
            // still null.
            containerView.removeAllViews();
            containerView.addView(this.expressView, layoutParams);
        } catch (Throwable t) {
            Logger.logError(EXPRESS_ERROR_PREFIX, "addView error", t);
            // [容器展示失败]
            if (interactionListener != null) {
                interactionListener.notifyShowError(adSlot, 73002, "", EXPRESS_ERROR_PREFIX + "_" + t.getClass().getSimpleName());
            }
        }
    }
}
