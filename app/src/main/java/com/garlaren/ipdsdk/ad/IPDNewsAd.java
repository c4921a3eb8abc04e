/*
 * News ad contract that does not extend IBid. It shows into either a ViewGroup or an Activity and
 * takes a ShowListener and the shared IPDRewardListener. It also exposes onResume, onPause,
 * onDestroy and onBackPressed for the host to forward lifecycle and back events.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

/**
 * 资讯广告接口
 */
@IPDClass
public interface IPDNewsAd {

    @IPDMethod
    void setShowListener(@NonNull ShowListener listener);

    @IPDMethod
    void setRewardListener(@NonNull IPDRewardListener listener);

    @IPDMethod
    void showAd(@NonNull ViewGroup decorView);

    @IPDMethod
    void showAd(@NonNull Activity activity);

    @IPDMethod
    void onResume();

    @IPDMethod
    void onPause();

    @IPDMethod
    void onDestroy();

    @IPDMethod
    boolean onBackPressed();

    @IPDMethod
    String getPosId();

    @IPDClass
    interface ShowListener {
        @IPDMethod
        void onNewsAdShow();

        @IPDMethod
        void onNewsAdShowError(int code, @NonNull String msg, @Nullable String traceId);

        /**
         * The new title is nullable, so guard it before setting it on a toolbar or label.
         */
        @IPDMethod
        void onNewsAdTitleChanged(@Nullable String title);
    }
}
