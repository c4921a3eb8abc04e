/*
 * Base for reward-video adapters: BiddingAd receives the controller, position id and rule. This
 * class keeps the request's RewardVideoParams, the AdEventListener that caller listeners are
 * passed into, and an extras map. eCPM is fixed at -1 and bidding notices are ignored.
 */
package com.garlaren.ipdsdk.internal.adapter;

import androidx.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardVideo;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.params.RewardVideoParams;
import com.garlaren.ipdsdk.internal.settings.Rule;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the reward-video adapters: the request's reward parameters, the events they report and
 * the extras handed on with the reward.
 */
public abstract class AdAdapterBase extends BiddingAd implements IPDRewardVideo {

    public final AdEventListener<IPDRewardVideo.InteractionListener> eventListener;
    public final RewardVideoParams params;
    /**
     * Starts empty for each adapter; subclasses fill it, as the full-screen adapter does with type
     * 1, and hand it on with the reward event.
     */
    public final Map<String, Object> extras = new HashMap<>();

    public AdAdapterBase(RequestController requestController, AdEventListener<IPDRewardVideo.InteractionListener> eventListener,
                         String posId, Rule adSlot, RewardVideoParams params) {
        super(requestController, posId, adSlot);
        this.eventListener = eventListener;
        this.params = params;
    }

    @Override
    public void setInteractionListener(@NonNull IPDRewardVideo.InteractionListener listener) {
        eventListener.setListener(listener);
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public void biddingSuccess(int price) {
    }

    @Override
    public void biddingFail(int price, int reason) {
    }
}
