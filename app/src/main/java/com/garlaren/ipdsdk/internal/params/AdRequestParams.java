/*
 * Copies ad request settings from three public request types into one holder. Each constructor
 * copies only the fields its request type offers, and the rest keep Java defaults.
 */
package com.garlaren.ipdsdk.internal.params;

import com.garlaren.ipdsdk.request.IPDDrawAdRequest;
import com.garlaren.ipdsdk.request.IPDNativeAdRequest;
import com.garlaren.ipdsdk.request.IPDNativeExpressAdRequest;

public class AdRequestParams {

    public int adNum;
    public int width;
    public int height;
    public String userId;
    public boolean videoSoundEnable;

    /**
     * Draw requests give no sound flag, so videoSoundEnable stays false.
     */
    public AdRequestParams(IPDDrawAdRequest request) {
        adNum = request.getAdNum();
        width = request.getWidth();
        height = request.getHeight();
        userId = request.getUserId();
    }

    /**
     * Native requests give no size or sound flag, so width and height stay 0 and videoSoundEnable
     * stays false.
     */
    public AdRequestParams(IPDNativeAdRequest request) {
        adNum = request.getAdNum();
        userId = request.getUserId();
    }

    public AdRequestParams(IPDNativeExpressAdRequest request) {
        adNum = request.getAdNum();
        width = request.getWidth();
        height = request.getHeight();
        userId = request.getUserId();
        videoSoundEnable = request.isVideoSoundEnable();
    }
}
