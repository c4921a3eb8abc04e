// Stand-in for the Sigmob ad SDK (com.sigmob): what an ad request carries (base of the two kinds).
package com.sigmob.windad;

import java.util.Map;

public class WindAdRequest {

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private boolean enableKeepOn;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setEnableKeepOn(boolean enableKeepOn) {
        this.enableKeepOn = enableKeepOn;
    }

    public boolean isEnableKeepOn() {
        return enableKeepOn;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
