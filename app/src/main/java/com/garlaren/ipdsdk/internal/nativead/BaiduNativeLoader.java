/*
 * Loads native feed ads through the Baidu Mobads SDK for one Rule and wraps each returned response
 * as an IPDNativeAd. loadAd starts the request with this object as the SDK listener. The SDK then
 * calls onNativeLoad, onNativeFail or onNoAd. The load path either calls the RequestController's
 * handleResponse with this loader, whose getAds exposes the built list, or notifyResult with a
 * code and message. The nested BaiduNativeAd adapts one response: it binds images and portrait
 * video, records clicks and exposures before telling the caller, and relays playback events to the
 * VideoListener given in bindVideoView.
 */
package com.garlaren.ipdsdk.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.garlaren.dsp.open.IPDGlideHelper;
import com.garlaren.ipdsdk.ad.IPDNativeAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.open.widget.IPDNativeContainer;
import com.garlaren.ipdsdk.open.widget.IPDVideoView;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts both as the Baidu feed listener and as the AdLoadCallback handed to the controller. The ads
 * field built in onNativeLoad is therefore what getAds returns later. It stays null until a load
 * yields at least one wrapped ad.
 */
public class BaiduNativeLoader extends BiddingAd implements BaiduNativeManager.FeedAdListener, AdLoadCallback<List<IPDNativeAd>> {
    public final String userId;
    /**
     * When false, only the first response that wraps without throwing is kept.
     */
    public final boolean allowMultiple;
    public List<IPDNativeAd> ads;
    /**
     * Fallback that the text getters return in place of a null from the SDK.
     */
    public static final String EMPTY = "";

    public BaiduNativeLoader(RequestController requestController, String posId, String userId, Rule adSlot, boolean allowMultiple) {
        super(requestController, posId, adSlot);
        this.userId = userId;
        this.allowMultiple = allowMultiple;
    }

