package com.garlaren.ipdsdk.api;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

/**
 * Bidding members shared by every ad object: its price and the outcome of the auction.
 */
@IPDClass
public interface IBid {

    @IPDMethod
    int getECPM();

    @IPDMethod
    void biddingSuccess(int price);

    @IPDMethod
    void biddingFail(int price, int reason);
}
