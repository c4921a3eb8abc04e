/*
 * Requests native feed ads for one slot through the com.qq.e NativeUnifiedAD SDK and turns each
 * returned item into an IPDNativeAd. loadAd starts the request with this loader as the SDK
 * listener. onADLoaded or onNoAD then reports back to the shared RequestController, either with
 * the wrapped ads (read back through getAds) or with an error code. Each NativeAdWrapper adapts
 * one NativeUnifiedADData: its getters replace nulls with empty values, and it binds caller views.
 * It records exposures and clicks and forwards them to listeners, which the caller must set before
 * registering views or binding video.
 */
package com.garlaren.ipdsdk.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlaren.dsp.open.IPDGlideHelper;
import com.garlaren.ipdsdk.ad.IPDNativeAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.params.AdRequestParams;
import com.garlaren.ipdsdk.internal.download.DownloadConfirmListeners;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.open.widget.IPDNativeContainer;
import com.garlaren.ipdsdk.open.widget.IPDVideoView;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 优量汇 信息流广告
 */
public class NativeUnifiedLoader
        extends BiddingAd
        implements AdLoadCallback<List<IPDNativeAd>>, NativeADUnifiedListener {
    /**
     * Used as the log tag and as the prefix of local failure messages, so a failure from a
     * NullPointerException is reported as "-702_NullPointerException".
     */
    public static final String ERROR_TAG = "-702";

    public final String userId;
    public final Rule slot;
    public final AdRequestParams config;
    public final boolean loadMultiple;

    /**
     * Null until onADLoaded builds it; it is replaced on each successful callback and is never
     * filtered after that.
     */
    public List<IPDNativeAd> ads;

    public NativeUnifiedLoader(RequestController requestController, String posId, String userId, Rule slot,
                               AdRequestParams config, boolean loadMultiple) {
        super(requestController, posId, slot);

        this.userId = userId;
        this.slot = slot;
        this.config = config;
        this.loadMultiple = loadMultiple;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void loadAd() {
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            try {
                // Passing this loader as the listener means results arrive later through
                // onADLoaded or onNoAD, not through a return value.
                NativeUnifiedAD nativeAd = new NativeUnifiedAD(context, slot.key, this);

                // 限定视频时长60秒
                nativeAd.setMaxVideoDuration(60);

                // 多条请求时数量限定在 1~5 之间
                nativeAd.loadData(loadMultiple ? Math.max(Math.min(config.adNum, 5), 1) : 1);

                // Returning here skips the failure report below; only a throw from the constructor
                // or loadData reaches the catch.
                return;
            } catch (Throwable e) {
                Logger.error(ERROR_TAG, "loadConfigFeedAd error", e);

                // The message carries only the exception's simple class name after the "_"
                // separator; the full stack goes to the log line above.
                sendFailResult("_" + e.getClass().getSimpleName());
            }
        } else {
            sendFailResult("_context is null");
        }
    }

    /**
     * A missing controller makes every local failure a silent no-op; otherwise it is reported with
     * code 72002.
     */
    private void sendFailResult(String errorStr) {
        if (super.requestController != null) {
            super.requestController.notifyResult(slot, 72002, ERROR_TAG + errorStr);
        }
    }

    @Override
    public List<IPDNativeAd> getAds() {
        // Returns the list built in onADLoaded, or null if no load has succeeded yet.
        return ads;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> adList) {
        // Without a controller there is nobody to receive the result, so both the ads and the
        // empty-result report are dropped.
        if (super.requestController == null) {
            return;
        }

        if (adList == null || adList.size() <= 0) {
            super.requestController.notifyResult(slot, 72008, "渠道返回为空");
            return;
        }

        this.ads = new LinkedList<>();

        for (NativeUnifiedADData item : adList) {
            // In single mode only the first item that wraps without throwing is kept; if the first
            // wrapper throws, the next item is tried.
            if (!loadMultiple && ads.size() > 0) {
                break;
            }

            try {
                // A wrapper that fails to build is logged and skipped, so one bad item does not
                // discard the rest.
                ads.add(new NativeAdWrapper(slot, posId, userId, item));
            } catch (Throwable e) {
                Logger.error(ERROR_TAG, "unknown error", e);
            }
        }

        if (ads == null || ads.isEmpty()) {
            // Reached when every item failed to wrap, and reported with the same code and message
            // as an empty SDK result.
            super.requestController.notifyResult(slot, 72008, "渠道返回为空");
            return;
        }

        // Hands this loader, not the list, to the controller, which can then read the ads through
        // getAds.
        super.requestController.handleResponse(slot, this);
    }

    @Override
    public void onNoAD(AdError adError) {
        if (super.requestController != null) {
            super.requestController.notifyResult(slot, adError.getErrorCode(), adError.getErrorMsg());

            // The SDK error is both reported to the controller and recorded as action 4 with the
            // same code and message.
            AdRecordManager.recordAction(slot, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    /**
     * 优量汇 - 信息流广告适配器
     */
    public static class NativeAdWrapper extends LoadedAdBase
            implements IPDNativeAd, NativeADEventListener, NativeADMediaListener {
        /**
         * The SDK object behind every getter, binding call and callback; onDestroy releases it.
         */
        public final NativeUnifiedADData adData;
        public final Rule slot;

        /**
         * Fixed at construction and decides which bindAdToView argument receives the click views.
         */
        public final boolean downloadConfirmEnabled;

        public InteractionListener interactionListener;
        public VideoListener videoListener;

        public NativeAdWrapper(Rule slot, String adPosId, String adUserId, NativeUnifiedADData adData) {
            // An anonymous request that only supplies the position and user ids is passed to the
            // base class, together with the value 7.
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
            this.adData = adData;

            this.downloadConfirmEnabled = slot.extra.needsDownloadConfirm();
            if (slot.extra.needsDownloadConfirm()) {
                // The shared default confirm listener is attached only when the slot's extra
                // settings ask for download confirmation.
                adData.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT_LISTENER);
            }
        }

        @Override
        public String getPosId() {
            return posId;
        }

        @NonNull
        @Override
        public String getTitle() {
            String v = adData.getTitle();
            // Each string getter maps a null SDK value to "" so callers can rely on the @NonNull
            // contract.
            return v == null ? "" : v;
        }

        @NonNull
        @Override
        public String getDesc() {
            String v = adData.getDesc();
            return v == null ? "" : v;
        }

        @NonNull
        @Override
        public String getImageUrl() {
            String v = adData.getImgUrl();
            return v == null ? "" : v;
        }

        @NonNull
        @Override
        public String getIconUrl() {
            String v = adData.getIconUrl();
            return v == null ? "" : v;
        }

        @NonNull
        @Override
        public List<String> getImageList() {
            List<String> v = adData.getImgList();
            // A fresh empty list stands in for null; a non-null SDK list is returned directly, not
            // copied.
            return v == null ? new ArrayList<String>() : v;
        }

        @Override
        public boolean isAppAd() {
            return adData.isAppAd();
        }

        @Override
        public int getMaterialType() {
            // Maps the SDK pattern type to this SDK's material type: 1 and 4 give 2, 2 gives 1, 3
            // gives 3, and any other value gives 0.
            switch (adData.getAdPatternType()) {
                case 1:
                case 4:
                    return 2;

                case 2:
                    return 1;

                case 3:
                    return 3;

                default:
                    return 0;
            }
        }

        @Override
        public int getImageWidth() {
            return adData.getPictureWidth();
        }

        @Override
        public int getImageHeight() {
            return adData.getPictureHeight();
        }

        @NonNull
        @Override
        public String getActionButtonText() {
            String v = adData.getButtonText();
            return v == null ? "" : v;
        }

        @Override
        public void setInteractionListener(@NonNull InteractionListener adInteractionListener) {
            this.interactionListener = adInteractionListener;
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity, @NonNull IPDNativeContainer container,
                                               @Nullable List<View> exposureViews) {
            // Forwards the views as click views with no layout params.
            registerViewForInteraction(activity, container, exposureViews, null);
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity,
                                               @NonNull IPDNativeContainer container,
                                               @Nullable List<View> clickViews,
                                               @Nullable FrameLayout.LayoutParams lp) {
            try {
                // The container's first child must be a NativeAdContainer; otherwise the cast
                // throws, and the catch only logs it. With download confirmation on, the click
                // views go in the fourth argument and the fifth is null; with it off, the order is
                // reversed.
                adData.bindAdToView(activity,
                        (NativeAdContainer) container.getChildAt(0),
                        lp,
                        downloadConfirmEnabled ? clickViews : null,
                        downloadConfirmEnabled ? null : clickViews);
            } catch (Throwable e) {
                Log.e("IPDNativeAd", "IPDNativeContainer error", e);
            }

            // Runs even if binding failed, so SDK exposure and click events reach this wrapper.
            adData.setNativeAdEventListener(this);
        }

        @Override
        public void onADExposed() {
            // The exposure is recorded before the caller is told, and is recorded even when no
            // interaction listener is set.
            recordExposure(slot);

            if (this.interactionListener != null) {
                this.interactionListener.onNativeAdShow();
            }
        }

        @Override
        public void onADClicked() {
            // As with exposure, the click is recorded whether or not a listener exists.
            recordClick(slot);

            if (this.interactionListener != null) {
                this.interactionListener.onNativeAdClick();
            }
        }

        @Override
        public void onADStatusChanged() {
            // Not Used
        }

        @Override
        public void onADError(AdError adError) {
            // Not Used
        }

        @Override
        public void onVideoInit() {

        }

        @Override
        public void onVideoLoading() {

        }

        @Override
        public void onVideoReady() {
            // Video callbacks only reach the caller after bindVideoView has stored a listener;
            // earlier events are dropped.
            if (videoListener != null) {
                videoListener.onVideoReady();
            }
        }

        @Override
        public void onVideoLoaded(int videoDuration) {

        }

        @Override
        public void onVideoStart() {
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (videoListener != null) {
                videoListener.onVideoResume();
            }
        }

        @Override
        public void onVideoClicked() {

        }

        @Override
        public void onVideoCompleted() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError(AdError adError) {
            if (videoListener != null) {
                // The SDK error is passed on as code 73009 with detail "code|message", so code 12
                // with message "x" becomes "12|x".
                videoListener.onVideoError(73009, "视频播放出错",
                        adError.getErrorCode() + "|" + adError.getErrorMsg());
            }
        }

        @Override
        public void onVideoStop() {

        }

        @Override
        public void onDestroy() {
            // Releases the SDK object held by this wrapper.
            adData.destroy();
        }

        @Override
        public void bindImageView(@NonNull List<ImageView> imageViews, int defaultImageId) {
            try {
                // The reflective lookup throws NoSuchMethodException when the SDK lacks this
                // overload, which sends control to the fallback before the direct call runs. A
                // throw from bindImageViews itself also triggers the fallback.
                adData.getClass().getMethod("bindImageViews", List.class, int.class);
                adData.bindImageViews(imageViews, defaultImageId);
            } catch (Throwable e) {
                // 兼容不支持 bindImageViews 的旧版 sdk，自行加载图片
                Logger.warn(ERROR_TAG, "bindImageViews error", e);

                // Fallback: pattern 3 loads each image URL into the view at the same index;
                // pattern 2 loads nothing; any other pattern loads the single image URL into the
                // first view.
                if (adData.getAdPatternType() == 3) {
                    bindMultiImageViews(imageViews, defaultImageId);
                } else if (adData.getAdPatternType() != 2) {
                    bindSingleImageView(imageViews, defaultImageId);
                }
            }
        }

        @Override
        public void bindImageView(@NonNull List<ImageView> imageViews, @Nullable byte[] defaultImage) {
            try {
                // Same probe-then-fallback scheme as the resource-id overload, here with a
                // byte-array placeholder.
                adData.getClass().getMethod("bindImageViews", List.class, byte[].class);
                adData.bindImageViews(imageViews, defaultImage);
            } catch (Throwable e) {
                // 兼容不支持 bindImageViews 的旧版 sdk，自行加载图片
                Logger.warn(ERROR_TAG, "bindImageViews error", e);

                if (adData.getAdPatternType() == 3) {
                    bindMultiImageViews(imageViews, defaultImage);
                } else if (adData.getAdPatternType() != 2) {
                    bindSingleImageView(imageViews, defaultImage);
                }
            }
        }

        private void bindMultiImageViews(List<ImageView> imageViews, int defaultImageId) {
            List<String> imgUrls = adData.getImgList();
            // Pairs URLs with views by index: three URLs and two views load two images, and views
            // past the last URL are left untouched. Null URLs are skipped.
            for (int index = 0; imgUrls != null && index < imgUrls.size(); index++) {
                String imageUrl = imgUrls.get(index);
                ImageView imageView = imageViews.size() > index ? imageViews.get(index) : null;

                if (imageView != null && imageUrl != null) {
                    IPDGlideHelper.loadImage(imageView.getContext(), imageView, imageUrl, defaultImageId);
                }
            }
        }

        private void bindMultiImageViews(List<ImageView> imageViews, byte[] defaultImage) {
            List<String> imgUrls = adData.getImgList();
            // Same index pairing as the resource-id version, using the byte-array placeholder.
            for (int index = 0; imgUrls != null && index < imgUrls.size(); index++) {
                String imageUrl = imgUrls.get(index);
                ImageView imageView = imageViews.size() > index ? imageViews.get(index) : null;

                if (imageView != null && imageUrl != null) {
                    IPDGlideHelper.loadImage(imageView.getContext(), imageView, imageUrl, defaultImage);
                }
            }
        }

        private void bindSingleImageView(List<ImageView> imageViews, int defaultImageId) {
            // An empty view list loads nothing; only the first view is ever used.
            ImageView imageView = imageViews.size() > 0 ? imageViews.get(0) : null;

            if (imageView != null) {
                String imageUrl = adData.getImgUrl();
                IPDGlideHelper.loadImage(imageView.getContext(), imageView, imageUrl, defaultImageId);
            }
        }

        private void bindSingleImageView(List<ImageView> imageViews, byte[] defaultImage) {
            // Same rule as the resource-id version: only the first view, and nothing for an empty
            // list.
            ImageView imageView = imageViews.size() > 0 ? imageViews.get(0) : null;

            if (imageView != null) {
                String imageUrl = adData.getImgUrl();
                IPDGlideHelper.loadImage(imageView.getContext(), imageView, imageUrl, defaultImage);
            }
        }

        @Override
        public float getAppScore() {
            return adData.getAppScore();
        }

        @Override
        public String getDownloadCount() {
            StringBuilder builder = new StringBuilder();

            long downloadNumber = adData.getDownloadCount();
            // The bounds are strict and the result is truncated: 25300 gives "2W", 10000 gives
            // "10K", 1500 gives "1K", and 1000 stays "1000", each followed by the suffix below.
            if (downloadNumber > 10000) {
                builder.append(((int) (downloadNumber / 10000))).append("W");
            } else if (downloadNumber > 1000) {
                builder.append(((int) (downloadNumber / 1000))).append("K");
            } else {
                builder.append(downloadNumber);
            }

            builder.append("次下载");
            return builder.toString();
        }

        @Override
        public int getVideoDuration() {
            // Integer division by 1000 drops the remainder, so 45500 becomes 45.
            return adData.getVideoDuration() / 1000;
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView view, @NonNull VideoListener listener) {
            // The two-argument form always asks for auto-play.
            bindVideoView(view, listener, true);
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView view, @NonNull VideoListener listener, boolean autoPlay) {
            // Replaces any earlier listener; each call also adds another MediaView to the view.
            this.videoListener = listener;

            final MediaView mediaView = new MediaView(view.getContext());
            // The MediaView fills the caller's video view, and the SDK renders into it.
            view.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Binding is posted to the view's queue, so it runs on the UI thread after the
            // MediaView has been added, not inside this call.
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // autoPlay picks the auto-play policy (1 always, 2 never) and muting (true
                        // means not muted).
                        getNativeAdData(NativeAdWrapper.this).bindMediaView(mediaView, new VideoOption.Builder()
                                .setAutoPlayPolicy(autoPlay ? 1 : 2)
                                .setAutoPlayMuted(!autoPlay)
                                .setDetailPageMuted(false)
                                .setNeedCoverImage(true)
                                .setNeedProgressBar(true)
                                .setEnableDetailPage(true)
                                .setEnableUserControl(true)
                                .build(), NativeAdWrapper.this);
                    } catch (Throwable e) {
                        // A failed bind is only logged; the caller's listener gets no error
                        // callback for it.
                        Logger.log(e);
                    }
                }
            });
        }

        /**
         * Static accessor used by the posted Runnable to reach the wrapped SDK data.
         */
        public static NativeUnifiedADData getNativeAdData(NativeAdWrapper wrapper) {
            return wrapper.adData;
        }
    }
}
