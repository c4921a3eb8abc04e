/*
 * Contract for a bid's token and price, and for reporting whether it won.
 */
package com.garlaren.ipdsdk.internal.bidding;

public interface BidInfo {

    String getToken();

    int getPrice();

    void reportResult(boolean success, int winPrice, int bidPrice, int lossCode,int adnId);

    int getWinPrice();
}
