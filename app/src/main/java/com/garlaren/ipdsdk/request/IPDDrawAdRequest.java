/*
 * Draw request with position ID, user ID, size and ad count; the nested Builder gathers these
 * through chained setters, and build() copies them into the final fields of a new request. Nothing
 * is validated, so whatever the caller passed, negatives included, reaches the request unchanged.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDDrawAdRequest extends IPDBaseAdRequest {

    /*
     * 广告宽度
     * */
    public final int width;

    /*
     * 广告高度
     * */
    public final int height;

    /*
     * 请求广告数量
     * */
    public final int adNum;

    @IPDMethod
    public IPDDrawAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        // adNum, width and height default to 0 when the matching setter was never called on the
        // builder.
        this.adNum = builder.adNum;
        this.width = builder.width;
        this.height = builder.height;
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
         * 广告宽度
         * */
        public int width;

        /*
         * 广告高度
         * */
        public int height;

        /*
         * 请求广告数量
         * */
        public int adNum;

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
        public Builder size(int width, int height) {
            // Both dimensions are set together; calling size again overwrites the pair, and the
            // last call before build() wins.
            this.width = width;
            this.height = height;
            return this;
        }

        @IPDMethod
        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        @IPDMethod
        public IPDDrawAdRequest build() {
            // Each call makes a fresh request from the builder's current values.
            return new IPDDrawAdRequest(this);
        }
    }
}
