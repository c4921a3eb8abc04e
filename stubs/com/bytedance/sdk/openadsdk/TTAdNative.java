// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the loader of express banners,
// full-screen videos and rewarded videos.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Answers on the main looper with as many express ads as the slot asks for (at least one),
     * each made from the slot, or with onError when the code id is empty.
     */
    public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        TTStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adSlot == null || TTStub.isEmpty(adSlot.getCodeId())) {
                    listener.onError(TTStub.ERROR_NO_CODE_ID, TTStub.MSG_NO_CODE_ID);
                    return;
                }
                int count = Math.max(1, adSlot.getAdCount());
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new TTNativeExpressAd(context, adSlot, i));
                }
                TTStub.log("express banner loaded " + adSlot.getCodeId() + " x" + count);
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** Answers on the main looper with one full-screen video made from the slot, or with onError. */
    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        TTStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adSlot == null || TTStub.isEmpty(adSlot.getCodeId())) {
                    listener.onError(TTStub.ERROR_NO_CODE_ID, TTStub.MSG_NO_CODE_ID);
                    return;
                }
                TTStub.log("full-screen video loaded " + adSlot.getCodeId());
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(adSlot));
            }
        });
    }

    /** Answers on the main looper with one rewarded video made from the slot, or with onError. */
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        TTStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adSlot == null || TTStub.isEmpty(adSlot.getCodeId())) {
                    listener.onError(TTStub.ERROR_NO_CODE_ID, TTStub.MSG_NO_CODE_ID);
                    return;
                }
                TTStub.log("reward video loaded " + adSlot.getCodeId());
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
