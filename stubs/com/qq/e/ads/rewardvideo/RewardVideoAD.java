// Stand-in for the GDT / Tencent ad SDK (com.qq.e): a rewarded video ad. A load answers on the
// main looper; a show plays the callbacks of a viewer who watches to the end (show, exposure,
// video complete, reward, close).
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.StandInSupport;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    /** How long a loaded ad stays showable. */
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final String posId;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void loadAD() {
        Log.i(StandInSupport.TAG, "reward video load posId=" + posId + " volumeOn=" + volumeOn);
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInSupport.isEmpty(posId)) {
                    listener.onError(StandInSupport.noPosIdError());
                    return;
                }
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded && !shown && SystemClock.elapsedRealtime() < expireTimestamp;
    }

    /** The {@link SystemClock#elapsedRealtime()} after which the loaded ad can no longer show. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            Log.w(StandInSupport.TAG, "reward video show before load posId=" + posId);
            return;
        }
        shown = true;
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info = new HashMap<>();
                info.put("posId", posId);
                listener.onReward(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
    }

    public int getECPM() {
        return StandInSupport.price(posId);
    }

    public void sendWinNotification(int price) {
        Log.i(StandInSupport.TAG, "reward video win posId=" + posId + " price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.i(StandInSupport.TAG, "reward video loss posId=" + posId + " price=" + price
                + " reason=" + reason + " adnId=" + adnId);
    }
}
