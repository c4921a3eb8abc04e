// Stand-in for the DSP ad SDK (com.garlaren.dsp): the full-screen video a load hands out. Showing
// it opens the SDK's player screen (RewardActivity) without a reward, through RewardAdManager.
package com.garlaren.dsp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.open.RewardActivity;
import com.garlaren.dsp.request.DspFullScreenAdRequest;

import reward.RewardAdManager;

class StandInFullScreenAd extends StandInAd implements DspFullScreenAd {

    /** The close button shows after this many seconds; there is no reward point. */
    static final int SKIP_SECONDS = 5;

    boolean volumeOn = true;
    InteractionListener listener;

    StandInFullScreenAd(Context appContext, DspFullScreenAdRequest request) {
        super(appContext, request, "full screen video");
        model.rewardDuration = 0;
        model.skipDuration = SKIP_SECONDS;
    }

    @Override
    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenAd(Activity activity) {
        RewardAdManager manager = new RewardAdManager(model);
        manager.setListener(listener);
        RewardAdManager.setInstance(manager);
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra("volume", volumeOn);
        intent.putExtra("state", STATE_DETAILS);
        activity.startActivity(intent);
    }
}
