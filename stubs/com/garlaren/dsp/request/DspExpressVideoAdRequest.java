// Stand-in for the DSP ad SDK (com.garlaren.dsp): the request of DspLoadManager.loadExpressVideoAd.
package com.garlaren.dsp.request;

public class DspExpressVideoAdRequest extends DspAdRequest {

    public DspExpressVideoAdRequest(String posId) {
        super(posId);
    }
}
