/*
 * Base for the interstitial-style ads in this package. It extends BiddingAd with defaults that
 * subclasses override, and it holds one AdEventListener that receives ad events and the listeners
 * the app supplies. Here getECPM reports -1 and the bidding callbacks do nothing, so pricing and
 * result reporting are left to subclasses.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDFullScreenAd;
import com.garlaren.ipdsdk.ad.IPDInterstitialAd;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;

public abstract class AbstractInterstitialAd extends BiddingAd
        implements IPDInterstitialAd, IPDFullScreenAd {

    /**
     * The shared event sink for the subclasses' SDK callbacks and for both setInteractionListener
     * overloads; it is final, so it must be supplied at construction.
     */
    public final AdEventListener<Object> interactionListener;

    public AbstractInterstitialAd(RequestController requestController, AdEventListener<Object> interactionListener,
                                  String placementId, Rule adSlot) {
        super(requestController, placementId, adSlot);
        this.interactionListener = interactionListener;
    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public void biddingSuccess(int price) {
    }

    @Override
    public void biddingFail(int winnerBidding, int underPlatformCode) {
    }

    /** Whether the loaded ad can still be shown. */
    public boolean isValid() {
        // Default when nothing can be checked; both subclasses replace this with a test against
        // their loaded SDK ad.
        return true;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public void setInteractionListener(@NonNull IPDInterstitialAd.InteractionListener interactionListener) {
        // Both listener kinds go to the same AdEventListener, so one object serves the
        // interstitial and full-screen interfaces alike.
        this.interactionListener.setListener(interactionListener);
    }

    @Override
    public void setInteractionListener(@NonNull IPDFullScreenAd.InteractionListener interactionListener) {
        this.interactionListener.setListener(interactionListener);
    }
}
