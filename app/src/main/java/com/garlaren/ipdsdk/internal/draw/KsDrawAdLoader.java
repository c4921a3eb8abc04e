/*
 * Requests draw ads for one configured slot from the KsAdSDK load manager and reports the outcome
 * to the RequestController. loadAd starts the request and the SDK answers later through
 * onDrawAdLoad or onError. A non-empty result is passed on with handleResponse, and the controller
 * then reads the wrapped ads through getAds. Each SDK ad is wrapped in a KsDrawAdWrapper, which
 * turns click, show and render outcomes into AdEventListener calls and posts them to the main
 * thread for the app's InteractionListener. Video callbacks go straight to the VideoListener,
 * skipping that handler.
 */
package com.garlaren.ipdsdk.internal.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlaren.ipdsdk.ad.IPDDrawAd;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.error.AdErrorInfo;
import com.garlaren.ipdsdk.internal.params.AdRequestParams;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.LinkedList;
import java.util.List;

public class KsDrawAdLoader extends BiddingAd implements KsLoadManager.DrawAdListener, AdLoadCallback<List<IPDDrawAd>> {

    /**
     * Prefix for log tags and for the generic 72002 failure message; for example, a thrown
     * IllegalStateException yields the message "-601IllegalStateException".
     */
    public static final String channelCode = "-601";

    public final String userId;

    public final Rule slot;

    public final AdRequestParams loadConfig;

    public final boolean multiLoad;

    /**
     * Stays null until onDrawAdLoad runs and is replaced by a new list on every load callback;
     * getAds hands out this same list.
     */
    public List<IPDDrawAd> ads;

    public KsDrawAdLoader(RequestController controller, String posId, String userId, Rule slot, AdRequestParams loadConfig, boolean multiLoad) {
        super(controller, posId, slot);
        this.userId = userId;
        this.slot = slot;
        this.loadConfig = loadConfig;
        this.multiLoad = multiLoad;
    }

    @Override
    public void loadAd() {
        // Stays empty unless the SDK call throws, so a missing app context produces the message
        // "-601" alone.
        String code = "";
        if (IPDImpl.getInstance().getAppContext() != null) {
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            // A null load manager is reported as 72006 and the method returns at once, so the
            // controller gets one result and not the generic 72002 as well.
            if (loadManager == null) {
                if (super.requestController != null) {
                    super.requestController.notifyResult(slot, 72006, "渠道初始化未完成");
                }
                return;
            }
            long ksPosId;
            try {
                // slot.key must parse as a long placement id; a value such as "abc" throws
                // NumberFormatException and is reported as 72007.
                ksPosId = Long.parseLong(slot.key);
            } catch (NumberFormatException e) {
                if (super.requestController != null) {
                    super.requestController.notifyResult(slot, 72007, "渠道配置错误");
                }
                return;
            }
            try {
                // Without multiLoad exactly one ad is requested. With it, the configured count is
                // clamped to 1..5: 8 becomes 5, and 0 or -2 becomes 1.
                int adNum = 1;
                if (multiLoad) {
                    adNum = Math.max(Math.min(loadConfig.adNum, 5), 1);
                }
                KsScene.Builder builder = new KsScene.Builder(ksPosId).adNum(adNum);
                // A width of zero or less is not passed, so the SDK's own default applies.
                if (loadConfig.width > 0) {
                    builder.width(loadConfig.width);
                }
                // This loader is the SDK listener, so the result arrives later in onDrawAdLoad or
                // onError; the return skips the failure report below.
                loadManager.loadDrawAd(builder.build(), this);
                return;
            } catch (Throwable throwable) {
                Logger.error(channelCode, "loadDrawAd error", throwable);
                code += throwable.getClass().getSimpleName();
            }
        }
        // Reached only when the app context is null or the SDK request threw.
        if (super.requestController != null) {
            super.requestController.notifyResult(slot, 72002, channelCode + code);
        }
    }

    @Override
    public List<IPDDrawAd> getAds() {
        return ads;
    }

