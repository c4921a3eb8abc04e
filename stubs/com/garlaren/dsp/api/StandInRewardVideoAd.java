// Stand-in for the DSP ad SDK (com.garlaren.dsp): the reward video a load hands out. Showing it
// opens the SDK's player screen (RewardActivity) through RewardAdManager, which hands the screen's
// events back to the listener set here.
package com.garlaren.dsp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.open.RewardActivity;
import com.garlaren.dsp.request.DspRewardVideoAdRequest;

import reward.RewardAdManager;

class StandInRewardVideoAd extends StandInAd implements DspRewardVideoAd {

    /** The screen rewards once more than this many seconds have played. */
    static final int REWARD_SECONDS = 9;
    /** The close button shows after this many seconds. */
    static final int SKIP_SECONDS = 10;

    boolean volumeOn = true;
    boolean shown;
    InteractionListener listener;

    StandInRewardVideoAd(Context appContext, DspRewardVideoAdRequest request) {
        super(appContext, request, "reward video");
        model.rewardName = request.getRewardName();
        model.rewardAmount = request.getRewardAmount();
        if (!TextUtils.isEmpty(request.getRewardName())) {
            model.desc = "reward " + request.getRewardName() + " x" + request.getRewardAmount();
        }
        model.rewardDuration = REWARD_SECONDS;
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
    public void showRewardVideo(Activity activity) {
        shown = true;
        RewardAdManager manager = new RewardAdManager(model);
        manager.setListener(listener);
        RewardAdManager.setInstance(manager);
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra("volume", volumeOn);
        intent.putExtra("state", STATE_DETAILS);
        activity.startActivity(intent);
    }

    @Override
    public boolean isValid() {
        return !shown;
    }
}
