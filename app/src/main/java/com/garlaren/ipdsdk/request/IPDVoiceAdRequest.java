/*
 * Voice request holding position ID, user ID and a user name, made by the nested Builder, whose
 * chained setters fill mutable fields that build() copies into a new request.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDVoiceAdRequest extends IPDBaseAdRequest {

    /*
     * 用户名称
     * */
    public final String userName;

    @IPDMethod
    public IPDVoiceAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        // userName is null when userName(...) was not called; an empty string is stored as given.
        this.userName = builder.userName;
    }

    @IPDMethod
    public String getUserName() {
        return userName;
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
         * 用户名称
         * */
        public String userName;

        @IPDMethod
        public Builder(String posId) {
            // posId is final on the builder, so it is set only here, and every request built from
            // this builder shares it.
            this.posId = posId;
        }

        @IPDMethod
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @IPDMethod
        public Builder userName(String name) {
            this.userName = name;
            return this;
        }

        @IPDMethod
        public IPDVoiceAdRequest build() {
            return new IPDVoiceAdRequest(this);
        }
    }
}
