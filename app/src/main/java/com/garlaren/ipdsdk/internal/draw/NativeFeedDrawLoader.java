/*
 * Loads native unified ads for one slot through NativeUnifiedAD and builds a full-screen draw view
 * for each. loadAd requests up to five ads. onADLoaded wraps them in NativeDrawAd objects and
 * passes this loader to the RequestController, while onNoAD reports failure. NativeDrawAd.render
 * creates a container with a media view and a bottom bar, binds the ad data, click targets and
 * video options to them, and reports through an AdEventListener that posts render, show, click and
 * error events to the main thread. Video progress goes directly to the VideoListener and also
 * updates the bottom bar.
 */
package com.garlaren.ipdsdk.internal.draw;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlaren.ipdsdk.ad.IPDDrawAd;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.download.DownloadConfirmListeners;
import com.garlaren.ipdsdk.internal.error.AdErrorInfo;
import com.garlaren.ipdsdk.internal.params.AdRequestParams;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.DisplayUtils;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.widget.BottomBarView;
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

import java.util.LinkedList;
import java.util.List;

public class NativeFeedDrawLoader extends BiddingAd implements AdLoadCallback<List<IPDDrawAd>>, NativeADUnifiedListener {

    /**
     * Prefix for log tags and the 72002 failure message; a missing context gives "-602_context is
     * null" and a thrown exception gives, for example, "-602_IllegalArgumentException".
     */
    public static final String channelCode = "-602";

    public final String userId;

    public final Rule slot;

    public final AdRequestParams loadConfig;

    public final boolean multiLoad;

    public List<IPDDrawAd> ads;

    public NativeFeedDrawLoader(RequestController controller, String posId, String userId, Rule slot, AdRequestParams loadConfig, boolean multiLoad) {
        super(controller, posId, slot);
        this.userId = userId;
        this.slot = slot;
        this.loadConfig = loadConfig;
        this.multiLoad = multiLoad;
    }

