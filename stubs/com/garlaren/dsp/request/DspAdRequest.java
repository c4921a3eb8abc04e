// Stand-in for the DSP ad SDK (com.garlaren.dsp): the request every load takes.
package com.garlaren.dsp.request;

public class DspAdRequest {

    private final String posId;
    private String userId;
    private String appId;

    public DspAdRequest(String posId) {
        this.posId = posId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPosId() {
        return posId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }
}
