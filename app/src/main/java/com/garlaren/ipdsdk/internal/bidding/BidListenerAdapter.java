/*
 * Partial BidListener whose onBidWin does nothing, so subclasses implement only the remaining
 * callbacks plus onBidLoaded, which pairs a rule with its load callback.
 */
package com.garlaren.ipdsdk.internal.bidding;

import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.settings.Rule;

public abstract class BidListenerAdapter implements BidListener {

    @Override
    public void onBidWin(Rule slot, BiddingAd ad) {

    }

    public abstract void onBidLoaded(Rule rule, AdLoadCallback<?> listener);
}
