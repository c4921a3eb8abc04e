// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): the init configuration.
package com.kwad.sdk.api;

public final class SdkConfig {

    final String appId;

    SdkConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static final class Builder {
        String appId;

        public Builder() {
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
