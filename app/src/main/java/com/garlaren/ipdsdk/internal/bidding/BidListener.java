/*
 * Receives per-Rule bid outcomes: success, failure with status and server-report flag, or a
 * winning ad.
 */
package com.garlaren.ipdsdk.internal.bidding;

import com.garlaren.ipdsdk.internal.settings.Rule;

public interface BidListener {

    void onBidSuccess(Rule slot);

    void onBidFail(Rule slot, int status, String msg,boolean reportToServer);

    void onBidWin(Rule slot, BiddingAd ad);
}
