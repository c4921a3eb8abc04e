// Stand-in for the DSP ad SDK (com.garlaren.dsp): a loaded full-screen video. showFullScreenAd opens
// the SDK's own player screen (com.garlaren.dsp.open.RewardActivity), without a reward.
package com.garlaren.dsp.ad;

import android.app.Activity;

public interface DspFullScreenAd {

    void setVolumeOn(boolean volumeOn);

    void setInteractionListener(InteractionListener listener);

    void showFullScreenAd(Activity activity);

    interface InteractionListener {
        void onFullScreenAdShow();

        void onFullScreenAdComplete();

        void onFullScreenAdClose();

        void onFullScreenAdClick();

        void onFullScreenAdError(int code, String msg);
    }
}
