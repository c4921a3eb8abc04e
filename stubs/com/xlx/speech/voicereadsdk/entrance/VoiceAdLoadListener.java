// Stand-in for the xlx speech voice ad SDK (com.xlx.speech.voicereadsdk): answer to a load.
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {

    /**
     * @param ecpm           the price of the filled ad
     * @param rewardCount    how many rewards one read of the ad pays
     * @param surplusReadNum how many reads the user has left today
     */
    void onAdLoadSuccess(float ecpm, int rewardCount, int surplusReadNum);

    void onAdLoadError(int code, String message);
}
