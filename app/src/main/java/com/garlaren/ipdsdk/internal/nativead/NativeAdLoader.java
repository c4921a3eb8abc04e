/*
 * Loads native ads for one rule through KsLoadManager and reports the outcome to the
 * RequestController. loadAd() checks the app context, the load manager and a numeric slot key,
 * then asks for one to five ads with the loader itself as listener. onNativeAdLoad() wraps each
 * returned KsNativeAd in a KsNativeAdWrapper and passes the loader to handleResponse; onError()
 * and empty results go to notifyResult instead. Each wrapper adapts one KsNativeAd to IPDNativeAd:
 * it binds images and video into the caller's views, registers click views, and forwards the
 * channel's show, click and video callbacks to the listeners the app sets.
 */
package com.garlaren.ipdsdk.internal.nativead;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlaren.dsp.open.IPDGlideHelper;
import com.garlaren.ipdsdk.ad.IPDNativeAd;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.params.AdRequestParams;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.open.widget.IPDNativeContainer;
import com.garlaren.ipdsdk.open.widget.IPDVideoView;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the BiddingAd that the controller loads and as the AdLoadCallback whose getAds() hands
 * out the wrapped ads after a successful load.
 */
public class NativeAdLoader extends BiddingAd implements KsLoadManager.NativeAdListener, AdLoadCallback<List<IPDNativeAd>> {

    /**
     * Used both as the log tag and as the prefix of the 72002 message, so a load that throws is
     * reported as this code followed by the exception's simple class name.
     */
    public static final String ERROR_CODE = "-701";
    public final String userId;
    /**
     * When false, at most one ad is requested and at most one is wrapped.
     */
    public final boolean multiAd;
    public final AdRequestParams loadConfig;

    /**
     * Stays null until onNativeAdLoad receives a non-empty list.
     */
    public List<IPDNativeAd> ads;

    public NativeAdLoader(RequestController requestController, String posId, String userId, Rule slot, AdRequestParams loadConfig, boolean multiAd) {
        super(requestController, posId, slot);
        this.userId = userId;
        this.loadConfig = loadConfig;
        this.multiAd = multiAd;
    }

