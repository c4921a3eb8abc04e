/*
 * Native express request with position ID, user ID, ad count, size and a video-sound flag. The
 * nested Builder is mutable and chainable; build() hands it to the constructor, which copies every
 * field into the request's final fields, so one builder can produce several requests that differ
 * only in what changed between builds. No value is checked.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDNativeExpressAdRequest extends IPDBaseAdRequest {
    /*
     * 广告数量
     * */
    public final int adNum;

    /*
     * 广告宽度
     * */
    public final int width;

    /*
     * 广告高度
     * */
    public final int height;

    /*
     * 是否开启视频音量
     * */
    public final boolean videoSoundEnable;

    @IPDMethod
    public IPDNativeExpressAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        this.adNum = builder.adNum;
        this.width = builder.width;
        this.height = builder.height;
        // The builder's videoSoundEnable has no initializer, so it is false unless
        // videoSoundEnable(true) was called; adNum, width and height default to 0.
        this.videoSoundEnable = builder.videoSoundEnable;
    }

    @IPDMethod
    public int getAdNum() {
        return adNum;
    }

    @IPDMethod
    public int getWidth() {
        return width;
    }

    @IPDMethod
    public int getHeight() {
        return height;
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
         * 广告数量
         * */
        public int adNum;

        /*
         * 广告宽度
         * */
        public int width;

        /*
         * 广告高度
         * */
        public int height;

        /*
         * 是否开启视频音量
         * */
        public boolean videoSoundEnable;

        /**
         * 构造器
         *
         * @param posId 广告位ID
         * */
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
        public Builder adNum(int adNum) {
            // Stored without bounds, so 0 or negative values pass through to the request.
            this.adNum = adNum;
            return this;
        }

        @IPDMethod
        public Builder size(int width, int height) {
            // Width and height are stored as given; no unit conversion is made here.
            this.width = width;
            this.height = height;
            return this;
        }

        @IPDMethod
        public Builder videoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        @IPDMethod
        public IPDNativeExpressAdRequest build() {
            // Each call builds a new request from the current builder state.
            return new IPDNativeExpressAdRequest(this);
        }
    }
}
