/*
 * Full-screen ad request that passes its position id unchanged to DspAdRequest.
 */
package com.garlaren.dsp.request;

import androidx.annotation.Keep;

@Keep
public class DspFullScreenAdRequest extends DspAdRequest {

    @Keep
    public DspFullScreenAdRequest(String posId) {
        super(posId);
    }
}
