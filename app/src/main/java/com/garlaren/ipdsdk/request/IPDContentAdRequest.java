/*
 * Content request carrying only the base position ID and user ID, created by the nested Builder's
 * build() from the values set so far.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDContentAdRequest extends IPDBaseAdRequest {
    @IPDMethod
    public IPDContentAdRequest(Builder builder) {
        this.posId = builder.posId;
        // userId stays null when the builder's userId(...) was never called; posId is copied even
        // if it is null.
        this.userId = builder.userId;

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

        @IPDMethod
        public Builder(String posId) {
            this.posId = posId;
        }

        @IPDMethod
        public IPDContentAdRequest.Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @IPDMethod
        public IPDContentAdRequest build() {
            return new IPDContentAdRequest(this);
        }
    }
}
