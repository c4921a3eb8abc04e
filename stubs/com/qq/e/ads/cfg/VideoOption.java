// Stand-in for the GDT / Tencent ad SDK (com.qq.e): video playback options.
package com.qq.e.ads.cfg;

/**
 * This stub has no nested AutoPlayPolicy constants and keeps the policy as a bare int, unlike the
 * Tencent SDK's VideoOption, which defines VideoOption.AutoPlayPolicy for setAutoPlayPolicy.
 */
public class VideoOption {

    private final boolean autoPlayMuted;
    private final int autoPlayPolicy;
    private final boolean detailPageMuted;
    private final boolean needCoverImage;
    private final boolean needProgressBar;
    private final boolean enableDetailPage;
    private final boolean enableUserControl;

    private VideoOption(Builder builder) {
        autoPlayMuted = builder.autoPlayMuted;
        autoPlayPolicy = builder.autoPlayPolicy;
        detailPageMuted = builder.detailPageMuted;
        needCoverImage = builder.needCoverImage;
        needProgressBar = builder.needProgressBar;
        enableDetailPage = builder.enableDetailPage;
        enableUserControl = builder.enableUserControl;
    }

    public boolean getAutoPlayMuted() {
        return autoPlayMuted;
    }

    @Override
    public String toString() {
        return "VideoOption{muted=" + autoPlayMuted + ", policy=" + autoPlayPolicy
                + ", detailMuted=" + detailPageMuted + ", cover=" + needCoverImage
                + ", progress=" + needProgressBar + ", detailPage=" + enableDetailPage
                + ", userControl=" + enableUserControl + "}";
    }

    public static class Builder {
        private boolean autoPlayMuted = true;
        private int autoPlayPolicy;
        private boolean detailPageMuted;
        private boolean needCoverImage = true;
        private boolean needProgressBar = true;
        private boolean enableDetailPage = true;
        private boolean enableUserControl;

        public Builder() {
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            this.detailPageMuted = detailPageMuted;
            return this;
        }

        public Builder setNeedCoverImage(boolean needCoverImage) {
            this.needCoverImage = needCoverImage;
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            this.needProgressBar = needProgressBar;
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            this.enableDetailPage = enableDetailPage;
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            this.enableUserControl = enableUserControl;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
