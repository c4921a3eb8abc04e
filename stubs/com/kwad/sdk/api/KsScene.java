// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a load request (placement id, count, sizes).
package com.kwad.sdk.api;

public final class KsScene {

    final long posId;
    final int adNum;
    final int width;
    final int screenOrientation;

    KsScene(Builder builder) {
        this.posId = builder.posId;
        this.adNum = Math.max(builder.adNum, 1);
        this.width = builder.width;
        this.screenOrientation = builder.screenOrientation;
    }

    public static final class Builder {
        final long posId;
        int adNum = 1;
        int width;
        int screenOrientation;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
