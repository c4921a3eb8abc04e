/*
 * Native request carrying position ID, user ID and the requested ad count, assembled through the
 * nested Builder, whose setters return the builder itself for chaining. build() passes the builder
 * to the constructor, which copies each value, so the request doesn't follow later builder edits.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDNativeAdRequest extends IPDBaseAdRequest{
    /**
     * 广告数量
     */
    public final int adNum;

    @IPDMethod
    public IPDNativeAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        // adNum is 0 when adNum(...) was never called; no minimum or maximum is enforced here.
        this.adNum = builder.adNum;
    }

    /**
     * 获取广告数量
     */
    @IPDMethod
    public int getAdNum() {
        return adNum;
    }

    /**
     * Native广告Builder类。根据构建者模式构建
     */
    @IPDClass
    public static class Builder {

        /**
         * 广告位ID
         */
        public final String posId;

        /**
         * 开发者提供的用户ID
         */
        public String userId;

        /**
         * 显示广告数量
         */
        public int adNum;

        /**
         * 构造器
         *
         * @param posId 广告位ID
         */
        @IPDMethod
        public Builder(String posId) {
            // posId is the only value fixed at construction; it is final on the builder and cannot
            // be changed afterwards.
            this.posId = posId;
        }

        /**
         * 设置开发者提供的用户ID
         *
         * @param userId 开发者提供的用户ID
         * @return Builder
         */
        @IPDMethod
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 设置请求的广告数量
         *
         * @param adNum 广告数量
         * @return Builder
         */
        @IPDMethod
        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        /**
         * 构造IPDNativeAdRequest
         *
         * @return IPDNativeAdRequest
         */
        @IPDMethod
        public IPDNativeAdRequest build() {
            return new IPDNativeAdRequest(this);
        }
    }
}
