/*
 * Adapts a web news ad from the wapsdk library into an IPDNewsAd. load builds a NewsAd for the
 * request's position and user and hands this loader to the bid callback, or reports code 72002
 * when construction throws. A NewsAd is shown either by opening the library's web view from an
 * Activity or by embedding a WapView in a ViewGroup. Reward success goes to the reward listener,
 * and show events and errors go to the show listener. Lifecycle calls are passed to the embedded
 * view, with errors ignored.
 */
package com.garlaren.ipdsdk.internal.wap;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import cn.sealh.wapsdk.WapManager;
import cn.sealh.wapsdk.WapView;
import cn.sealh.wapsdk.listener.WapRewardListener;
import cn.sealh.wapsdk.listener.WapStatusListener;

import com.garlaren.ipdsdk.ad.IPDNewsAd;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.bidding.BidListenerAdapter;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;
import com.garlaren.ipdsdk.request.IPDNewsAdRequest;

public class NewsAdLoader implements AdLoadCallback<IPDNewsAd> {

    public static final String ERROR_PREFIX = "-1001";

    public final String posId;
    public final String userId;
    public final Rule rule;
    public final BidListenerAdapter callback;
    public NewsAd newsAd;

    public NewsAdLoader(IPDNewsAdRequest request, Rule rule, BidListenerAdapter callback) {
        // posId and userId are taken from the request once, when the loader is built.
        this.posId = request.getPosId();
        this.userId = request.getUserId();
        this.callback = callback;
        this.rule = rule;
    }

    @Override
    public IPDNewsAd getAd() {
        return newsAd;
    }

    public void load() {
        try {
            // Any throwable here, such as the class probe failing, becomes onBidFail with a
            // message made of the prefix and the exception's simple name, for example
            // "-1001_ClassNotFoundException".
            this.newsAd = new NewsAd(rule, posId, userId);
            callback.onBidLoaded(rule, this);
        } catch (Throwable th) {
            Logger.error(ERROR_PREFIX, "loadVoiceAd error", th);
            callback.onBidFail(rule, 72002, ERROR_PREFIX + "_" + th.getClass().getSimpleName(), true);
        }
    }

    public static class NewsAd extends LoadedAdBase implements IPDNewsAd {
        public final Rule rule;
        public IPDRewardListener rewardListener;
        public ShowListener showListener;
        public WapView webView;

        /**
         * The anonymous request exposes the captured posId and userId. The value 10 is passed to
         * LoadedAdBase as is.
         */
        public NewsAd(Rule rule, String adPosId, String adUserId) throws Throwable {
            super(new IPDBaseAdRequest() {

                @Override
                public String getPosId() {
                    return adPosId;
                }

                @Override
                public String getUserId() {
                    return adUserId;
                }

            }, 10);
            this.rule = rule;
            // Probes for the library's activity class, so construction throws
            // ClassNotFoundException when that class cannot be loaded.
            Class.forName("cn.sealh.wapsdk.WapActivity");
        }

        @Override
        public String getPosId() {
            return posId;
        }

        /**
         * Returns the embedded view's answer. With no embedded view, or when it throws, false
         * reports the press as unhandled.
         */
        @Override
        public boolean onBackPressed() {
            try {
                if (webView != null) {
                    return webView.onBackPressed();
                }
            } catch (Throwable th) {
                //ignore
            }
            return false;
        }

        @Override
        public void onDestroy() {
            try {
                if (webView != null) {
                    webView.onDestroy();
                }
            } catch (Throwable th) {
                //ignore
            }
            try {
                // Detach runs even when nothing was embedded, as after the Activity path, and its
                // errors are ignored too.
                WapManager.detach();
            } catch (Throwable th) {
                //ignore
            }
        }

        @Override
        public void onPause() {
            try {
                if (webView != null) {
                    webView.onPause();
                }
            } catch (Throwable th) {
                //ignore
            }
        }

        @Override
        public void onResume() {
            try {
                if (webView != null) {
                    webView.onResume();
                }
            } catch (Throwable th) {
                //ignore
            }
        }

        @Override
        public void setRewardListener(@NonNull IPDRewardListener adRewardListener) {
            this.rewardListener = adRewardListener;
        }

        @Override
        public void setShowListener(@NonNull ShowListener s) {
            this.showListener = s;
        }

        @Override
        public void showAd(@NonNull Activity activity) {
            try {
                // rule.key is handed to the library along with the user id. Library errors reach
                // onError, which forwards nothing, so only reward success is passed on.
                WapManager.getInstance().openWebView(activity, userId, rule.key, new WapRewardListener() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        if (rewardListener != null) {
                            rewardListener.onAdReward();
                        }
                    }
                });
                // onNewsAdShow fires as soon as openWebView returns. Any throwable becomes
                // onNewsAdShowError with code 73002 and the exception's simple name.
                if (showListener != null) {
                    showListener.onNewsAdShow();
                }
            } catch (Throwable th) {
                Logger.error(ERROR_PREFIX, "openWebViewError", th);
                if (showListener != null) {
                    showListener.onNewsAdShowError(73002, "未知错误", th.getClass().getSimpleName());
                }
            }
        }

        @Override
        public void showAd(@NonNull ViewGroup viewGroup) {
            // Each call builds a new WapView and stores it, so later lifecycle and back calls
            // reach only the latest one. Unlike the Activity path, nothing here is caught, so
            // exceptions go to the caller.
            webView = new WapView(viewGroup.getContext(), userId, rule.key, new WapRewardListener() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {
                    if (rewardListener != null) {
                        rewardListener.onAdReward();
                    }
                }
            }, new WapStatusListener() {
                @Override
                public void loadDataError() {
                    // Data errors arrive after onNewsAdShow has already fired, as code 73002 with
                    // detail "loadDataError".
                    if (showListener != null) {
                        showListener.onNewsAdShowError(73002, "播放错误，请重新请求", "loadDataError");
                    }
                }

                @Override
                public void onTitleChanged(@Nullable String s) {
                    if (showListener != null) {
                        showListener.onNewsAdTitleChanged(s);
                    }
                }
            });
            // Clearing the container first leaves the ad view as its only child.
            viewGroup.removeAllViews();
            viewGroup.addView(webView);
            // Data is requested only after the view is attached.
            webView.requestData();
            if (showListener != null) {
                showListener.onNewsAdShow();
            }
        }
    }
}
