// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): request parameters (policy, size, extras).
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {

    private final int downloadAppConfirmPolicy;
    private final int width;
    private final int height;
    private final Map<String, String> extras;

    RequestParameters(Builder builder) {
        this.downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
        this.width = builder.width;
        this.height = builder.height;
        this.extras = new HashMap<>(builder.extras);
    }

    int getDownloadAppConfirmPolicy() {
        return downloadAppConfirmPolicy;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getExtra(String key) {
        return extras.get(key);
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;
        private int width;
        private int height;
        private final Map<String, String> extras = new HashMap<>();

        public Builder() {
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            this.downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