    @Override
    public void loadAd() {
        String code = "";
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            try {
                // slot.key is passed unparsed as the placement id, and this loader receives
                // onADLoaded or onNoAD later.
                NativeUnifiedAD feedManager = new NativeUnifiedAD(context, slot.key, this);
                feedManager.setMaxVideoDuration(60);
                int adNum = 1;
                if (multiLoad) {
                    // Same clamp as the count: 1 without multiLoad, otherwise the configured count
                    // limited to 1..5, so 7 becomes 5 and 0 becomes 1.
                    adNum = Math.max(Math.min(loadConfig.adNum, 5), 1);
                }
                // The request is asynchronous; the return skips the failure report, which is meant
                // only for a missing context or a thrown exception.
                feedManager.loadData(adNum);
                return;
            } catch (Throwable throwable) {
                Logger.error(channelCode, "loadConfigFeedAd error", throwable);
                code = "_" + throwable.getClass().getSimpleName();
            }
        } else {
            code = "_context is null";
        }
        if (super.requestController != null) {
            super.requestController.notifyResult(slot, 72002, channelCode + code);
        }
    }

    @Override
    public List<IPDDrawAd> getAds() {
        return ads;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Without a controller the result is ignored.
        if (super.requestController != null) {
            if (list != null && list.size() > 0) {
                ads = new LinkedList<>();
                for (NativeUnifiedADData data : list) {
                    // Without multiLoad only the first successfully built NativeDrawAd is kept,
                    // even if the SDK returned more.
                    if (!multiLoad && ads.size() > 0) {
                        break;
                    }
                    // A throwing constructor drops only that ad; if all of them fail, the empty
                    // list leads to 72008 below.
                    try {
                        ads.add(new NativeDrawAd(slot, posId, userId, data));
                    } catch (Throwable throwable) {
                        Logger.error(channelCode, "unknown error", throwable);
                    }
                }
                if (ads != null && !ads.isEmpty()) {
                    super.requestController.handleResponse(slot, this);
                    return;
                }
            }
            super.requestController.notifyResult(slot, 72008, "渠道返回为空");
        }
    }

    @Override
    public void onNoAD(AdError error) {
        if (super.requestController != null) {
            // The SDK's error code and message are forwarded unchanged and recorded as action 4.
            super.requestController.notifyResult(slot, error.getErrorCode(), error.getErrorMsg());
            AdRecordManager.recordAction(slot, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    /**
     * Wraps one NativeUnifiedADData. render builds and binds its views, and the wrapper listens
     * for the ad's exposure, click, error and status events.
     */
    public static class NativeDrawAd extends LoadedAdBase implements IPDDrawAd, NativeADEventListener {

        public final Rule slot;

        public final NativeUnifiedADData nativeAd;

        /**
         * Fixed when the ad is built, from slot.extra. It decides whether the default download
         * confirmation listener is installed and which of the two view-list arguments of
         * bindAdToView gets the bottom bar's clickable views.
         */
        public final boolean bindAll;

        public InteractionListener interactionListener;

        public VideoListener videoListener;

        /**
         * These three views stay null until createViews runs inside render, so onADStatusChanged
         * and the media callbacks depend on render having run first.
         */
        public NativeAdContainer adContainer;

        public BottomBarView bottomBar;

        public MediaView mediaView;

        /**
         * Read only in bindAdView to set muted autoplay; false makes autoplay muted, and a change
         * made after render does not affect the binding already made.
         */
        public boolean videoSoundEnable = true;

        public NativeDrawAd(Rule slot, String adPosId, String adUserId, NativeUnifiedADData nativeAd) {
            super(new IPDBaseAdRequest() {
                @Override
                public String getPosId() {
                    return adPosId;
                }

                @Override
                public String getUserId() {
                    return adUserId;
                }
            }, 6);
            this.slot = slot;
            this.nativeAd = nativeAd;
            this.bindAll = slot.extra.isBindAll();
            // Installed only in bind-all mode; otherwise no download confirmation listener is set
            // here.
            if (slot.extra.isBindAll()) {
                nativeAd.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
            }
            // Delivers ad events to the interaction listener on the main thread
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 3:
                            if (interactionListener != null) {
                                int code = 73001;
                                String msgDesc = "";
                                String detail;
                                try {
                                    AdErrorInfo error = (AdErrorInfo) msg.obj;
                                    code = error.code;
                                    msgDesc = error.msg;
                                    detail = error.detail;
                                } catch (Throwable throwable) {
                                    detail = throwable.getClass().getSimpleName();
                                }
                                interactionListener.onDrawAdRenderFail(code, msgDesc, detail);
                            }
                            break;
                        case 4:
                            if (interactionListener != null) {
                                View view = msg.obj instanceof View ? (View) msg.obj : null;
                                interactionListener.onDrawAdRenderSuccess(view);
                            }
                            break;
                        case 6:
                            if (interactionListener != null) {
                                interactionListener.onDrawAdClick();
                            }
                            break;
                        case 5:
                            if (interactionListener != null) {
                                interactionListener.onDrawAdShow();
                            }
                            break;
                    }
                    return false;
                }
            });
            super.eventListener = new AdEventListener<Object>() {
                @Override
                public void onRenderSuccess(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onClick(Rule rule) {
                    NativeDrawAd.this.reportClick(rule);
                    sendMessage(handler, 6);
                }

                @Override
                public void onError(Rule rule, int code, String msg, String detail) {
                    NativeDrawAd.this.reportError(rule, code, detail);
                    sendMessage(handler, 3, new AdErrorInfo(code, msg, detail));
                }

                @Override
                public void onShow(Rule rule) {
                    reportShow(rule);
                    sendMessage(handler, 5);
                    AdRecordManager.recordAction(rule, 2);
                    AdRecordManager.recordAction(rule, 3);
                }
            };
        }

        @Override
        public String getPosId() {
            return super.posId;
        }

        @Override
        public void onADExposed() {
            eventListener.onShow(slot);
        }

        @Override
        public void onADClicked() {
            eventListener.onClick(slot);
        }

        @Override
        public void onADError(AdError adError) {
            // Ad errors are reported as render failure 73009 with the detail "code|message"; for
            // example, code 100 with message "x" gives "100|x".
            eventListener.onError(slot, 73009, "视频播放出错", adError.getErrorCode() + "|" + adError.getErrorMsg());
        }

        @Override
        public void onADStatusChanged() {
            // Refreshes the bottom bar from the ad's current state; bottomBar is null until render
            // has created it.
            bottomBar.updateStatus(nativeAd);
        }

        @Override
        public void setInteractionListener(@NonNull InteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void setVideoListener(@NonNull VideoListener listener) {
            this.videoListener = listener;
        }

        @Override
        public void setVideoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
        }

        @Override

        public void render(@NonNull Activity activity) {
            // An exception in createViews or bindAdView becomes render failure 73006 with the
            // exception's class name. Success is reported only after binding has finished, and it
            // carries the container as the view for the app to add.
            try {
                createViews(activity);
                bindAdView(activity); // bind ad
                eventListener.onRenderSuccess(adContainer);
            } catch (Throwable throwable) {
                Logger.warn(channelCode, "render error", throwable);
                eventListener.onError(slot, 73006, "", throwable.getClass().getSimpleName());
            }
        }

        /**
         * The container and the media view fill their parent. The bottom bar is full width and
         * uses FrameLayout params so that its gravity pins it to the bottom. It is added last, so
         * it is drawn above the media view.
         */
        public final void createViews(Activity activity) {
            adContainer = new NativeAdContainer(activity);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mediaView = new MediaView(activity);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            bottomBar = new BottomBarView(activity);
            FrameLayout.LayoutParams bottomBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomBarParams.gravity = Gravity.BOTTOM;
            bottomBar.setLayoutParams(bottomBarParams);

            adContainer.addView(mediaView);
            adContainer.addView(bottomBar);
        }

        public final void bindAdView(Activity activity) {
            // The bottom bar is filled from the ad data before its clickable views are passed to
            // bindAdToView.
            bottomBar.bindData(nativeAd);

            // These layout params are 46 by 14 dp, placed at the bottom end with 10 dp right and
            // bottom margins and converted to pixels for this activity. They go to bindAdToView as
            // its layout-params argument.
            FrameLayout.LayoutParams bottomBarParams = new FrameLayout.LayoutParams((int) DisplayUtils.dpToPx(activity, 46), (int) DisplayUtils.dpToPx(activity, 14));
            bottomBarParams.gravity = Gravity.END | Gravity.BOTTOM;
            bottomBarParams.rightMargin = bottomBarParams.bottomMargin = (int) DisplayUtils.dpToPx(activity, 10);
            // In bind-all mode the bottom bar's clickable views go in the first list and null in
            // the second; otherwise the order is reversed.
            nativeAd.bindAdToView(activity, adContainer, bottomBarParams, bindAll ? bottomBar.getClickableViews() : null, bindAll ? null : bottomBar.getClickableViews());
            // Registered after binding, so exposure, click, error and status events for this ad
            // reach onADExposed, onADClicked, onADError and onADStatusChanged.
            nativeAd.setNativeAdEventListener(this);

            // Only the autoplay mute depends on the caller: it is the inverse of videoSoundEnable.
            // The detail page always plays with sound, and the cover image, progress bar, detail
            // page and user control are always enabled.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(!videoSoundEnable)
                    .setAutoPlayPolicy(1)
                    .setDetailPageMuted(false)
                    .setNeedCoverImage(true)
                    .setNeedProgressBar(true)
                    .setEnableDetailPage(true)
                    .setEnableUserControl(true).build();
            // Start, complete and error callbacks update the bottom bar before they are forwarded;
            // pause and resume are only forwarded. An error maps to 73009 with the detail
            // "code|message".
            nativeAd.bindMediaView(mediaView, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoStart() {
                    // The bottom bar is told about playback even when no VideoListener is set.
                    bottomBar.onVideoStarted();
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
                public void onVideoCompleted() {
                    bottomBar.onVideoEnded();
                    if (videoListener != null) {
                        videoListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    // An error ends the bar's video state just as completion does.
                    bottomBar.onVideoEnded();
                    if (videoListener != null) {
                        videoListener.onVideoError(73009, "视频播放出错", adError.getErrorCode() + "|" + adError.getErrorMsg());
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {

                }

                @Override
                public void onVideoClicked() {

                }
            });
            // Runs once after all binding, so the bar shows the ad's state before any status
            // change event arrives.
            bottomBar.updateStatus(nativeAd);
        }

        @Override
        public void onDestroy() {
            // Destroys the native ad; the views made in render are left as they are.
            nativeAd.destroy();
        }
    }
}
