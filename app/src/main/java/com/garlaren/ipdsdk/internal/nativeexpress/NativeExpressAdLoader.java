/*
 * Loads template-rendered native ads for one rule through the DspLoadManager and adapts each
 * result to IPDNativeExpressAd. loadAd() builds a request from the rule key, the user id and, when
 * the rule's extra enables it, an app id; the result comes back through onLoadError or
 * onNativeExpressAdLoad, which reports to the RequestController. Each NativeExpressAdImpl fetches
 * its view once, places it into a container on show, and turns channel events into what-coded
 * messages on a main-looper Handler. Those messages reach the app's InteractionListener, while
 * click, error and show are also recorded for the rule first.
 */
package com.garlaren.ipdsdk.internal.nativeexpress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspNativeExpressAdRequest;
import com.garlaren.ipdsdk.ad.IPDNativeExpressAd;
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

/**
 * 模板渲染信息流加载器
 */
public class NativeExpressAdLoader extends BiddingAd implements DspLoadManager.NativeExpressAdListener, AdLoadCallback<List<IPDNativeExpressAd>> {
    /**
     * Used as the empty default for messages and details and as the start of the error suffix in
     * loadAd.
     */
    public static final String emptyString = "";
    public final String userId;
    /**
     * The same rule is also passed to BiddingAd; every report and every wrapper uses this field.
     */
    public final Rule adInfo;
    public final boolean multipleAds;

    public List<IPDNativeExpressAd> ads;

    public NativeExpressAdLoader(RequestController requestController, String posId, String userId, Rule adInfo, boolean multipleAds) {
        super(requestController, posId, adInfo);
        this.userId = userId;
        this.adInfo = adInfo;
        this.multipleAds = multipleAds;
    }