    @Override
    public void loadAd() {
        // errorCode prefixes the failure message. A thrown exception's simple class name is
        // appended, e.g. "-703" plus IllegalStateException gives "-703IllegalStateException". With
        // no app context the message is just "-703".
        String errorCode = "-703";
        Context appContext = IPDImpl.getInstance().getAppContext();
        String errorMessage = "";
        // The do/while(false) gives a single failure exit: break jumps to the 72002 report below.
        // The return after a started load skips that report, since the SDK callbacks report from
        // then on.
        do {
            if (appContext == null) {
                break;
            }
            BaiduNativeManager baiduNativeManager;
            try {
                baiduNativeManager = new BaiduNativeManager(appContext, adSlot.key);
                // The extra app sid is applied only when init_switch is 1 and the value read is
                // not blank.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String appSid = adSlot.extra.getString(EMPTY);
                    if (StringUtils.isNotBlank(appSid)) {
                        baiduNativeManager.setAppSid(appSid);
                    }
                }
                // Download confirmation in the slot's extra selects policy 2; otherwise policy 3
                // is used.
                RequestParameters.Builder requestParameters =
                        new RequestParameters.Builder()
                                .downloadAppConfirmPolicy(
                                        adSlot.extra.isDownloadConfirm() ?
                                                2 :
                                                3
                                );
                baiduNativeManager.loadFeedAd(requestParameters.build(), this);
            } catch (Throwable e) {
                Logger.logError(errorCode, "load error", e);
                errorMessage += e.getClass().getSimpleName();
                break;
            }
            return;
        } while (false);
        // Failure is reported only when a controller exists; without one nothing is reported.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, errorCode + errorMessage);
        }

    }

    @Override
    public List<IPDNativeAd> getAds() {
        return ads;
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onNativeFail(int code, String msg) {
        // Both SDK failure callbacks pass on the SDK's own code and message and record action 4
        // for the slot, but only when a controller is present.
        if (requestController != null) {
            requestController.notifyResult(adSlot, code, msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> nativeAdDataList) {
        // Without a controller the result has nowhere to go, so the responses are dropped and ads
        // keeps its earlier value.
        if (requestController == null) {
            return;
        }
        if (nativeAdDataList != null && nativeAdDataList.size() > 0) {
            // Each non-empty load replaces any earlier list.
            ads = new LinkedList<>();
            for (NativeResponse ad : nativeAdDataList) {
                // With allowMultiple off the loop stops once one ad is in the list. A response
                // whose wrapping throws is logged and skipped, so a later one can still become the
                // single ad.
                if (!allowMultiple && ads.size() > 0) {
                    break;
                }
                try {
                    ads.add(new BaiduNativeAd(adSlot, posId, userId, ad));
                } catch (Throwable e) {
                    Logger.logError("-703", "unknown error", e);
                }
            }
            // ads is empty here if every wrap threw. That case, like a null or empty input list,
            // falls through to the 72008 report.
            if (ads != null && !ads.isEmpty()) {
                requestController.handleResponse(adSlot, this);
                return;
            }
        }
        requestController.notifyResult(adSlot, 72008, "渠道返回为空");
    }

    @Override
    public void onNoAd(int code, String msg) {
        if (requestController != null) {
            requestController.notifyResult(adSlot, code, msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }


    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    /**
     * Adapts one NativeResponse to IPDNativeAd. It also serves as the response's interaction
     * listener and the portrait video view's listener, so SDK events arrive here and are relayed
     * outward.
     */
    public static class BaiduNativeAd extends LoadedAdBase implements IPDNativeAd, NativeResponse.AdInteractionListener, IFeedPortraitListener {
        public final NativeResponse response;
        /**
         * Set by bindVideoView; the play callbacks do nothing while it is null.
         */
        public IPDNativeAd.VideoListener videoListener;
        public final Rule adSlot;
        public InteractionListener interactionListener;
        /**
         * Copied from the slot's download-confirm flag at construction. It is reused for the video
         * view and for view registration.
         */
        public final boolean useDownloadFrame;

        /**
         * The base receives an anonymous request that answers only the position and user ids,
         * together with the constant 7.
         */
        public BaiduNativeAd(Rule adSlot, String adPosId, final String adUserId, NativeResponse response) {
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
            this.adSlot = adSlot;
            this.response = response;
            this.useDownloadFrame = adSlot.extra.isDownloadConfirm();
        }

        @Override
        public void bindImageView(@NonNull List<ImageView> imageViews, int placeHolder) {
            // Only the first ImageView gets the main image through Glide; further views are
            // ignored. A null view or a blank URL leaves the view untouched.
            if (imageViews.size() > 0) {
                ImageView imageView = imageViews.get(0);
                String imageUrl = response.getImageUrl();
                if (imageView != null && StringUtils.isNotBlank(imageUrl)) {
                    IPDGlideHelper.loadImage(imageView.getContext(), imageView, imageUrl, placeHolder);
                }
            }
        }

        @Override
        public void bindImageView(@NonNull List<ImageView> imageViews, @Nullable byte[] placeHolder) {
            if (imageViews.size() > 0) {
                ImageView imageView = imageViews.get(0);
                String imageUrl = response.getImageUrl();
                if (imageView != null && StringUtils.isNotBlank(imageUrl)) {
                    IPDGlideHelper.loadImage(imageView.getContext(), imageView, imageUrl, placeHolder);
                }
            }
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView videoView, @NonNull VideoListener listener) {
            // Defaults autoPlay to true, which plays with sound on.
            this.bindVideoView(videoView, listener, true);
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView videoView, @NonNull VideoListener listener, boolean autoPlay) {
            this.videoListener = listener;
            // Non-video material adds no view and never calls the listener, so onVideoReady fires
            // only for video responses.
            if (response.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
                FeedPortraitVideoView videoItem = new FeedPortraitVideoView(videoView.getContext());
                videoView.addView(videoItem);
                videoItem.setAdData(response);
                videoItem.setVideoMute(!autoPlay);//静音
                videoItem.setCanClickVideo(true);//是否可以点击播放暂停功能，true - 可以，false - 不可以
                videoItem.showFeedVideoCover(response);//设置视频封面
                videoItem.setUseDownloadFrame(useDownloadFrame);
                // Registering this object routes playback events to the VideoListener through the
                // play* callbacks below.
                videoItem.setFeedPortraitListener(BaiduNativeAd.this);
                // play() runs even when autoPlay is false; autoPlay only decides muting.
                videoItem.play();
                listener.onVideoReady();
            }
        }

        @NonNull
        @Override
        public String getActionButtonText() {
            // A null button text from the SDK comes back as an empty string.
            String actButtonString = response.getActButtonString();
            if (actButtonString == null) {
                if (isAppAd()) {
                    actButtonString = "";
                } else {
                    actButtonString = "";
                }
            }
            return actButtonString;
        }

        @Override
        public float getAppScore() {
            // Fixed score of 5; the response is not consulted.
            return 5;
        }

        @NonNull
        @Override
        public String getDesc() {
            // Text getters map a null from the SDK to EMPTY to honour their @NonNull contract.
            String desc = response.getDesc();
            return desc == null ? EMPTY : desc;
        }

        @Override
        public String getDownloadCount() {
            return EMPTY;
        }

        @NonNull
        @Override
        public String getIconUrl() {
            String iconUrl = response.getIconUrl();
            return iconUrl == null ? EMPTY : iconUrl;
        }

        @Override
        public int getImageHeight() {
            // Dimensions come straight from the response's main picture.
            return response.getMainPicHeight();
        }

        @NonNull
        @Override
        public List<String> getImageList() {
            // Returns the SDK's multi-picture list as is when present. It falls back to a new
            // empty list when the response or its list is null.
            List<String> multiPicUrls = new ArrayList<>();
            if (response != null) {
                List<String> urls = response.getMultiPicUrls();
                if (urls != null) {
                    multiPicUrls = urls;
                }
            }
            return multiPicUrls;
        }

        @NonNull
        @Override
        public String getImageUrl() {
            String imageUrl = response.getImageUrl();
            return imageUrl == null ? EMPTY : imageUrl;
        }

        @Override
        public int getImageWidth() {
            return response.getMainPicWidth();
        }

        @Override
        public int getMaterialType() {
            int materialType;
            // VIDEO maps to 1, HTML and NORMAL to 2, and any other type to 0.
            switch (response.getMaterialType()) {
                case VIDEO:
                    materialType = 1;
                    break;
                case HTML:
                case NORMAL:
                    materialType = 2;
                    break;
                default:
                    materialType = 0;
                    break;
            }
            return materialType;
        }

        @Override
        public String getPosId() {
            return posId;
        }


        @NonNull
        @Override
        public String getTitle() {
            String title = response.getTitle();
            return title == null ? EMPTY : title;
        }

        @Override
        public int getVideoDuration() {
            return response.getDuration();
        }

        @Override
        public boolean isAppAd() {
            return response.getAdActionType() == 2;
        }

        @Override
        public void onADExposureFailed(int i) {
        }

        @Override
        public void onADStatusChanged() {
        }

        @Override
        public void onAdClick() {
            // The click is recorded for the slot before the caller's listener is told, and it is
            // recorded even when no listener is set.
            this.recordClick(adSlot);
            if (interactionListener != null) {
                interactionListener.onNativeAdClick();
            }
        }

        @Override
        public void onAdUnionClick() {
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onADExposed() {
            // Exposure is recorded for the slot first, then passed on as onNativeAdShow if a
            // listener is set.
            this.recordExposure(adSlot);
            if (interactionListener != null) {
                interactionListener.onNativeAdShow();
            }
        }

        @Override
        public void pauseBtnClick() {

        }

        @Override
        public void playCompletion() {
            // Each playback callback forwards to the matching VideoListener method when one is
            // bound.
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void playError() {
            // Playback errors reach the listener as code 73009 with a fixed message and the tag
            // "playError".
            if (videoListener != null) {
                videoListener.onVideoError(73009, "视频播放出错", "playError");
            }
        }

        @Override
        public void playPause() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void playRenderingStart() {
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void playResume() {
            if (videoListener != null) {
                videoListener.onVideoResume();
            }
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity, @NonNull IPDNativeContainer container, @Nullable List<View> clickView) {
            // Delegates with null close layout params.
            registerViewForInteraction(activity, container, clickView, null);
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity, @NonNull IPDNativeContainer container, @Nullable List<View> clickView, @Nullable FrameLayout.LayoutParams closeParams) {
            // With useDownloadFrame set, clickView fills the first view list and an empty list the
            // second. Otherwise the two swap, so the caller's views go to exactly one list. The
            // activity and closeParams are not passed on.
            List<View> nullList = new ArrayList<>();
            response.registerViewForInteraction(container,
                    useDownloadFrame ? clickView : nullList,
                    useDownloadFrame ? nullList : clickView,
                    this
            );
        }

        @Override
        public void setInteractionListener(@NonNull InteractionListener listener) {
            // Receives click and show events; until it is set, those events are only recorded.
            this.interactionListener = listener;
        }

    }
}