    @Override
    public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
        // With no controller there is nobody to notify, so both success and failure are dropped
        // silently.
        if (super.requestController != null) {
            if (adList != null && adList.size() > 0) {
                ads = new LinkedList<>();
                for (KsDrawAd ad : adList) {
                    // Without multiLoad the loop stops after the first wrapper that was added
                    // successfully, so an ad whose wrapper throws lets the next ad be tried.
                    if (!multiLoad && ads.size() > 0) {
                        break;
                    }
                    try {
                        ads.add(new KsDrawAdWrapper(slot, posId, userId, ad));
                    } catch (Throwable throwable) {
                        Logger.error(channelCode, "unknown error", throwable);
                    }
                }
                // If every wrapper constructor threw, the list is empty and the code falls through
                // to 72008, the same as a null or empty SDK list.
                if (ads != null && !ads.isEmpty()) {
                    super.requestController.handleResponse(slot, this);
                    return;
                }
            }
            super.requestController.notifyResult(slot, 72008, "渠道返回为空");
        }
    }

    @Override
    public void onError(int code, String msg) {
        // The SDK's own code and message are passed unchanged to the controller and then written
        // as action 4 to the ad record.
        if (super.requestController != null) {
            super.requestController.notifyResult(slot, code, msg);
            AdRecordManager.recordAction(slot, 4, code, msg);
        }
    }

    /**
     * Adapts one loaded KsDrawAd to IPDDrawAd. After render it is registered as the ad's
     * interaction listener, so SDK click, show and video callbacks arrive here.
     */
    public static class KsDrawAdWrapper extends LoadedAdBase implements IPDDrawAd, KsDrawAd.AdInteractionListener {

        public final Rule slot;

        public final KsDrawAd drawAd;

        /**
         * Read by the main-thread handler when each message is handled; while it is null, render,
         * show and click events are discarded, not queued.
         */
        public InteractionListener interactionListener;

        public VideoListener videoListener;

        public KsDrawAdWrapper(Rule slot, String adPosId, String adUserId, KsDrawAd drawAd) {
            // Minimal request object that only carries the position and user ids that LoadedAdBase
            // needs.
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
            this.drawAd = drawAd;
            // Delivers ad events to the interaction listener on the main thread
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    // The message codes match the sendMessage calls in eventListener: 3 is a
                    // render failure carrying AdErrorInfo, 4 is a render success carrying the
                    // View, 5 is a show and 6 is a click.
                    switch (msg.what) {
                        case 3:
                            if (interactionListener != null) {
                                int code = 73001;
                                String msgDesc = "";
                                String detail;
                                // If msg.obj is not an AdErrorInfo, or is null, the cast or field
                                // read throws. The listener still gets a failure with code 73001,
                                // an empty message and the exception's class name as detail.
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
                                // A non-View payload yields a null view instead of a
                                // ClassCastException.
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
                    // Returning false lets the Handler go on to its own handleMessage, which does
                    // nothing in a plain Handler.
                    return false;
                }
            });
            // Reporting runs right away on the calling thread; only delivery to the app's listener
            // is posted to the main thread.
            super.eventListener = new AdEventListener<Object>() {
                @Override
                public void onRenderSuccess(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onClick(Rule rule) {
                    KsDrawAdWrapper.this.reportClick(rule);
                    sendMessage(handler, 6);
                }

                @Override
                public void onError(Rule rule, int code, String msg, String detail) {
                    KsDrawAdWrapper.this.reportError(rule, code, detail);
                    sendMessage(handler, 3, new AdErrorInfo(code, msg, detail));
                }

                @Override
                public void onShow(Rule rule) {
                    // One show reports the impression and records actions 2 and 3 back to back, in
                    // that order.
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
        public void setInteractionListener(@Nullable InteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void setVideoListener(@NonNull VideoListener listener) {
            this.videoListener = listener;
        }

        @Override
        public void setVideoSoundEnable(boolean b) {

        }

        /**
         * SDK callbacks are routed through eventListener with this wrapper's slot, so they get the
         * same reporting and main-thread delivery as render events.
         */
        @Override
        public void onAdClicked() {
            eventListener.onClick(slot);
        }

        @Override
        public void onAdShow() {
            eventListener.onShow(slot);
        }

        @Override
        public void onVideoPlayStart() {
            // Unlike interaction events, video events are not posted to the handler and run on
            // whatever thread the SDK calls from.
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPlayPause() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (videoListener != null) {
                videoListener.onVideoResume();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoPlayError() {
            if (videoListener != null) {
                // The SDK callback gives no error details, so a fixed code 73009 and the fixed
                // detail "onVideoPlayError" are reported.
                videoListener.onVideoError(73009, "视频播放出错", "onVideoPlayError");
            }
        }

        @Override
        public void render(@NonNull Activity activity) {
            // The wrapper registers itself before the view is created, so the SDK's callbacks for
            // this ad are routed to it.
            drawAd.setAdInteractionListener(this);
            View adView = drawAd.getDrawView(activity);
            // A null view becomes render failure 73006 with the detail "getDrawView == null"; both
            // outcomes reach the app through the handler.
            if (adView != null) {
                eventListener.onRenderSuccess(adView);
            } else {
                eventListener.onError(slot, 73006, "", "getDrawView == null");
            }
        }

        @Override
        public void onDestroy() {

        }
    }
}
