/*
 * Request holding position ID, user ID, a user name and an avatar string, filled from the nested
 * Builder when build() is called. All four strings are copied by reference without checks, so any
 * left unset arrive as null.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDH5PageRequest extends IPDBaseAdRequest {

    /*
     * 用户头像
     * */
    public final String userAvatar;

    /*
     * 用户名称
     * */
    public final String userName;

    @IPDMethod
    public IPDH5PageRequest(Builder builder) {
        this.posId = builder.posId;
        this.userId = builder.userId;
        // userName and userAvatar come straight from the builder setters; the avatar is stored as
        // whatever string was given, with no format check.
        this.userName = builder.userName;
        this.userAvatar = builder.userAvatar;
    }

    @IPDMethod
    public String getUserAvatar() {
        return userAvatar;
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

        /*
         * 用户头像
         * */
        public String userAvatar;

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
        public Builder userName(String name) {
            this.userName = name;
            return this;
        }

        @IPDMethod
        public Builder userAvatar(String avatar) {
            // Setters return this so calls can chain, e.g. new
            // Builder(id).userName(n).userAvatar(a).build().
            this.userAvatar = avatar;
            return this;
        }

        @IPDMethod
        public IPDH5PageRequest build() {
            return new IPDH5PageRequest(this);
        }
    }
}
