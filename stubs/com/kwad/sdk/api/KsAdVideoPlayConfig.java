// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): video play options (sound on or off).
package com.kwad.sdk.api;

public final class KsAdVideoPlayConfig {

    final boolean videoSoundEnable;

    KsAdVideoPlayConfig(Builder builder) {
        this.videoSoundEnable = builder.videoSoundEnable;
    }

    public static final class Builder {
        boolean videoSoundEnable = true;

        public Builder() {
        }

        public Builder videoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(this);
        }
    }
}
