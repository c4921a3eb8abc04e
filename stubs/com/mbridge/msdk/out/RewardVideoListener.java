// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): callbacks of a reward video handler.
package com.mbridge.msdk.out;

public interface RewardVideoListener {

    void onLoadCampaignSuccess(MBridgeIds ids);

    void onResourceLoadSuccess(MBridgeIds ids);

    void onResourceLoadFail(MBridgeIds ids, String msg);

    void onAdShow(MBridgeIds ids);

    /** rewardInfo tells whether the video was watched to its end. */
    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

    void onAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String msg);
}