    @Override
    public void loadAd() {
        // Gets the simple class name of a thrown exception appended, so the 72002 message becomes
        // -505 followed by that name.
        String extraCode = emptyString;
        // Without an app context no request is made and 72002 is reported with -505 alone.
        if (IPDImpl.getInstance().getAppContext() != null) {
            DspLoadManager loadManager = Dsp.getLoadManager();
            if (loadManager == null) {
                // Like every report here, skipped when no controller is attached.
                if (null != super.requestController) {
                    super.requestController.notifyResult(adInfo, 72006, "渠道初始化未完成");
                }
                return;
            }
            try {
                DspNativeExpressAdRequest adRequest = new DspNativeExpressAdRequest(adInfo.key);
                // The user id is set only when it is not blank.
                if (StringUtils.isNotBlank(userId)) {
                    adRequest.setUserId(userId);
                }
                // An app id from the rule's extra is applied only when init_switch equals 1 and
                // the id is not blank.
                if (1 == adInfo.extra.getInt("init_switch")) {
                    String appId = adInfo.extra.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        adRequest.setAppId(appId);
                    }
                }
                loadManager.loadNativeExpressAd(adRequest, this);
                // Returning keeps a started request from also reaching the 72002 report; the
                // result arrives later through the listener methods.
                return;
            } catch (Throwable t) {
                Logger.error("-505", "loadFullScreenAd error", t);
                extraCode += t.getClass().getSimpleName();
            }
        }
        if (null != super.requestController) {
            super.requestController.notifyResult(adInfo, 72002, "-505" + extraCode);
        }
    }

    @Override
    public List<IPDNativeExpressAd> getAds() {
        return ads;
    }

    @Override
    public void onLoadError(int code, String message) {
        // Forwards the channel's code and message, then records action 4 for the rule.
        if (null != super.requestController) {
            super.requestController.notifyResult(adInfo, code, message);
            AdRecordManager.recordAction(this.adInfo, 4, code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(@NonNull List<DspNativeExpressAd> nativeExpressAds) {
        if (null != super.requestController) {
            if (nativeExpressAds.size() > 0) {
                ads = new LinkedList<>();
                for (DspNativeExpressAd dspNativeAd : nativeExpressAds) {
                    if (!multipleAds && ads.size() > 0) {
                        break;
                    }
                    try {
                        ads.add(new NativeExpressAdImpl(this.adInfo, posId, userId, dspNativeAd));
                    } catch (Throwable t) {
                        Logger.error("-505", "unknown error", t);
                    }
                }
                if (null != ads && !ads.isEmpty()) {
                    super.requestController.handleResponse(this.adInfo, this);
                    // Returning here keeps a successful load from also being reported as empty.
                    return;
                }
            }
            super.requestController.notifyResult(adInfo, 72008, "渠道返回为空");
        }
    }

    /**
     * Acts as the channel ad's interaction listener once prepareView has run, and as the
     * app-facing ad.
     */
    public static class NativeExpressAdImpl extends LoadedAdBase implements IPDNativeExpressAd, DspNativeExpressAd.InteractionListener {
        public final Rule adSlot;
        public IPDNativeExpressAd.InteractionListener interactionListener;
        public View expressView;
        public final DspNativeExpressAd dspAd;
        /**
         * Set on the first prepareView so the channel's view is fetched only once per ad.
         */
        public boolean rendered;

        public NativeExpressAdImpl(Rule adSlot, final String adPosId, final String adUserId, DspNativeExpressAd dspAd) {
            super(new IPDBaseAdRequest() {
                @Override
                public String getPosId() {
                    return adPosId;
                }

                @Override
                public String getUserId() {
                    return adUserId;
                }
            }, 5);
            this.adSlot = adSlot;
            this.dspAd = dspAd;
            // Listener callbacks are delivered on the main thread
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 4:
                            if (null != interactionListener) {
                                View expressAdView = null;
                                if (msg.obj instanceof View) {
                                    expressAdView = (View) msg.obj;
                                }
                                interactionListener.onNativeExpressAdRenderSuccess(expressAdView);
                            }
                            break;
                        case 3:
                            if (null != interactionListener) {
                                int code = 73001;
                                String message = emptyString;
                                String detail = emptyString;
                                // A missing or wrong payload falls back to code 73001 with an
                                // empty message and the exception's class name as detail.
                                try {
                                    AdErrorInfo error = (AdErrorInfo) msg.obj;
                                    code = error.code;
                                    message = error.msg;
                                    detail = error.detail;
                                } catch (Throwable t) {
                                    detail = t.getClass().getSimpleName();
                                }
                                interactionListener.onNativeExpressAdShowError(code, message, detail);
                            }
                            break;
                        case 5:
                            if (null != interactionListener) {
                                interactionListener.onNativeExpressAdShow();
                            }
                            break;
                        case 6:
                            if (null != interactionListener) {
                                interactionListener.onNativeExpressAdClick();
                            }
                            break;
                        case 10:
                            if (null != interactionListener) {
                                interactionListener.onNativeExpressAdClose();
                            }
                            break;
                    }
                    return false;
                }
            });
            // Each event is recorded on the calling thread and then posted as a message, so
            // recording does not wait for the main looper.
            super.eventListener = new AdEventListener<Object>() {
                public void onRenderSuccess(View view) {
                    sendMessage(handler, 4, view);
                }

                public void onClick(Rule adInfo) {
                    NativeExpressAdImpl.this.recordClick(adInfo);
                    sendMessage(handler, 6);
                }

                public void onError(Rule rule, int code, String msg, String detail) {
                    NativeExpressAdImpl.this.recordError(rule, code, detail);
                    sendMessage(handler, 3, new AdErrorInfo(code, msg, detail));
                }

                public void onClose(Rule adInfo) {
                    sendMessage(handler, 10);
                }

                // A show records the show, posts message 5, and then records actions 2 and 3 for
                // the rule.
                public void onShow(Rule adInfo) {
                    NativeExpressAdImpl.this.recordShow(adInfo);
                    sendMessage(handler, 5);
                    AdRecordManager.recordAction(adInfo, 2);
                    AdRecordManager.recordAction(adInfo, 3);
                }
            };
        }

        @Override
        public void destroy() {
        }

        @Override
        public String getPosId() {
            return super.posId;
        }

        @Override
        public void render(@NonNull Activity activity) {
            // Rendering only prepares the view; each call fires one more render success.
            prepareView(activity);
        }

        @Override
        public void setInteractionListener(@NonNull IPDNativeExpressAd.InteractionListener listener) {
            interactionListener = listener;
        }

        @Override
        public void showNativeExpressAd(@NonNull Activity activity, @NonNull ViewGroup container) {
            // Defaults to full width and content height.
            showNativeExpressAd(activity, container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void showNativeExpressAd(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull ViewGroup.LayoutParams params) {
            // Showing without a prior render prepares the view here, so the app still gets one
            // render success.
            if (!rendered) {
                prepareView(activity);
            }
            try {
                // The container is emptied and the view detached from any earlier parent so it can
                // be moved between containers; errors in this step are ignored.
                container.removeAllViews();
                if (expressView.getParent() != null) {
                    ((ViewGroup) expressView.getParent()).removeView(expressView);
                }
            } catch (Throwable ignore) {
            }
            container.addView(expressView, params);
        }

        public final void prepareView(Activity activity) {
            // Only the first call registers the listener and fetches the view; later calls reuse
            // it.
            if (!rendered) {
                dspAd.setInteractionListener(this);
                expressView = dspAd.getNativeExpressView(activity);
                rendered = true;
            }
            try {
                // Detaches the view again so a caller can add it to its own container.
                if (expressView != null && expressView.getParent() != null) {
                    ((ViewGroup) expressView.getParent()).removeView(expressView);
                }
            } catch (Throwable ignore) {
            }
            // Fires a render success on every call, with a null view when the channel returned
            // none.
            super.eventListener.onRenderSuccess(expressView);
        }

        @Override
        public void onNativeExpressAdShow() {
            super.eventListener.onShow(adSlot);
        }

        @Override
        public void onNativeExpressAdClick() {
            super.eventListener.onClick(adSlot);
        }

        @Override
        public void onNativeExpressAdClose() {
            super.eventListener.onClose(adSlot);
        }

        @Override
        public void onNativeExpressAdRenderFail(int code, String message) {
            // Reports show error 73006 with the channel's code and message joined as detail, so
            // code 2 with message x gives 2|x.
            super.eventListener.onError(adSlot, 73006, emptyString, code + "|" + message);
        }
    }
}
