package reward;

import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.ad.DspRewardVideoAd;

import model.AdModel;

/**
 * The ad that the DSP SDK's reward player screen (RewardActivity) is showing. The SDK sets it
 * before it starts the screen; the screen reads the ad from it and hands its events back through
 * it to the reward-video or full-screen listener the app set on the ad.
 */
public class RewardAdManager {

    public static volatile RewardAdManager instance;

    public AdModel adData;

    /** Set by the screen: the ad's action state changed (shown on its action button). */
    public StateListener stateListener;

    public DspRewardVideoAd.InteractionListener rewardVideoListener;

    public DspFullScreenAd.InteractionListener fullScreenListener;

    public interface StateListener {
        void onStateChanged(String state);
    }

    public RewardAdManager(AdModel adData) {
        this.adData = adData;
    }

    /** The ad the screen is to show, or null when none was set. */
    public static RewardAdManager getInstance() {
        return instance;
    }

    public static void setInstance(RewardAdManager manager) {
        instance = manager;
    }

    public void setListener(DspRewardVideoAd.InteractionListener listener) {
        rewardVideoListener = listener;
    }

    public void setListener(DspFullScreenAd.InteractionListener listener) {
        fullScreenListener = listener;
    }

    public void notifyShow() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoShow();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdShow();
        }
    }

    /** A full-screen ad has no reward; only the reward-video listener hears of it. */
    public void notifyReward() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoVerify();
        }
    }

    public void notifyPlayComplete() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoComplete();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdComplete();
        }
    }

    public void notifyClick() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoClick();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdClick();
        }
    }

    public void notifyError(int code, String msg) {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoError(code, msg);
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdError(code, msg);
        }
    }

    /** The screen closed: the ad is done, and a later screen without a new ad gets none. */
    public void notifyClose() {
        if (instance == this) {
            instance = null;
        }
        stateListener = null;
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoClose();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdClose();
        }
    }
}
