/*
 * Collects a position ID and an optional user ID for a request: callers create a Builder with
 * posId, may chain userId, then call build(), which passes the Builder to the request's
 * constructor.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

/**
 * Carries only posId and userId, copied from the Builder at construction.
 */
@IPDClass
@SuppressWarnings("unused")
public class IPDWXMiniProgramRequest extends IPDBaseAdRequest {

    @IPDMethod
    public IPDWXMiniProgramRequest(Builder builder) {
        // A null builder throws NullPointerException here.
        this.posId = builder.posId;
        this.userId = builder.userId;
    }

    /**
     * posId is fixed when the Builder is created; userId stays null unless set, and a later call
     * overwrites an earlier one.
     */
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
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @IPDMethod
        public IPDWXMiniProgramRequest build() {
            // Each call makes a new request, so changing the Builder afterwards leaves requests
            // already built unchanged.
            return new IPDWXMiniProgramRequest(this);
        }
    }
}
