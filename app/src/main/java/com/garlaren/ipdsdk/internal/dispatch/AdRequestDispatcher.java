/*
 * Loads one interstitial or full-screen ad placement through a set of network adapters and reports
 * the outcome and later playback events to the caller on the main thread. loadGroup starts an
 * AdLoaderTask, which calls back into createAd for each rule; createAd picks an adapter class from
 * the rule's type and its "interstitial_type" extra, and gives every adapter the same
 * adEventListener. Bid results come in through requestCallback, which stores the winning ad in
 * adObject and posts message 1 or 2, while adapter events post messages 3 to 10. The Handler
 * callback reads the shared fields adObject, interstitialListener, fullScreenListener and
 * rewardListener, so events posted before the caller registers a listener are dropped.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDFullScreenAd;
import com.garlaren.ipdsdk.ad.IPDInterstitialAd;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.baidu.BaiduExpressInterstitialAd;
import com.garlaren.ipdsdk.internal.baidu.BaiduFullScreenVideoAd;
import com.garlaren.ipdsdk.internal.baidu.DspRewardVideoAdapter;
import com.garlaren.ipdsdk.internal.baidu.FullScreenAdAdapter;
import com.garlaren.ipdsdk.internal.baidu.GdtInterstitialAd;
import com.garlaren.ipdsdk.internal.baidu.GdtRewardVideoAd;
import com.garlaren.ipdsdk.internal.baidu.InterstitialAdAdapter;
import com.garlaren.ipdsdk.internal.baidu.KsFullScreenVideoAdapter;
import com.garlaren.ipdsdk.internal.baidu.KsInterstitialAdapter;
import com.garlaren.ipdsdk.internal.baidu.KuaishouRewardAd;
import com.garlaren.ipdsdk.internal.baidu.LegacySigmobInterstitial;
import com.garlaren.ipdsdk.internal.baidu.LegacySigmobRewardVideo;
import com.garlaren.ipdsdk.internal.baidu.MintegralInterstitialAd;
import com.garlaren.ipdsdk.internal.baidu.MintegralRewardAd;
import com.garlaren.ipdsdk.internal.baidu.NativeFeedAd;
import com.garlaren.ipdsdk.internal.baidu.RewardVideoAdapter;
import com.garlaren.ipdsdk.internal.baidu.SigmobInterstitial;
import com.garlaren.ipdsdk.internal.baidu.SigmobRewardVideo;
import com.garlaren.ipdsdk.internal.baidu.ToutiaoInterstitialAd;
import com.garlaren.ipdsdk.internal.baidu.ToutiaoRewardAd;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.bidding.BidListener;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.loader.AdLoaderTask;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.error.AdErrorInfo;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.version.SdkVersionChecker;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * posId, adType, taskRecord, appUserId, activityRef and the record and sendMessage helpers used
 * below are not declared here, so they come from AdBase or its supertypes.
 */
public class AdRequestDispatcher extends AdBase implements RequestController.ResponseLoader  {

    // 回调
    public final Object loadListener;
    /**
     * Bound to the main looper, so every caller-facing callback runs on the main thread whatever
     * thread an adapter reports from.
     */
    public final Handler handler;
    /**
     * Handed to AdLoaderTask in loadGroup, and also called directly by createAd, which fires
     * onBidSuccess for every rule it is asked to build.
     */
    public final BidListener requestCallback;
    /**
     * One instance is shared by every adapter that createAd builds, so events from any network
     * land in the same handler messages.
     */
    public final AdEventListener<Object> adEventListener;
    /**
     * Fixes which caller-facing listener type is expected, and sets adType to 2 when true and 3
     * when false.
     */
    public final boolean interstitial;
    public final boolean videoSoundEnabled;

    /**
     * Cleared at the start of each loadGroup and set only by onBidWin when the ad matches the
     * expected type. Message 1 reads it to choose between success and failure.
     */
    public Object adObject;
    /**
     * These three stay null until the ad calls onInteractionListenerSet or onRewardListenerSet,
     * and show, click, close and reward messages are silently skipped while they are null.
     */
    public IPDInterstitialAd.InteractionListener interstitialListener;
    public IPDRewardListener rewardListener;
    public IPDFullScreenAd.InteractionListener fullScreenListener;

