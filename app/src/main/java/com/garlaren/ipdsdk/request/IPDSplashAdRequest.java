/*
 * Splash request carrying position ID, user ID and a width and height, built by copying the nested
 * Builder's values into final fields. The size fields are named in dp, but no conversion to pixels
 * and no range check happens here, and an unset size stays 0 by 0.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDSplashAdRequest extends IPDBaseAdRequest {
    /*
     * 广告宽度
     * */
    public final int widthDp;

    /*
     * 广告高度
     * */
    public final int heightDp;

    @IPDMethod
    public IPDSplashAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        this.widthDp = builder.widthDp;
        this.heightDp = builder.heightDp;
    }

    @IPDMethod
    public int getWidthDp() {
        return widthDp;
    }

    @IPDMethod
    public int getHeightDp() {
        return heightDp;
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
        public int widthDp;

        /*
         * 广告高度
         * */
        public int heightDp;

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
        public Builder sizeDp(int widthDp, int heightDp) {
            // Both dimensions are set together; e.g. sizeDp(360, 640) gives getWidthDp() 360 and
            // getHeightDp() 640 on the built request.
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            return this;
        }

        @IPDMethod
        public IPDSplashAdRequest build() {
            // Each call yields a new request.
            return new IPDSplashAdRequest(this);
        }
    }
}
