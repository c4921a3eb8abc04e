// Stand-in for the DSP ad SDK (com.garlaren.dsp): the request of DspLoadManager.loadBannerAd.
package com.garlaren.dsp.request;

public class DspBannerAdRequest extends DspAdRequest {

    public DspBannerAdRequest(String posId) {
        super(posId);
    }
}
