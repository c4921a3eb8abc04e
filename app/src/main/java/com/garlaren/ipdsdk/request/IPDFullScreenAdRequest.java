/*
 * Full-screen request holding position ID, user ID and a video-sound flag, built by copying the
 * nested Builder's current values into final fields. The builder's flag starts as true, so sound
 * stays enabled unless videoSoundEnable(false) is called before build().
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDFullScreenAdRequest extends IPDBaseAdRequest {
    /*
     * 是否开启视频音量
     * */
    public final boolean videoSoundEnable;

    @IPDMethod
    public IPDFullScreenAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        // The value is copied at construction, so later changes to the builder don't reach this
        // request.
        this.videoSoundEnable = builder.videoSoundEnable;
    }

    @IPDMethod
    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    @IPDClass
    public static class Builder {

        /*
         * 广告位ID
         * */
        public final String posId;

        /*
         * 渠道用户ID
         * */
        public String userId;

        /*
         * 是否开启视频音量
         * */
        public boolean videoSoundEnable = true;

        @IPDMethod
        public Builder(String posId) {
            this.posId = posId;
        }

        @IPDMethod
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @IPDMethod
        public Builder videoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        @IPDMethod
        public IPDFullScreenAdRequest build() {
            // The builder can be reused; each build() yields an independent request.
            return new IPDFullScreenAdRequest(this);
        }
    }
}
