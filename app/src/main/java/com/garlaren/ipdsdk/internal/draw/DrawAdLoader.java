/*
 * Loads express video ads from the DSP channel for one rule and hands them to the request
 * controller. loadAd builds a DspExpressVideoAdRequest from the rule's key, the optional user id
 * and an optional app id, and passes this loader as the listener. onExpressVideoAdLoad wraps the
 * returned ads in ExpressDrawAd, keeping only the first unless multipleAds is set, and calls
 * handleResponse; the failure paths report a code through notifyResult instead. Each
 * ExpressDrawAd, once rendered, receives the DSP ad's callbacks, reports them through its
 * AdEventListener and forwards them to the app's InteractionListener through a main-looper Handler
 * keyed by message codes 3 to 6.
 */
package com.garlaren.ipdsdk.internal.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspExpressVideoAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspExpressVideoAdRequest;
import com.garlaren.ipdsdk.ad.IPDDrawAd;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.error.AdErrorInfo;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;

import java.util.LinkedList;
import java.util.List;

public class DrawAdLoader extends BiddingAd implements DspLoadManager.ExpressVideoAdListener, AdLoadCallback<List<IPDDrawAd>> {
    public static final String EMPTY = "";

    public final String userId;
    public final Rule slot;
    /**
     * When false, only the first ad that is wrapped without error is kept.
     */
    public final boolean multipleAds;
    /**
     * 缓存 ad 对象
     */
    public List<IPDDrawAd> ads;

    public DrawAdLoader(RequestController transfer, String posId, String userId,
                        Rule slot, boolean multipleAds) {
        super(transfer, posId, slot);
        this.userId = userId;
        this.slot = slot;
        this.multipleAds = multipleAds;
    }

    @Override
    public void loadAd() {
        String exceptionName = EMPTY;
        // Without an app context nothing is requested and control falls through to the final
        // report: exceptionName stays empty, so the result is 72002 with the message "-604".
        if (IPDImpl.getInstance().getAppContext() != null) {
            DspLoadManager loadManager = Dsp.getLoadManager();
            // A null load manager means the DSP channel has not finished initialising; this is
            // reported as 72006 and returns before the generic 72002 report below.
            if (loadManager == null) {
                if (this.requestController != null) {
                    this.requestController.notifyResult(this.slot, 72006, "渠道初始化未完成");
                }
                return;
            }

            try {
                DspExpressVideoAdRequest request = new DspExpressVideoAdRequest(this.slot.key);
                if (StringUtils.isNotBlank(this.userId)) {
                    request.setUserId(this.userId);
                }

                // Update the appid.
                if (this.slot.extra.getInt("init_switch") == 1) {
                    // The app id is set on the request only when the rule's extra has init_switch
                    // equal to 1 and app_id is not blank; otherwise the request is left as
                    // constructed.
                    String appId = this.slot.extra.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        request.setAppId(appId);
                    }
                }

                // The return matters: the result now arrives later through onExpressVideoAdLoad or
                // onLoadError, and falling through would also report 72002 at once.
                loadManager.loadExpressVideoAd(request, this);
                return;
            } catch (Throwable t) {
                Logger.error("-604", "loadFullScreenAd error", t);
                // The final message is "-604" followed by the exception's simple class name, e.g.
                // a thrown NullPointerException gives "-604NullPointerException".
                exceptionName = exceptionName + t.getClass().getSimpleName();
            }
        }

