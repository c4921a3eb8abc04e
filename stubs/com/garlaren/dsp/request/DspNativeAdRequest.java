// Stand-in for the DSP ad SDK (com.garlaren.dsp): the request of DspLoadManager.loadNativeAd.
package com.garlaren.dsp.request;

public class DspNativeAdRequest extends DspAdRequest {

    public DspNativeAdRequest(String posId) {
        super(posId);
    }
}
