/*
 * Requests a WX mini-program placement for posId through IPD's load manager, with no Activity. It
 * reports the outcome to the H5 page: "onZjAdLoad" on success, and "onZjAdError" on failure or
 * when the load manager is null. Unlike the other loaders it shows nothing itself.
 */
package com.garlaren.ipdsdk.internal.h5;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.callback.ScriptCallback;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDWXMiniProgramRequest;

public class MiniProgramAdLoader {

    public final String posId;

    public final ScriptCallback listener;

    public MiniProgramAdLoader(String posId, ScriptCallback listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAndShowMiniProgram() {
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        if (loadManager != null) {

            IPDWXMiniProgramRequest wxMiniProgramRequest = new IPDWXMiniProgramRequest.Builder(posId).build();
            loadManager.loadWXMiniProgram(wxMiniProgramRequest, new IPDAdLoadManager.WXMiniProgramLoadListener() {
                @Override
                public void onIPDAdLoadSuccess(@NonNull String adId) {
                    Logger.error("H5Page", "onIPDAdLoadSuccess: " + adId);
                    // Only the event name is sent; adId is logged but not passed on.
                    listener.invoke("onZjAdLoad", "");
                }

                @Override
                public void onIPDAdLoadFail(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                    // The code and detailMsg go to the log only; the page gets errMsg.
                    Logger.error("H5Page", "onIPDAdLoadFail: " + code + " | " + detailMsg);
                    listener.invoke("onZjAdError", errMsg);
                }

            });

        } else {
            // Without a load manager no request is made, and an initialization error goes straight
            // back.
            listener.invoke("onZjAdError", "初始化异常");
        }
    }

}
