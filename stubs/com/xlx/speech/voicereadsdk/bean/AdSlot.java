// Stand-in for the xlx speech voice ad SDK (com.xlx.speech.voicereadsdk): what a load asks for.
package com.xlx.speech.voicereadsdk.bean;

public class AdSlot {

    private final String mediaUserId;
    private final String userId;
    private final String resourceId;
    private final String nickname;

    private AdSlot(Builder builder) {
        this.mediaUserId = builder.mediaUserId;
        this.userId = builder.userId;
        this.resourceId = builder.resourceId;
        this.nickname = builder.nickname;
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public String getUserId() {
        return userId;
    }

    /** The placement the ad is asked for. */
    public String getResourceId() {
        return resourceId;
    }

    public String getNickname() {
        return nickname;
    }

    public static class Builder {
        private String mediaUserId;
        private String userId;
        private String resourceId;
        private String nickname;

        public Builder mediaUserId(String mediaUserId) {
            this.mediaUserId = mediaUserId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder resourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
