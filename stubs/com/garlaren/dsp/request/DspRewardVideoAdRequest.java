// Stand-in for the DSP ad SDK (com.garlaren.dsp): the request of DspLoadManager.loadRewardVideoAd,
// with the reward the user is promised.
package com.garlaren.dsp.request;

public class DspRewardVideoAdRequest extends DspAdRequest {

    private String rewardName;
    private int rewardAmount;
    private String rewardExtra;

    public DspRewardVideoAdRequest(String posId) {
        super(posId);
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardExtra(String rewardExtra) {
        this.rewardExtra = rewardExtra;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardExtra() {
        return rewardExtra;
    }
}
