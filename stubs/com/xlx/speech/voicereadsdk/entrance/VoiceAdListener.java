// Stand-in for the xlx speech voice ad SDK (com.xlx.speech.voicereadsdk): callbacks of a shown
// voice ad. The reward pair comes in two forms (with and without the multiple-reward flag).
package com.xlx.speech.voicereadsdk.entrance;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public interface VoiceAdListener {

    void onAdShow();

    void onAdClose();

    void onAdError(int code);

    /** Asks the app what the read pays: fill in the reward and return it. */
    AdReward getRewardInfo(float ecpm, AdReward adReward, int rewardStep);

    AdReward getRewardInfo(float ecpm, AdReward adReward, int rewardStep, boolean multipleReward);

    /** The reward was earned. */
    void onRewardVerify(String rewardName, float rewardCount, int rewardStep);

    void onRewardVerify(String rewardName, float rewardCount, int rewardStep, boolean multipleReward);
}