        if (this.requestController != null) {
            this.requestController.notifyResult(this.slot, 72002, "-604" + exceptionName);
        }
    }

    @Override
    public List<IPDDrawAd> getAds() {
        return ads;
    }

    @Override
    public void onExpressVideoAdLoad(@NonNull List<DspExpressVideoAd> ads) {
        if (requestController != null) {
            // An empty list from the channel is reported the same way as no fill, as 72008.
            if (ads.size() > 0) {
                // Each successful load replaces the previous list, so getAds returns only the
                // latest batch.
                this.ads = new LinkedList<>();
                for (DspExpressVideoAd ad : ads) {
                    // With multipleAds false the loop stops once one ad is in the list; if
                    // wrapping the first ad throws, the next one is tried instead, e.g. three ads
                    // with the first failing keeps the second.
                    if (!multipleAds) {
                        if (this.ads.size() > 0) {
                            break;
                        }
                    }

                    // A failed wrap is logged and skipped so one bad ad does not lose the rest of
                    // the batch.
                    try {
                        this.ads.add(new ExpressDrawAd(slot, this.posId, this.userId, ad));
                    } catch (Throwable t) {
                        Logger.error("-604", "unknown error", t);
                    }
                }

                // If every wrap failed, the list is empty and the result is again 72008.
                if (this.ads == null || this.ads.isEmpty()) {
                    requestController.notifyResult(this.slot, 72008, "渠道返回为空");
                    return;
                }

                // The controller is given this loader itself, whose getAds returns the wrapped
                // ads.
                requestController.handleResponse(this.slot, this);
                return;
            }

            requestController.notifyResult(this.slot, 72008, "渠道返回为空");
        }
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        if (requestController != null) {
            // The channel's own code and message are passed on unchanged, and the failure is also
            // recorded as action 4 for this rule.
            requestController.notifyResult(this.slot, errorCode, errorMessage);
            AdRecordManager.recordAction(this.slot, 4, errorCode, errorMessage);
        }
    }

    /**
     * Wraps a DSP express video ad as an {@link IPDDrawAd}.
     */
    public static class ExpressDrawAd extends LoadedAdBase implements IPDDrawAd, DspExpressVideoAd.InteractionListener {

        public final Rule slot;
        public final DspExpressVideoAd expressAd;
        public InteractionListener interactionListener;
        public VideoListener videoListener;

        public ExpressDrawAd(Rule slot, String adPosId, String adUserId, DspExpressVideoAd expressAd) {
            // The base class gets an anonymous request that answers only with this ad's position
            // id and user id.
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
            this.expressAd = expressAd;
            // Every app-facing interaction callback goes through this handler on the main looper,
            // so the app's listener is called on the main thread. The codes are 3 for render
            // failure, 4 for render success, 5 for show and 6 for click.
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 3:
                            // The listener is read when the message is handled, not when it was
                            // sent; with none set, the event is dropped.
                            if (getInteractionListener(ExpressDrawAd.this) != null) {
                                int errorCode = 73001;
                                String errorMessage = EMPTY;
                                String detail;
                                // If obj is null or not an AdErrorInfo, the cast or field read
                                // throws; the code stays 73001, the message stays empty and the
                                // detail becomes the exception name, e.g. "ClassCastException".
                                try {
                                    AdErrorInfo adError = (AdErrorInfo) msg.obj;
                                    errorCode = adError.code;
                                    errorMessage = adError.msg;
                                    detail = adError.detail;
                                } catch (Throwable t) {
                                    detail = t.getClass().getSimpleName();
                                }

                                getInteractionListener(ExpressDrawAd.this).onDrawAdRenderFail(errorCode, errorMessage, detail);
                            }
                            break;
                        case 4:
                            if (getInteractionListener(ExpressDrawAd.this) != null) {
                                // A payload that is not a View is passed on as null.
                                View view = msg.obj instanceof View ? (View) msg.obj : null;
                                getInteractionListener(ExpressDrawAd.this).onDrawAdRenderSuccess(view);
                            }
                            break;
                        case 5:
                            if (getInteractionListener(ExpressDrawAd.this) != null) {
                                getInteractionListener(ExpressDrawAd.this).onDrawAdShow();
                            }
                            break;
                        case 6:
                            if (getInteractionListener(ExpressDrawAd.this) != null) {
                                getInteractionListener(ExpressDrawAd.this).onDrawAdClick();
                            }
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });

            super.eventListener = new AdEventListener<Object>() {

                @Override
                public void onClick(Rule rule) {
                    // The click is reported on the calling thread before message 6 is queued for
                    // the app's listener.
                    reportClick(ExpressDrawAd.this, rule);
                    sendMessage(ExpressDrawAd.this, getClickHandler(ExpressDrawAd.this), 6);
                }

                @Override
                public void onShow(Rule rule) {
                    reportShow(ExpressDrawAd.this, rule);
                    postMessage(ExpressDrawAd.this, getShowHandler(ExpressDrawAd.this), 5);
                    // One show records two actions for the rule, 2 and 3, after the show is
                    // reported and message 5 is queued.
                    AdRecordManager.recordAction(rule, 2);
                    AdRecordManager.recordAction(rule, 3);
                }

                @Override
                public void onRenderSuccess(View view) {
                    postMessageWithObject(ExpressDrawAd.this, getRenderHandler(ExpressDrawAd.this), 4, view);
                }

                @Override
                public void onRenderFail(Rule rule, int errorCode, String errorMessage, String detail) {
                    // The failure is reported first; the AdErrorInfo then carries code, message
                    // and detail to the handler's case 3.
                    reportRenderFail(ExpressDrawAd.this, rule, errorCode, errorMessage);
                    sendMessageWithObject(ExpressDrawAd.this, getRenderFailHandler(ExpressDrawAd.this), 3,
                            new AdErrorInfo(errorCode, errorMessage, detail));
                }
            };
        }

        // Static helpers used by the anonymous callbacks above.
        public static InteractionListener getInteractionListener(ExpressDrawAd ad) {
            return ad.interactionListener;
        }

        public static void sendMessage(ExpressDrawAd ad, Handler handler, int what) {
            ad.notifyHandler(handler, what);
        }

        public static void sendMessageWithObject(ExpressDrawAd ad, Handler handler, int what, Object obj) {
            ad.notifyHandlerWithObject(handler, what, obj);
        }

        public static void reportClick(ExpressDrawAd ad, Rule rule) {
            ad.reportClick(rule);
        }

        public static void reportRenderFail(ExpressDrawAd ad, Rule rule, int errorCode, String errorMessage) {
            ad.reportRenderFail(rule, errorCode, errorMessage);
        }

        /**
         * All four handler getters return the same main-looper handler, so clicks, shows and
         * render results share one queue and keep their order.
         */
        public static Handler getClickHandler(ExpressDrawAd ad) {
            return ad.handler;
        }

        /**
         * Behaves like sendMessage; both go through notifyHandler.
         */
        public static void postMessage(ExpressDrawAd ad, Handler handler, int what) {
            ad.notifyHandler(handler, what);
        }

        public static void postMessageWithObject(ExpressDrawAd ad, Handler handler, int what, Object obj) {
            ad.notifyHandlerWithObject(handler, what, obj);
        }

        public static void reportShow(ExpressDrawAd ad, Rule rule) {
            ad.reportShow(rule);
        }

        public static Handler getRenderFailHandler(ExpressDrawAd ad) {
            return ad.handler;
        }

        public static Handler getRenderHandler(ExpressDrawAd ad) {
            return ad.handler;
        }

        public static Handler getShowHandler(ExpressDrawAd ad) {
            return ad.handler;
        }

        public String getPosId() {
            return posId;
        }

        @Override
        public void setInteractionListener(@NonNull InteractionListener listener) {
            this.interactionListener = listener;
        }

        @Override
        public void setVideoListener(@NonNull VideoListener listener) {
            // Unlike the interaction listener, this one is called directly from the DSP callbacks,
            // not through the handler.
            this.videoListener = listener;
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {
        }

        @Override
        public void render(@NonNull Activity context) {
            // The wrapper is set as the DSP ad's listener before render so that render, show and
            // click callbacks reach it.
            this.expressAd.setInteractionListener(this);
            this.expressAd.render(context);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onExpressVideoAdShow() {
            // The show is reported through the event listener first (report, message 5, records);
            // the video start is then called directly.
            eventListener.onShow(slot);

            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onExpressVideoAdClick() {
            eventListener.onClick(slot);
        }

        @Override
        public void onExpressVideoRenderSuccess(@NonNull View videoView) {
            eventListener.onRenderSuccess(videoView);
        }

        @Override
        public void onExpressVideoRenderFail(int errorCode, String errorMessage) {
            // The app sees 73006 for any render failure; the channel's own code is kept only as
            // the detail string, e.g. channel code 5 gives detail "5".
            eventListener.onRenderFail(slot, 73006, errorMessage, String.valueOf(errorCode));
        }

        @Override
        public void onExpressVideoPlayError(int errorCode, String errorMessage) {
            if (videoListener != null) {
                // Play errors reach the video listener as 73009 with detail "code|message", e.g. 2
                // and "timeout" give "2|timeout".
                videoListener.onVideoError(73009, "视频播放出错", errorCode + "|" + errorMessage);
            }
        }
    }

}