    /**
     * adType has to be assigned before the TaskRecord is built, because the record captures it
     * together with posId and appUserId.
     */
    public AdRequestDispatcher(IPDBaseAdRequest adRequest, Object loadListener, boolean interstitial) {
        super(adRequest);
        videoSoundEnabled = readVideoSoundEnabled(adRequest);
        this.interstitial = interstitial;
        adType = interstitial ? 2 : 3;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Message codes: 1 means a load result, 2 a load failure, 3 a show error, 5 shown,
                // 6 clicked, 7 rewarded, 9 video finished and 10 closed. Other codes fall through
                // with no action.
                switch (msg.what) {
                    case 1:
                        //request成功 返回ad
                        if (adObject != null) {
                            // The listener type and the ad type must both match. If loadListener
                            // implements neither listener interface, or the ad is the other kind,
                            // no callback fires at all.
                            if(loadListener instanceof IPDAdLoadManager.InterstitialAdLoadListener && adObject instanceof IPDInterstitialAd){
                                ((IPDAdLoadManager.InterstitialAdLoadListener)loadListener).onIPDAdLoadSuccess(posId, (IPDInterstitialAd) adObject);
                            }else if(loadListener instanceof IPDAdLoadManager.FullScreenAdLoadListener && adObject instanceof IPDFullScreenAd){
                                ((IPDAdLoadManager.FullScreenAdLoadListener)loadListener).onIPDAdLoadSuccess(posId, (IPDFullScreenAd) adObject);
                            }

                        } else {
                            // A null adObject on message 1 is reported as code 72003 with the
                            // detail "ret is empty".
                            if(loadListener instanceof IPDAdLoadManager.InterstitialAdLoadListener) {
                                ((IPDAdLoadManager.InterstitialAdLoadListener)loadListener).onIPDAdLoadFail(72003, "\u672a\u5339\u914d\u5230\u5408\u9002\u5e7f\u544a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", "ret is empty");
                            }else if(loadListener instanceof IPDAdLoadManager.FullScreenAdLoadListener) {
                                ((IPDAdLoadManager.FullScreenAdLoadListener)loadListener).onIPDAdLoadFail(72003, "\u672a\u5339\u914d\u5230\u5408\u9002\u5e7f\u544a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", "ret is empty");
                            }
                        }
                        break;
                    case 2:
                        // Defaults used when msg.obj is neither a String nor an AdErrorInfo, for
                        // example when it is null.
                        int code = 70001;
                        String msgStr = "\u672a\u77e5\u9519\u8bef";
                        String bCode = "";
                        // A String payload only replaces the detail, so the caller receives code
                        // 70001 with that string as detail.
                        if (msg.obj instanceof String) {
                            bCode = (String) msg.obj;
                        } else if (msg.obj instanceof AdErrorInfo) {
                            // Fields are copied in order, so if a later read throws, the values
                            // already copied are kept and the rest keep their defaults.
                            try {
                                code = ((AdErrorInfo) msg.obj).code;
                                msgStr = ((AdErrorInfo) msg.obj).msg;
                                bCode = ((AdErrorInfo) msg.obj).detail;
                            } catch (Throwable ignored) {
                            }
                        }
                        //失败
                        if(loadListener instanceof IPDAdLoadManager.InterstitialAdLoadListener) {
                            ((IPDAdLoadManager.InterstitialAdLoadListener)loadListener).onIPDAdLoadFail(code, msgStr, bCode);
                        }else if(loadListener instanceof IPDAdLoadManager.FullScreenAdLoadListener) {
                            ((IPDAdLoadManager.FullScreenAdLoadListener)loadListener).onIPDAdLoadFail(code, msgStr, bCode);
                        }
                        break;
                    case 3:
                        // 播放失败
                        if (interstitialListener == null && fullScreenListener == null) {
                            break;
                        }
                        String showDetail;
                        int showCode = 73001;
                        String showMsg = "\u672a\u77e5\u64ad\u653e\u9519\u8bef";
                        try {
                            // If msg.obj is not an AdErrorInfo, the cast throws before showCode or
                            // showMsg change. Both keep their defaults, and showDetail becomes the
                            // exception's simple class name. A null obj passes the cast but fails on
                            // the field read, so showDetail becomes "NullPointerException".
                            AdErrorInfo showError = (AdErrorInfo) msg.obj;
                            showCode = showError.code;
                            showMsg = showError.msg;
                            showDetail = showError.detail;
                        } catch (Throwable t) {
                            showDetail = t.getClass().getSimpleName();
                        }
                        // Routing follows the interstitial flag and not which listener happens to
                        // be set. An interstitial dispatcher that only has fullScreenListener
                        // reports nothing.
                        if(interstitial && interstitialListener != null) {
                            interstitialListener.onInterstitialAdShowError(showCode, showMsg, showDetail);
                        }else if(!interstitial && fullScreenListener != null) {
                            fullScreenListener.onFullScreenAdShowError(showCode, showMsg, showDetail);
                        }
                        break;
                    case 5:
                        //展示接口通知
                        if(interstitial && interstitialListener != null) {
                            interstitialListener.onInterstitialAdShow();
                        }else if(!interstitial && fullScreenListener != null) {
                            fullScreenListener.onFullScreenAdShow();
                        }
                        break;
                    case 6:
                        //点击接口通知
                        if(interstitial && interstitialListener != null) {
                            interstitialListener.onInterstitialAdClick();
                        }else if(!interstitial && fullScreenListener != null) {
                            fullScreenListener.onFullScreenAdClick();
                        }
                        break;
                    case 7:
                        //激励奖励通知
                        if(rewardListener != null){
                            rewardListener.onAdReward();
                        }
                        break;
                    case 9:
                        //全屏视频广告播放结束
                        if(!interstitial && fullScreenListener != null) {
                            fullScreenListener.onFullScreenAdVideoComplete();
                        }
                        break;
                    case 10:
                        //Close接口通知
                        if(interstitial && interstitialListener != null) {
                            interstitialListener.onInterstitialAdClose();
                        }else if(!interstitial && fullScreenListener != null) {
                            fullScreenListener.onFullScreenAdClose();
                        }
                        break;
                }
                // Returning false lets Handler run its own handleMessage after this callback; for
                // a plain Handler that method does nothing.
                return false;
            }
        });
        requestCallback = new BidListener() {
            @Override
            public void onBidSuccess(Rule rule) {
                // Records the start of this rule's attempt and action 0. Because createAd calls
                // this before picking a class, a start is recorded even when no adapter is built.
                recordStart(rule);
                AdRecordManager.recordAction(rule, 0);
            }

            @Override
            public void onBidFail(Rule rule, int code, String msg, boolean record) {
                // The record flag lets the reporter skip the failure record, but the caller is
                // still notified by the message posted below in every case.
                if (record) {
                    recordFailure(rule, code, msg);
                }
                // The network's own code and message become the detail string. For example, code 5
                // with msg "timeout" reaches the caller as code 72003 with detail "5:timeout".
                sendMessage(handler, 2, new AdErrorInfo(72003, "\u672a\u5339\u914d\u5230\u5408\u9002\u5e7f\u544a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", code + ":" + msg));
            }

            @Override
            public void onBidWin(Rule rule, BiddingAd ad) {
                // A winning ad of the wrong kind for this dispatcher is turned into a load failure
                // with code 72010 instead of a success.
                if((interstitial && ad instanceof IPDInterstitialAd) || (!interstitial && ad instanceof IPDFullScreenAd)) {
                    // The winning rule's type and key are copied into taskRecord before the
                    // success message is posted, so they are in place when message 1 is handled.
                    taskRecord.count = rule.type;
                    taskRecord.title = rule.key;
                    adObject = ad;
                    sendMessage(handler, 1);
                }else{
                    //回调类型异常
                    sendMessage(handler, 2, new AdErrorInfo(72010, "\u56de\u8c03\u7c7b\u578b\u5f02\u5e38", "instanceof error"));
                }
            }
        };
        adEventListener = new AdEventListener<Object>() {
            @Override
            public void onAdClicked(Rule rule) {
                recordClick(rule);
                sendMessage(handler, 6);
            }

            @Override
            public void onAdFailed(Rule rule, int code, String msg, String detail) {
                // The failure is recorded with the detail string rather than the message. The
                // caller receives all three values through message 3.
                recordFailure(rule, code, detail);
                sendMessage(handler, 3, new AdErrorInfo(code, msg, detail));
            }

            @Override
            public void onAdRewarded(Rule rule, Map<String, Object> data) {
                // The reward data map is not forwarded; the caller only learns that a reward
                // happened.
                sendMessage(handler, 7);
            }

            @Override
            public void onInteractionListenerSet(Object listener) {
                // A listener of the wrong interface fails the cast. Both interaction listeners are
                // then cleared, so later show, click and close events reach nobody.
                try {
                    if(interstitial){
                        interstitialListener = (IPDInterstitialAd.InteractionListener) listener;
                    }else {
                        fullScreenListener = (IPDFullScreenAd.InteractionListener) listener;
                    }
                } catch (Throwable t) {
                    Logger.error(t);
                    interstitialListener = null;
                    fullScreenListener = null;
                }
            }

            @Override
            public void onRewardListenerSet(IPDRewardListener rewardListener) {
                AdRequestDispatcher.this.rewardListener = rewardListener;
            }

            @Override
            public void onAdShown(Rule rule) {
                // A rule served from cache whose ad carries bid info is recorded with that ad's
                // winning price. Every other rule takes the plain show record.
                if (rule.fromCache && adObject instanceof BidInfo) {
                    BidInfo bidInfo = (BidInfo) adObject;
                    recordBidShow(rule, bidInfo.getWinPrice());
                } else {
                    recordShow(rule);
                }
                sendMessage(handler, 5);
                // Actions 2 and 3 are both recorded on every show, after the show message has been
                // queued.
                AdRecordManager.recordAction(rule, 2);
                AdRecordManager.recordAction(rule, 3);
            }

            @Override
            public void onAdPlayed(Rule rule) {
                // Play start is only recorded; the caller gets no callback for it.
                recordPlay(rule);
            }

            @Override
            public void onAdPlayEnded(Rule rule) {
                sendMessage(handler,9);
            }

            @Override
            public void onAdClosed(Rule rule) {
                sendMessage(handler, 10);
            }
        };
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        // prepareRule and the bid-success record run before the class is chosen, so they happen
        // even for combinations that end in null.
        prepareRule(rule);
        requestCallback.onBidSuccess(rule);
        // With no extra, an interstitial dispatcher reads 0 and a full-screen one reads 1. For
        // example, type 3 on a full-screen dispatcher with no extra gives 1, which builds
        // ToutiaoInterstitialAd.
        int interstitialType = rule.extra.getInt("interstitial_type", interstitial ? 0 : 1);
        // Any type, or any type and interstitial_type pair, that is not listed returns null.
        switch (rule.type) {
            case 1:
                if (interstitialType == 2) {
                    return new KuaishouRewardAd(requestController, adEventListener, posId, rule, videoSoundEnabled);
                } else if (interstitialType == 1) {
                    return new KsFullScreenVideoAdapter(requestController, adEventListener, posId, rule, videoSoundEnabled);
                } else if (interstitialType == 0) {
                    return new KsInterstitialAdapter(requestController, adEventListener, posId, rule, videoSoundEnabled);
                } else {
                    return null;
                }
            case 2:
                if (interstitialType == 3) {
                    return new GdtRewardVideoAd(requestController, adEventListener, posId, rule, videoSoundEnabled);
                } else if (interstitialType == 2 || interstitialType == 1 || interstitialType == 0) {
                    // Values 0, 1 and 2 all share one class here. `interstitialType` is passed through
                    // so that class can tell them apart.
                    return new GdtInterstitialAd(activityRef.get(), requestController, adEventListener, posId, rule, videoSoundEnabled, interstitialType);
                } else {
                    return null;
                }
            case 3:
                if (interstitialType == 2) {
                    return new ToutiaoRewardAd(requestController, adEventListener, posId, rule);
                } else if (interstitialType == 1 || interstitialType == 0) {
                    return new ToutiaoInterstitialAd(requestController, adEventListener, posId, rule);
                } else {
                    return null;
                }
            case 4:
                if (interstitialType == 3) {
                    return new RewardVideoAdapter(requestController, adEventListener, posId, rule);
                } else if (interstitialType == 2) {
                    return new NativeFeedAd(requestController, adEventListener, posId, rule);
                } else if (interstitialType == 1) {
                    return new BaiduFullScreenVideoAd(requestController, adEventListener, posId, rule);
                } else if (interstitialType == 0) {
                    return new BaiduExpressInterstitialAd(requestController, adEventListener, posId, rule);
                } else {
                    return null;
                }
            case 5:
                if (interstitialType == 2) {
                    return new MintegralRewardAd(requestController, adEventListener, posId, rule, videoSoundEnabled);
                } else if (interstitialType == 1 || interstitialType == 0) {
                    return new MintegralInterstitialAd(requestController, adEventListener, posId, rule, videoSoundEnabled);
                } else {
                    return null;
                }
            case 6:
                // For type 6, the class also depends on the value from SdkVersionChecker. Only 4
                // and 3 map to a class, and only for `interstitialType` 2 or 1.
                int sig_type = SdkVersionChecker.getInstance().getSigmobType();
                if (interstitialType == 2) {
                    if(sig_type == 4){
                        return new SigmobRewardVideo(requestController, adEventListener, posId, rule);
                    }else if(sig_type == 3){
                        return new LegacySigmobRewardVideo(activityRef.get(), requestController, adEventListener, posId, rule);
                    }else{
                        return null;
                    }
                } else if (interstitialType == 1) {
                    if(sig_type == 4){
                        return new SigmobInterstitial(requestController, adEventListener, posId, rule);
                    }else if(sig_type == 3){
                        return new LegacySigmobInterstitial(activityRef.get(), requestController, adEventListener, posId, rule);
                    }else{
                        return null;
                    }
                } else {
                    return null;
                }
            case 10:
                if (interstitialType == 2) {
                    // Type 10 adapters are the only ones that receive appUserId. The interstitial
                    // variant does not take the sound flag.
                    return new DspRewardVideoAdapter(requestController, adEventListener, posId, rule, appUserId, videoSoundEnabled);
                } else if (interstitialType == 1) {
                    return new FullScreenAdAdapter(requestController, adEventListener, posId, rule, appUserId, videoSoundEnabled);
                } else if (interstitialType == 0) {
                    return new InterstitialAdAdapter(requestController, adEventListener, posId, rule, appUserId);
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public void onLoadError(int code, String msg, String detail) {
        // Load errors reported by the controller go straight to message 2 and keep their own code,
        // msg and detail.
        sendMessage(handler, 2, new AdErrorInfo(code, msg, detail));
    }

    @Override
    public void loadGroup(ConfigGroup group) {
        // Clears any ad from an earlier group, so message 1 cannot report a stale win.
        adObject = null;
        AdLoaderTask adLoaderTask = new AdLoaderTask(posId, this, requestCallback);
        // These callbacks only write records and post no messages. onShow records the bid price as
        // well as action 1, and onFail records the failure without notifying the caller.
        adLoaderTask.setShowCallback(new RequestController.ShowCallback() {
            @Override
            public void onSuccess(Rule rule) {
                AdRecordManager.recordAction(rule, 1);
            }

            @Override
            public void onShow(Rule rule, int price) {
                recordBid(rule, price);
                AdRecordManager.recordAction(rule, 1);
            }

            @Override
            public void onFail(Rule rule, int code, String msg) {
                recordFailure(rule, code, msg);
            }
        });
        // The rules and items of the group are handed over as they are; the task then drives
        // createAd and requestCallback.
        adLoaderTask.start(group.rules, group.items);
    }

    /**
     * Reads the sound flag through reflection, so request classes without a public
     * isVideoSoundEnable method still work. A missing method, a call that throws, or a non-Boolean
     * result is logged where it throws, and the method returns true. For example, a request class
     * lacking the method causes NoSuchMethodException, which is logged, and sound stays enabled.
     */
    public final boolean readVideoSoundEnabled(IPDBaseAdRequest request) {
        try {
            Method method = request.getClass().getMethod("isVideoSoundEnable");
            Object result = method.invoke(request);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return true;
    }
}
