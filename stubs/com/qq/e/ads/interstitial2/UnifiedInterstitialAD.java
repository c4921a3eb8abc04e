// Stand-in for the GDT / Tencent ad SDK (com.qq.e): an interstitial (popup or full screen) ad.
// A load answers on the main looper; a show plays the callbacks of a viewer who watches to the
// end (opened, exposure, video, reward when a reward listener was set, closed).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.StandInSupport;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD {

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private int maxVideoDuration;
    private DownloadConfirmListener downloadConfirmListener;
    private ADRewardListener rewardListener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;
    private boolean fullScreen;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMaxVideoDuration(int seconds) {
        this.maxVideoDuration = seconds;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public void setRewardListener(ADRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean fullScreen) {
        Log.i(StandInSupport.TAG, "interstitial load posId=" + posId + " fullScreen=" + fullScreen
                + " " + videoOption);
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInSupport.isEmpty(posId)) {
                    listener.onNoAD(StandInSupport.noPosIdError());
                    return;
                }
                UnifiedInterstitialAD.this.fullScreen = fullScreen;
                loaded = true;
                shown = false;
                listener.onADReceive();
                if (isVideo()) {
                    listener.onVideoCached();
                }
                listener.onRenderSuccess();
            }
        });
    }

    private boolean isVideo() {
        return fullScreen || videoOption != null;
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    /** 2 = video (a full-screen ad, or one loaded with a video option), 1 = image. */
    public int getAdPatternType() {
        return isVideo() ? 2 : 1;
    }

    public void showAsPopupWindow(Activity activity) {
        play();
    }

    public void show(Activity activity) {
        play();
    }

    public void showFullScreenAD(Activity activity) {
        play();
    }

    private void play() {
        if (!loaded) {
            Log.w(StandInSupport.TAG, "interstitial show before load posId=" + posId);
            return;
        }
        shown = true;
        final UnifiedInterstitialMediaListener media = isVideo() ? mediaListener : null;
        final ADRewardListener reward = rewardListener;
        final long durationMs = StandInSupport.videoSeconds(posId, 0, maxVideoDuration) * 1000L;
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (media != null) {
                    media.onVideoInit();
                    media.onVideoLoading();
                    media.onVideoReady(durationMs);
                    media.onVideoStart();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (media != null) {
                    media.onVideoComplete();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    Map<String, Object> info = new HashMap<>();
                    info.put("posId", posId);
                    reward.onReward(info);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
    }

    public int getECPM() {
        return StandInSupport.price(posId);
    }

    public void sendWinNotification(int price) {
        Log.i(StandInSupport.TAG, "interstitial win posId=" + posId + " price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.i(StandInSupport.TAG, "interstitial loss posId=" + posId + " price=" + price
                + " reason=" + reason + " adnId=" + adnId);
    }
}
