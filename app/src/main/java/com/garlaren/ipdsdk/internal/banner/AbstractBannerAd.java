/*
 * Provides the shared base for banner ads on top of the bidding ad. The constructor stores one
 * event listener under two field names and keeps the request controller as the response callback.
 * The public loadAd hands off to each subclass's loadAdInternal. getECPM reports -1, and the
 * bidding result callbacks do nothing.
 */
package com.garlaren.ipdsdk.internal.banner;

import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;

public abstract class AbstractBannerAd extends BiddingAd implements IPDBannerAd {
    /**
     * Same object as interactionListener. setInteractionListener swaps the app's listener into it,
     * and subclasses fire show, click, close and show-error events through it.
     */
    public final AdEventListener<InteractionListener> eventListener;
    public final AdEventListener<InteractionListener> interactionListener;
    public final RequestController responseCallback;

    public AbstractBannerAd(RequestController requestController, AdEventListener<InteractionListener> eventListener,
                            String posId, Rule adSlot) {
        super(requestController, posId, adSlot);
        this.eventListener = eventListener;
        this.interactionListener = eventListener;
        this.responseCallback = requestController;
    }

    @Override
    public void loadAd() {
        loadAdInternal();
    }

    public abstract void loadAdInternal();

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public String getPosId() {
        return super.posId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setInteractionListener(@NonNull InteractionListener listener) {
        if (eventListener != null) {
            eventListener.setListener(listener);
        }
    }

    @Override
    public void biddingSuccess(int maxPrice) {

    }

    @Override
    public void biddingFail(int adnId, int loserCode) {

    }
}
