/*
 * Binds the interstitial slot to the full-screen video path. It adds no behaviour of its own and
 * only fixes the last two constructor flags.
 */
package com.garlaren.ipdsdk.internal.baidu;

import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.settings.Rule;

/**
 * DSP 插屏，供插屏/全屏调度使用（interstitial_type 0）。DSP 没有插屏接口，用最接近的全屏视频接口展示，
 * 声音开启（DSP 的默认），不带奖励。
 */
public class InterstitialAdAdapter extends FullScreenAdAdapter {

    public InterstitialAdAdapter(RequestController requestController, AdEventListener<Object> eventListener,
                                 String posId, Rule adSlot, String userId) {
        // Every instance gets the same flag pair, so callers cannot choose it.
        super(requestController, eventListener, posId, adSlot, userId, true, false);
    }
}
