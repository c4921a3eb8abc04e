/*
 * Loads a voice-reading ad through SpeechVoiceSdk for one Rule and reports the outcome to a
 * BidListenerAdapter. loadAd builds an AdSlot from the request's user data and the rule key,
 * passing this object as the load listener. A load error, a failure while building or starting the
 * load, or no remaining reads ends in onBidFail. Success stores a new VoiceAdImpl and calls
 * onBidLoaded. VoiceAdImpl shows the ad with a RewardListener whose SDK callbacks pass through an
 * AdEventListener, which records actions and posts messages to a main-thread Handler that calls
 * the publisher's InteractionListener.
 */
package com.garlaren.ipdsdk.internal.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDVoiceAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.bidding.BidListenerAdapter;
import com.garlaren.ipdsdk.internal.adrecord.ActionType;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.error.AdErrorInfo;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;
import com.garlaren.ipdsdk.request.IPDVoiceAdRequest;
import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the SDK's load listener and as the AdLoadCallback handed to the bid listener,
 * which then reads the ad through getVoiceAd.
 */
public class VoiceAdLoader implements VoiceAdLoadListener, AdLoadCallback<IPDVoiceAd> {
    /**
     * Used as the log tag and as a message prefix; a failed loadAd, for instance, reports
     * "-901NullPointerException".
     */
    public static final String ERROR_CODE = "-901";

    public final String posId;
    public final String userId;
    public final String userName;
    public final BidListenerAdapter listener;
    public VoiceAdImpl voiceAd;
    public final Rule rule;

    //激励广告收益分成比例
    public final float shareRatio;

    public VoiceAdLoader(final @NonNull IPDVoiceAdRequest voiceRequest,
                  final @NonNull Rule rule,
                  final BidListenerAdapter listener) {
        this.posId = voiceRequest.getPosId();
        this.userId = voiceRequest.getUserId();
        this.userName = voiceRequest.getUserName();
        this.listener = listener;
        this.rule = rule;

        // 默认80%的分成比例
        this.shareRatio = rule.extra.getFloatOr("sharing", 0.8f);
    }

    @Override
    public IPDVoiceAd getVoiceAd() {
        // Null until onAdLoadSuccess sees remaining reads.
        return this.voiceAd;
    }

    public void loadAd() {
        String msg = "";
        Context context = IPDImpl.getInstance().getAppContext();
        // Without an app context no load is tried, and the failure below is reported with
        // ERROR_CODE alone as the message.
        if (context != null) {
            try {
                AdSlot.Builder slotBuilder = new AdSlot.Builder()
                        .mediaUserId(this.userId)
                        .setUserId(this.userId)
                        .resourceId(this.rule.key);
                // Setting the nickname sits in its own try, so a failure there does not stop the
                // load.
                try {
                    slotBuilder.nickname(this.userName);
                } catch (Throwable e) {
                    // ignore
                }
                SpeechVoiceSdk.getAdManger().loadVoiceAd(context, slotBuilder.build(), this);

                // After a successful hand-off the outcome arrives later through onAdLoadError or
                // onAdLoadSuccess, so nothing is reported here.
                return;
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "loadVoiceAd error", e);

                // 取异常类名作为错误信息
                msg += e.getClass().getSimpleName();
            }
        }

