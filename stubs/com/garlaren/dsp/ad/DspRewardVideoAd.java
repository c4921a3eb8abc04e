// Stand-in for the DSP ad SDK (com.garlaren.dsp): a loaded reward video. showRewardVideo opens the
// SDK's own player screen (com.garlaren.dsp.open.RewardActivity).
package com.garlaren.dsp.ad;

import android.app.Activity;

public interface DspRewardVideoAd {

    void setVolumeOn(boolean volumeOn);

    void setInteractionListener(InteractionListener listener);

    void showRewardVideo(Activity activity);

    /** True until the ad has been shown once. */
    boolean isValid();

    interface InteractionListener {
        void onRewardVideoShow();

        void onRewardVideoComplete();

        void onRewardVideoClose();

        void onRewardVideoClick();

        void onRewardVideoError(int code, String msg);

        void onRewardVideoVerify();
    }
}
