// Stand-in for the DSP ad SDK (com.garlaren.dsp): the request of DspLoadManager.loadNativeExpressAd.
package com.garlaren.dsp.request;

public class DspNativeExpressAdRequest extends DspAdRequest {

    public DspNativeExpressAdRequest(String posId) {
        super(posId);
    }
}
