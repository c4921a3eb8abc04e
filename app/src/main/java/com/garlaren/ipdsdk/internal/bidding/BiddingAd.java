/*
 * Base for one channel's ad request. It holds the controller that receives results, the position
 * id and the Rule, and leaves loadAd to subclasses. Its helpers translate internal integer codes
 * into other code spaces: an error code, a Sigmob loss-reason map and a platform code.
 */
package com.garlaren.ipdsdk.internal.bidding;

import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.sigmob.windad.WindAdBiddingLossReason;

import java.util.HashMap;
import java.util.Map;

public abstract class BiddingAd {

    public String posId;
    public Rule adSlot;
    public RequestController requestController;
    public BiddingAd(RequestController requestController,String posId, Rule adSlot){
        this.requestController=requestController;
        this.posId=posId;
        this.adSlot=adSlot;
    }

    public abstract void loadAd();


    /**
     * Codes 2 and 3 collapse to 100 and code 1 becomes 203. Anything else, including 0 or
     * negatives, becomes 900.
     */
    public int toErrorCode(int code) {
        switch (code) {
            case 2:
            case 3:
                return 100;
            case 1:
                return 203;
            default:
                return 900;
        }
    }

    /**
     * Builds a two-entry map. LOSS_REASON comes from the Sigmob loss-reason enum: code 1 is low
     * price, 2 is timeout, and all others are return error. AND_ID is a string.
     */
    public Map<String, Object> buildLossParams(int code, int adnId) {
        Map<String, Object> map = new HashMap<>();
        int reason;
        switch (code) {
            case 1:
                reason = WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode();
                break;
            case 2:
                reason = WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode();
                break;
            default:
                reason = WindAdBiddingLossReason.LOSS_REASON_RETURN_ERROR.getCode();
                break;
        }
        map.put("LOSS_REASON", reason);

        // Fixed table from adnId to the AND_ID string. For example, adnId 1 gives "4" and 6 gives
        // "1". Ids outside 1..6 fall to "10001".
        String andId;
        switch (adnId) {
            case 1:
                andId = "4";
                break;
            case 2:
                andId = "3";
                break;
            case 3:
                andId = "2";
                break;
            case 4:
                andId = "5";
                break;
            case 5:
                andId = "6";
                break;
            case 6:
                andId = "1";
                break;
            default:
                andId = "10001";
                break;
        }
        map.put("AND_ID", andId);
        return map;
    }

    /**
     * Maps adnId 1 to 1, 2 and 3 to 2, and 4 to 10001. The default comes first, but switch order
     * does not matter, so only unmatched ids reach it and they give -1.
     */
    public int toPlatformCode(int adnId) {
        int platformCode;
        switch (adnId) {
            default:
                platformCode = -1;
                break;
            case 1:
                platformCode = 1;
                break;
            case 3:
            case 2:
                platformCode = 2;
                break;
            case 4:
                platformCode = 10001;
                break;
        }
        return platformCode;
    }

}