    @Override
    public void loadAd() {
        String detail = "";
        // Without an app context nothing is requested and the code falls through to the 72002
        // report with the bare ERROR_CODE as its message.
        if (IPDImpl.getInstance().getAppContext() != null) {
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            if (loadManager == null) {
                // Every report below is skipped when no controller is attached, so a detached
                // loader ends silently.
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                }
                return;
            }
            // The rule key must parse as a long position id; any other key is reported as 72007
            // and no request is made.
            long ksPosId = 0L;
            try {
                ksPosId = Long.parseLong(adSlot.key);
            } catch (NumberFormatException ignored) {
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72007, "渠道配置错误");
                }
                return;
            }
            try {
                // Single-ad mode always asks for one. In multi-ad mode the configured count is
                // clamped to 1..5, so adNum 8 asks for 5 and adNum 0 asks for 1.
                int adNum = 1;
                if (multiAd) {
                    adNum = Math.max(Math.min(loadConfig.adNum, 5), 1);
                }
                loadManager.loadNativeAd(new KsScene.Builder(ksPosId).adNum(adNum).build(), this);
                // Returning here keeps a started request from also reaching the 72002 report
                // below; from now on the result arrives through onError or onNativeAdLoad.
                return;
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "loadNativeAd error", e);
                detail += e.getClass().getSimpleName();
            }
        }
        // Reached when there is no app context or when building or sending the request threw.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, ERROR_CODE + detail);
        }
    }

    @Override
    public List<IPDNativeAd> getAds() {
        return ads;
    }

    /**
     * Forwards the channel's own code and message, then records action 4 for this slot. The
     * empty-result case in onNativeAdLoad is reported as 72008 without such a record.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        if (requestController != null) {
            requestController.notifyResult(adSlot, errorCode, errorMessage);
            AdRecordManager.recordAction(adSlot, 4, errorCode, errorMessage);
        }
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        if (requestController != null) {
            boolean isOk = false;
            do {
                if (list != null && list.size() > 0) {
                    ads = new LinkedList<>();
                    for (KsNativeAd ad : list) {
                        // Checked before wrapping, so in single-ad mode the size reaches one and
                        // then stays there.
                        if (!multiAd && ads.size() > 0) break;
                        try {
                            ads.add(new KsNativeAdWrapper(adSlot, posId, userId, ad));
                        } catch (Throwable e) {
                            Logger.error(ERROR_CODE, "unknown error", e);
                        }
                    }
                    if (ads != null && !ads.isEmpty()) {
                        isOk = true;
                    }
                }
            } while (false);
            if (isOk) {
                // Passes the loader itself; the controller reads the wrapped ads through getAds().
                requestController.handleResponse(adSlot, this);
            } else {
                requestController.notifyResult(adSlot, 72008, "渠道返回为空");
            }
        }
    }

    /**
     * Wraps one loaded ad; the wrapper also registers itself as the ad's interaction and video
     * listener, so the channel's events pass through it to the app's listeners.
     */
    public static class KsNativeAdWrapper extends LoadedAdBase implements IPDNativeAd,
            KsNativeAd.AdInteractionListener, KsNativeAd.VideoPlayListener {

        public final KsNativeAd ksAd;
        public final int clickType;
        public final Rule slot;
        public VideoListener videoListener;
        public InteractionListener interactionListener;

        /**
         * The anonymous request only exposes the placement id and user id given to the loader.
         */
        public KsNativeAdWrapper(Rule slot, String adPosId, String adUserId, KsNativeAd ksAd) {
            super(new IPDBaseAdRequest() {
                @Override
                public String getPosId() {
                    return adPosId;
                }

                @Override
                public String getUserId() {
                    return adUserId;
                }
            }, 7);
            this.slot = slot;
            this.ksAd = ksAd;
            // 点击视图注册时使用的类型值
            clickType = slot.extra.isDirectClick() ? 2 : 1;
        }

        @Override
        public int getMaterialType() {
            return ksAd.getMaterialType();
        }

        @Override
        public void bindImageView(@NonNull List<ImageView> imageViews, int placeHolder) {
            List<KsImage> images = ksAd.getImageList();
            if (images != null) {
                for (int i = 0; i < imageViews.size(); i++) {
                    ImageView imageView = imageViews.get(i);
                    KsImage image = null;
                    if (images.size() > i) {
                        image = images.get(i);
                    }
                    if (imageView != null && image != null) {
                        IPDGlideHelper.loadImage(imageView.getContext(), imageView, image.getImageUrl(), placeHolder);
                    }
                }
            }
        }

        @Override
        public void bindImageView(@NonNull List<ImageView> imageViews, @Nullable byte[] placeHolder) {
            List<KsImage> images = ksAd.getImageList();
            if (images != null) {
                for (int i = 0; i < imageViews.size(); i++) {
                    ImageView imageView = imageViews.get(i);
                    KsImage image = null;
                    if (images.size() > i) {
                        image = images.get(i);
                    }
                    if (imageView != null && image != null) {
                        IPDGlideHelper.loadImage(imageView.getContext(), imageView, image.getImageUrl(), placeHolder);
                    }
                }
            }
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView videoView, @NonNull VideoListener listener) {
            // Plays with sound on unless the three-argument overload is used.
            this.bindVideoView(videoView, listener, true);
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView videoView, @NonNull VideoListener listener, boolean playSound) {
            // The listener is stored even for non-video material, but only video material (type 1)
            // registers this wrapper as video listener, so for other types it receives no events.
            this.videoListener = listener;
            if (ksAd.getMaterialType() == 1) {//视频
                ksAd.setVideoPlayListener(this);
                View view = ksAd.getVideoView(videoView.getContext(),
                        new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(playSound)
                                .build());
                if (view != null) {
                    // A view that already has a parent cannot be added to another one, so it is
                    // detached first; this lets a rebind move the video into a new IPDVideoView.
                    if (view.getParent() != null) {
                        try {
                            ((ViewGroup) view.getParent()).removeView(view);
                        } catch (Throwable e) {
                            Logger.logThrowable(e);
                        }
                    }
                    // Fills the IPDVideoView in both directions.
                    videoView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }

        @NonNull
        @Override
        public String getActionButtonText() {
            // Null from the channel becomes an empty string to keep the @NonNull contract.
            String text = ksAd.getActionDescription();
            if (text == null) {
                text = "";
            }
            return text;
        }

        @Override
        public float getAppScore() {
            return ksAd.getAppScore();
        }

        @NonNull
        @Override
        public String getDesc() {
            return ksAd.getAdDescription();
        }

        @Override
        public String getDownloadCount() {
            return ksAd.getAppDownloadCountDes();
        }

        @NonNull
        @Override
        public String getIconUrl() {
            // Null becomes an empty string, as for the action button text.
            String text = ksAd.getAppIconUrl();
            if (text == null) {
                text = "";
            }
            return text;
        }

        @Override
        public int getImageHeight() {
            // Only the first image is measured; 0 when there is no image or the first entry is
            // null.
            List<KsImage> images = ksAd.getImageList();
            if (images != null && images.size() > 0) {
                KsImage image = images.get(0);
                if (image != null) {
                    return image.getHeight();
                }
            }
            return 0;
        }

        @NonNull
        @Override
        public List<String> getImageList() {
            // Returns one URL for each image in the channel's order, or an empty list when there
            // are none.
            List<String> result = new ArrayList<>();
            List<KsImage> images = ksAd.getImageList();
            if (images != null && images.size() > 0) {
                for (KsImage image : images) {
                    result.add(image.getImageUrl());
                }
            }
            return result;
        }

        @NonNull
        @Override
        public String getImageUrl() {
            // The first image's URL, or an empty string when there is no usable first image.
            List<KsImage> images = ksAd.getImageList();
            if (images != null && images.size() > 0) {
                KsImage image = images.get(0);
                if (image != null) {
                    return image.getImageUrl();
                }
            }
            return "";
        }

        @Override
        public int getImageWidth() {
            List<KsImage> images = ksAd.getImageList();
            // Same source as getImageHeight: the first image, or 0.
            if (images != null && images.size() > 0) {
                KsImage image = images.get(0);
                if (image != null) {
                    return image.getWidth();
                }
            }
            return 0;
        }

        @Override
        public String getPosId() {
            return posId;
        }

        @NonNull
        @Override
        public String getTitle() {
            String text;
            // Interaction type 1 is the case isAppAd reports as an app ad, so app ads are titled
            // with the app name and all others with the product name; null becomes empty.
            if (ksAd.getInteractionType() == 1) {
                text = ksAd.getAppName();
            } else {
                text = ksAd.getProductName();
            }
            if (text == null) {
                text = "";
            }
            return text;
        }

        @Override
        public boolean isAppAd() {
            return ksAd.getInteractionType() == 1;
        }

        @Override
        public int getVideoDuration() {
            return ksAd.getVideoDuration();
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity, @NonNull IPDNativeContainer adContainer, @Nullable List<View> clickViews) {
            // Registers with the default click-view layout.
            registerViewForInteraction(activity, adContainer, clickViews, null);
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity, @NonNull IPDNativeContainer adContainer, @Nullable List<View> clickViews, @Nullable FrameLayout.LayoutParams clickViewParams) {
            try {
                // 检查渠道SDK是否支持Map形式的注册，不支持时退回List形式
                Class.forName("com.kwad.sdk.api.KsNativeAd").getMethod("registerViewForInteraction", Activity.class, ViewGroup.class, Map.class, KsNativeAd.AdInteractionListener.class);
                Map<View, Integer> views = new HashMap<>();
                // A null or empty list leaves the map empty, so only the container is registered.
                if (clickViews != null && clickViews.size() > 0) {
                    for (View view : clickViews) {
                        views.put(view, clickType);
                    }
                }
                ksAd.registerViewForInteraction(activity, adContainer, views, this);
            } catch (Throwable e) {
                if (clickViews == null) {
                    // The List overload gets an empty list instead of null.
                    clickViews = new ArrayList<>();
                }
                ksAd.registerViewForInteraction(activity, adContainer, clickViews, this);
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {
            //无回调
        }

        @Override
        public void onDownloadTipsDialogDismiss() {
            //无回调
        }

        @Override
        public boolean handleDownloadDialog(DialogInterface.OnClickListener dialogListener) {
            return false;//无交互
        }

        @Override
        public void onDestroy() {
            //无需销毁
        }

        @Override
        public void onAdShow(KsNativeAd ksNativeAd) {
            // Reports the show for the slot before the app listener hears of it; with no listener
            // set, only the report happens.
            reportShow(slot);
            if (this.interactionListener != null) {
                this.interactionListener.onNativeAdShow();
            }
        }

        @Override
        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
            // Reports the click for the slot, then notifies the app listener if one is set.
            reportClick(slot);
            if (this.interactionListener != null) {
                this.interactionListener.onNativeAdClick();
            }
        }

        @Override
        public void setInteractionListener(@NonNull InteractionListener listener) {
            // Without this listener, show and click events are still reported but nothing reaches
            // the app.
            interactionListener = listener;
        }

        @Override
        public void onVideoPlayStart() {
            // The video callbacks below reach the app only after bindVideoView has stored a
            // listener.
            if (this.videoListener != null) {
                this.videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPlayPause() {
            if (this.videoListener != null) {
                this.videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (this.videoListener != null) {
                this.videoListener.onVideoResume();
            }
        }

        @Override
        public void onVideoPlayComplete() {
            if (this.videoListener != null) {
                this.videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoPlayError(int what, int extra) {
            if (this.videoListener != null) {
                // Reports code 73009 and joins the player's two values as what|extra, so 1 and 5
                // give the detail 1|5.
                this.videoListener.onVideoError(73009,
                        "视频播放出错", what + "|" + extra);
            }
        }

        @Override
        public void onVideoPlayReady() {
            if (this.videoListener != null) {
                this.videoListener.onVideoReady();
            }
        }
    }
}
