/*
 * Immutable banner request built through its nested Builder: the builder collects position ID,
 * user ID, size and refresh interval, and build() copies them into the final fields of a new
 * request. Values are taken as given, with no range or null checks, and the builder can be changed
 * and built again without touching requests already made.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDBannerAdRequest extends IPDBaseAdRequest {

    /*
     * 广告宽度
     * */
    public final int width;

    /*
     * 广告高度
     * */
    public final int height;

    /*
     * 刷新间隔
     * */
    public final int refreshInterval;

    @IPDMethod
    public IPDBannerAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        // Unset builder ints arrive here as 0, so a request built without size or refresh carries
        // width, height and refreshInterval of 0.
        this.refreshInterval = builder.refreshInterval;
        this.width = builder.width;
        this.height = builder.height;
    }

    @IPDMethod
    public int getRefresh() {
        // Returns refreshInterval exactly as stored, with no unit conversion.
        return refreshInterval;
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
         * 刷新间隔
         * */
        public int refreshInterval;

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
            this.width = width;
            this.height = height;
            return this;
        }

        @IPDMethod
        public Builder refresh(int intervalSecond) {
            this.refreshInterval = intervalSecond;
            return this;
        }

        @IPDMethod
        public IPDBannerAdRequest build() {
            return new IPDBannerAdRequest(this);
        }
    }

}
