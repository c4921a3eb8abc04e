package com.garlaren.ipdsdk.ad;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

/**
 * 多个激励类广告通用的激励回调接口
 */
@IPDClass
public interface IPDRewardListener {
    /**
     * 激励验证回调
     */
    @IPDMethod
    void onAdReward();
}
