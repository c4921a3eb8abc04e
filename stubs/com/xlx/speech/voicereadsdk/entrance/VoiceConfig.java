// Stand-in for the xlx speech voice ad SDK (com.xlx.speech.voicereadsdk): the app's ids for init.
package com.xlx.speech.voicereadsdk.entrance;

public class VoiceConfig {

    private final String appId;
    private final String appSecret;

    private VoiceConfig(Builder builder) {
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static class Builder {
        private String appId;
        private String appSecret;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public VoiceConfig build() {
            return new VoiceConfig(this);
        }
    }
}
