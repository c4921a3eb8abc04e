// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): loads and shows one reward video ad.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A load answers on the main looper: an empty placement id fails, any other is filled. A show
 * plays what a viewer who watches to the end causes: shown, video complete, end card, and a close
 * that carries the completed view (the reward).
 */
public class MBRewardVideoHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    /** 1 plays the video muted, 2 with sound. */
    private int muteMode = 1;
    private volatile boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int muteMode) {
        this.muteMode = muteMode;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (TextUtils.isEmpty(ids.getPlacementId())) {
                    ready = false;
                    if (l != null) {
                        l.onResourceLoadFail(ids, "placement id is empty");
                    }
                    return;
                }
                ready = true;
                if (l != null) {
                    l.onLoadCampaignSuccess(ids);
                    l.onResourceLoadSuccess(ids);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (l == null) {
                    return;
                }
                if (!wasReady) {
                    l.onShowFail(ids, "ad is not ready");
                    return;
                }
                l.onAdShow(ids);
                l.onVideoComplete(ids);
                l.onEndcardShow(ids);
                l.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
