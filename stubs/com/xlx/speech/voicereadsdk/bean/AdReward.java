// Stand-in for the xlx speech voice ad SDK (com.xlx.speech.voicereadsdk): what a read pays.
package com.xlx.speech.voicereadsdk.bean;

public class AdReward {

    private String rewardName = "";
    private float rewardCount;

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }

    public float getRewardCount() {
        return rewardCount;
    }
}
