package com.garlaren.ipdsdk.api;

import android.content.Context;

import com.garlaren.ipdsdk.IPDConfig;

/**
 * What the SDK's implementation offers to the IPD entry class.
 */
public interface ISdk {

    IPDAdLoadManager getAdManager();

    void init(Context context, IPDConfig config);

    void setPersonalRecommend(boolean enable);

    void setProgrammaticRecommend(boolean enable);
}
