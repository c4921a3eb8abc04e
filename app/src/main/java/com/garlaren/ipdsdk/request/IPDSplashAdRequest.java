package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

/**
 * widthDp and heightDp are copied from the Builder once and stored without unit conversion.
 */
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
        // A null builder throws NullPointerException here.
        this.posId = Builder.getPosId(builder);
        this.userId = Builder.getUserId(builder);
        this.widthDp = Builder.getWidthDp2(builder);
        this.heightDp = Builder.getHeightDp2(builder);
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

        /**
         * Both values are stored unchecked. They stay 0 if sizeDp is never called.
         */
        @IPDMethod
        public Builder sizeDp(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            return this;
        }

        @IPDMethod
        public IPDSplashAdRequest build() {
            return new IPDSplashAdRequest(this);
        }

        public static String getPosId(Builder builder) {
            return builder.posId;
        }

        public static String getUserId(Builder builder) {
            return builder.userId;
        }

        public static int getWidthDp2(Builder builder) {
            return builder.widthDp;
        }

        public static int getHeightDp2(Builder builder) {
            return builder.heightDp;
        }

    }
}
