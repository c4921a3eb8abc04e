/*
 * Rewarded video request holding position ID, user ID, a sound flag, a reward amount and name, and
 * an extra string. The nested Builder collects these through chained setters, and build() passes
 * it to the constructor, which copies every value into final fields. In the builder, sound
 * defaults to on, the reward amount to 0, and the name and extra string to null; none of them is
 * validated.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDRewardVideoRequest extends IPDBaseAdRequest {
    /*
     * 是否开启视频音量
     * */
    public final boolean videoSoundEnable;

    /*
     * 激励视频中数量的奖励
     * */
    public final int rewardAmount;

    /*
     * 激励视频中发放的奖励名称
     * */
    public final String rewardName;

    /*
     * 频道或自定义标签
     * */
    public final String extra;

    @IPDMethod
    public IPDRewardVideoRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        this.videoSoundEnable = builder.videoSoundEnable;
        // rewardAmount is an int taken as given, so 0 or negative values pass through unchanged.
        this.rewardAmount = builder.rewardAmount;
        this.rewardName = builder.rewardName;
        // extra is carried as an opaque string; no format is imposed on it.
        this.extra = builder.extra;
    }

    @IPDMethod
    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    @IPDMethod
    public int getRewardAmount() {
        return rewardAmount;
    }

    @IPDMethod
    public String getRewardName() {
        return rewardName;
    }

    @IPDMethod
    public String getExtra() {
        return extra;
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
         * 激励视频中数量的奖励
         * */
        public int rewardAmount;

        /*
         * 激励视频中发放的奖励名称
         * */
        public String rewardName;

        /*
         * 是否开启视频音量
         * */
        public boolean videoSoundEnable = true;

        /*
         * 频道或自定义标签
         * */
        public String extra;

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
            // Overrides the builder's default of true; the last call before build() decides the
            // request's flag.
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        @IPDMethod
        public Builder rewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        @IPDMethod
        public Builder rewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        @IPDMethod
        public Builder extra(String extra) {
            // Returns the builder so extra(...) can sit anywhere in a chain, e.g. new
            // Builder(id).rewardAmount(10).rewardName(n).extra(e).build().
            this.extra = extra;
            return this;
        }

        @IPDMethod
        public IPDRewardVideoRequest build() {
            return new IPDRewardVideoRequest(this);
        }
    }
}