        if (this.listener != null) {
            // Reached only when the context is missing or building or starting the load threw; the
            // message is ERROR_CODE followed by the exception's class name, if there was one.
            this.listener.onBidFail(this.rule, 72002, ERROR_CODE + msg, true);
        }
    }

    @Override
    public void onAdLoadError(int code, String message) {
        // With no bid listener, the error is neither reported nor recorded.
        if (this.listener != null) {
            this.listener.onBidFail(this.rule, code, message, true);
            AdRecordManager.recordAction(this.rule, ActionType.ACTION_EXTRA, code, message);
        }
    }

    @Override
    public void onAdLoadSuccess(float fillCount, int demandCount, int surplusReadNum) {
        if (this.listener != null) {
            // A fill with surplusReadNum of 0 or less counts as failure 72008, so no VoiceAdImpl
            // is created and getVoiceAd stays null.
            if (surplusReadNum > 0) {
                this.voiceAd = new VoiceAdImpl(this.rule, this.posId, this.userId, shareRatio);
                this.listener.onBidLoaded(this.rule, this);
            } else {
                this.listener.onBidFail(this.rule, 72008, "surplusReadNum <= 0", true);
                AdRecordManager.recordAction(this.rule, ActionType.ACTION_EXTRA, 72008, null);
            }
        }
    }

    /**
     * Bridges show-time events: RewardListener calls adEventListener, which records and notifies
     * through LoadedAdBase, then posts message 7, 10, 5 or 3 to mainHandler, which calls the
     * InteractionListener.
     */
    public static class VoiceAdImpl extends LoadedAdBase implements IPDVoiceAd {
        public InteractionListener interactionListener = null;
        public final float rewardRatio;
        public final Rule slotRequest;
        public String rewardName = "";

        public VoiceAdImpl(final @NonNull Rule slotRequest,
                    final String adPosId,
                    final String adUserId,
                    final float rewardRatio) {
            // The base class gets an anonymous request that answers getPosId and getUserId with
            // the values passed in.
            super(new IPDBaseAdRequest() {
                @Override
                public String getPosId() {
                    return adPosId;
                }

                @Override
                public String getUserId() {
                    return adUserId;
                }
            }, 9);
            this.slotRequest = slotRequest;
            this.rewardRatio = rewardRatio;
            // Handling on the main looper puts every InteractionListener call on the main thread,
            // whatever thread the SDK reports from. Returning false lets the Handler's own
            // handleMessage run, which does nothing for a plain Handler.
            this.mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        // 奖励
                        case 7: {
                            if (VoiceAdImpl.this.interactionListener != null) {
                                float rewardCount = 0;
                                int rewardNum = 1;
                                boolean isValid = false;
                                // Values missing from the map keep their defaults: count 0, number
                                // 1, not valid. A value of the wrong type throws, and the fields
                                // not yet read keep their defaults. The count is multiplied by
                                // rewardRatio, so 10 with a ratio of 0.8 reaches the listener as
                                // 8.
                                try {
                                    if (msg.obj != null) {
                                        Map<String, Object> data = (Map<String, Object>) msg.obj;
                                        Object rewardCountObject = data.get("");
                                        Object rewardNumObject = data.get("");
                                        Object isValidObject = data.get("");
                                        if (rewardCountObject != null) {
                                            rewardCount = (float) rewardCountObject;
                                            rewardCount *= rewardRatio;
                                        }
                                        if (rewardNumObject != null) {
                                            rewardNum = (int) rewardNumObject;
                                        }
                                        if (isValidObject != null) {
                                            isValid = (boolean) isValidObject;
                                        }
                                    }
                                } catch (Throwable e) {
                                    // ignore
                                }
                                // Called even when the map was null or parsing failed, in which
                                // case it receives the defaults.
                                VoiceAdImpl.this.interactionListener.onVoiceAdReward(rewardCount, rewardNum, isValid);
                            }
                            break;
                        }
                        // 关闭
                        case 10: {
                            if (VoiceAdImpl.this.interactionListener != null) {
                                VoiceAdImpl.this.interactionListener.onVoiceAdClose();
                            }
                            break;
                        }
                        // 展示
                        case 5: {
                            if (VoiceAdImpl.this.interactionListener != null) {
                                VoiceAdImpl.this.interactionListener.onVoiceAdShow();
                            }
                            break;
                        }
                        // 展示错误
                        case 3: {
                            if (VoiceAdImpl.this.interactionListener != null) {
                                int code = 73001;
                                String message = "";
                                String internalMessage = "";
                                try {
                                    // A null obj or one that is not an AdErrorInfo falls to the
                                    // catch, keeping code 73001 and using the exception's class
                                    // name as the internal message.
                                    AdErrorInfo error = (AdErrorInfo) msg.obj;
                                    code = error.code;
                                    message = error.msg;
                                    internalMessage = error.detail;
                                } catch (Throwable e) {
                                    internalMessage = e.getClass().getSimpleName();
                                }
                                VoiceAdImpl.this.interactionListener.onVoiceAdShowError(code,
                                        message, internalMessage);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return false;
                }
            });

            this.adEventListener = new AdEventListener<Object>() {
                @Override
                public void onShowError(@NonNull Rule slotRequest, int code, String message, String internalMessage) {
                    // notifyShowError receives only the code and internal message, while the
                    // posted AdErrorInfo carries all three parts to the interaction listener.
                    VoiceAdImpl.this.notifyShowError(slotRequest, code, internalMessage);
                    // 发送错误消息
                    VoiceAdImpl.this.postMessageWithData(VoiceAdImpl.this.mainHandler,
                            3,
                            new AdErrorInfo(code, message, internalMessage));
                }

                @Override
                public void onReward(@NonNull Rule slotRequest, Map<String, Object> rewardData) {
                    float rewardCount = 0;
                    int rewardNum = 1;
                    boolean isValid = false;
                    try {
                        if (rewardData != null) {
                            Object rewardCountObject = rewardData.get("");
                            Object rewardNumObject = rewardData.get("");
                            Object isValidObject = rewardData.get("");
                            // Same parsing as message 7 but without the ratio: notifyReward gets
                            // the raw count, while the interaction listener later gets it
                            // multiplied by rewardRatio.
                            if (rewardCountObject != null) {
                                rewardCount = (float) rewardCountObject;
                            }
                            if (rewardNumObject != null) {
                                rewardNum = (int) rewardNumObject;
                            }
                            if (isValidObject != null) {
                                isValid = (boolean) isValidObject;
                            }
                        }
                    } catch (Throwable e) {
                        // ignore
                    }

                    VoiceAdImpl.this.notifyReward(slotRequest,  rewardCount, rewardNum, isValid);
                    // 发送奖励消息
                    VoiceAdImpl.this.postMessageWithData(VoiceAdImpl.this.mainHandler, 7, rewardData);

                    AdRecordManager.recordAction(slotRequest, ActionType.ACTION_FINISH);
                }

                @Override
                public void onClose(@NonNull Rule slotRequest) {
                    // 发送关闭消息
                    VoiceAdImpl.this.postMessage(VoiceAdImpl.this.mainHandler, 10);
                }

                @Override
                public void onShow(@NonNull Rule slotRequest) {
                    // The show is recorded through the base class before the message is posted,
                    // and then logged as ACTION_SHOW.
                    VoiceAdImpl.this.recordShow(slotRequest);
                    // 发送展示消息
                    VoiceAdImpl.this.postMessage(VoiceAdImpl.this.mainHandler, 5);

                    AdRecordManager.recordAction(slotRequest, ActionType.ACTION_SHOW);
                }
            };
        }

        public String getPosId() {
            return this.posId;
        }

        @Override
        public void setInteractionListener(@NonNull InteractionListener listener) {
            this.interactionListener = listener;
        }

        /**
         * A blank name is ignored and the previous name kept; the initial name is empty.
         */
        public void setRewardName(@NonNull String rewardName) {
            if (StringUtils.isNotBlank(rewardName)) {
                this.rewardName = rewardName;
            }
        }

        @Override
        public void showVoiceAd(@NonNull Activity activity) {
            try {
                // A new RewardListener is created per show. If the SDK call throws, the exception
                // becomes show error 73002 through the same adEventListener path, so the publisher
                // hears of it on the main thread.
                SpeechVoiceSdk.getAdManger().showVoiceAd(activity, new RewardListener());
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "showVoiceAd error", e);
                if (this.adEventListener != null) {
                    this.adEventListener.onShowError(this.slotRequest, 73002, "", ERROR_CODE + "_" + e.getClass().getSimpleName());
                }
            }
        }

        public class RewardListener implements VoiceAdListener {

            public RewardListener() {
            }

            /**
             * The shorter overloads forward with false, so both signatures reach the same code.
             */
            public AdReward getRewardInfo(float onlineInterval, AdReward adSlot, int i) {
                return getRewardInfo(onlineInterval, adSlot, i, false);
            }

            /**
             * Writes the current rewardName and the computed count into the SDK's AdReward and
             * returns that object; if a setter throws, it is returned with whatever was set before
             * the throw.
             */
            public AdReward getRewardInfo(float onlineInterval, AdReward adSlot, int i, boolean b) {
                try {
                    adSlot.setRewardName(rewardName);
                    adSlot.setRewardCount(computeReward(onlineInterval, i, b));
                } catch (Throwable e) {
                    Logger.error(ERROR_CODE, "getRewardInfo error", e);
                }
                return adSlot;
            }

            public void onRewardVerify(String rewardName, float rewardCount, int rewardNum) {
                onRewardVerify(rewardName, rewardCount, rewardNum, false);
            }

            /**
             * Packs the values into a map for adEventListener.onReward; without an adEventListener
             * the reward is dropped.
             */
            public void onRewardVerify(String rewardName, float rewardCount, int rewardNum, boolean isValid) {
                if (adEventListener != null) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("", rewardCount);
                    result.put("", rewardNum);
                    result.put("", isValid);
                    adEventListener.onReward(VoiceAdImpl.this.slotRequest, result);
                }
            }

            @Override
            public void onAdClose() {
                if (adEventListener != null) {
                    adEventListener.onClose(VoiceAdImpl.this.slotRequest);
                }
            }

            @Override
            public void onAdShow() {
                if (adEventListener != null) {
                    adEventListener.onShow(VoiceAdImpl.this.slotRequest);
                }
            }

            @Override
            public void onAdError(int code) {
                if (adEventListener != null) {
                    // The SDK's own code becomes the internal message under the fixed code 73006
                    // and is also recorded as an extra action.
                    adEventListener.onShowError(VoiceAdImpl.this.slotRequest, 73006, "", String.valueOf(code));
                    AdRecordManager.recordAction(VoiceAdImpl.this.slotRequest, ActionType.ACTION_EXTRA, code, "");
                }
            }
        }

        public final float computeReward(float onlineInterval, int i, boolean b) {
            float reward = 0;
            try {
                if (this.interactionListener != null) {
                    // The listener receives the interval scaled by rewardRatio and truncated to an
                    // int: a ratio of 0.8 and an interval of 500 give 400.
                    reward = this.interactionListener.onGetRewardInfo((int)(rewardRatio * onlineInterval), i, b);
                }
            } catch (Throwable e) {
                Logger.error(ERROR_CODE, "onGetRewardInfo error", e);
            }
            // The negated test sends zero, negative values and NaN to the formula. With a ratio of
            // 0.8 and an interval of 500, it gives 0.8 × 500 / 1000 × 10000 × 0.6 = 2400.
            if (!(reward > 0)) {
                // 回调未给出有效奖励时按默认公式计算
                reward = rewardRatio * onlineInterval / 1000 * 10000 * 0.6f;
            }
            return reward;
        }
    }
}
