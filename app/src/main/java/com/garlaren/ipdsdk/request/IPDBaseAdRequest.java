/*
 * Abstract base holding the position ID and user ID that every request type shares; the fields are
 * public and mutable, and each subclass constructor fills them from its builder.
 */
package com.garlaren.ipdsdk.request;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public abstract class IPDBaseAdRequest {
    /**
     * 广告位ID
     */
    public String posId;

    /**
     * 开发者提供的用户ID
     */
    public String userId;

    /**
     * 获取广告位ID
     *
     * @return 广告位ID
     */
    @IPDMethod
    public String getPosId() {
        return posId;
    }

    /**
     * 获取开发者设置的用户ID
     *
     * @return 用户ID
     */
    @IPDMethod
    public String getUserId() {
        return userId;
    }

}
