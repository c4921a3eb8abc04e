/*
 * Draw ad contract extending IBid. Callers set the sound flag and the interaction and video
 * listeners, call render with an Activity, and release the ad with onDestroy. Render success or
 * failure, show and click go to InteractionListener. Playback start, pause, resume, error and
 * completion go to VideoListener.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;

/**
 * 信息流接口
 */
@IPDClass
public interface IPDDrawAd extends IBid {

    @IPDMethod
    void setVideoSoundEnable(boolean enable);

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    @IPDMethod
    void render(@NonNull Activity activity);

    @IPDMethod
    void setVideoListener(@NonNull VideoListener listener);

    @IPDMethod
    void onDestroy();

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onDrawAdShow();

        @IPDMethod
        void onDrawAdClick();

        /**
         * The rendered view is nullable, so check it before adding it to a layout.
         */
        @IPDMethod
        void onDrawAdRenderSuccess(@Nullable View view);

        @IPDMethod
        void onDrawAdRenderFail(int code, @NonNull String msg, @Nullable String traceId);
    }

    @IPDClass
    interface VideoListener {
        @IPDMethod
        void onVideoStart();

        @IPDMethod
        void onVideoPause();

        @IPDMethod
        void onVideoResume();

        @IPDMethod
        void onVideoError(int code, @NonNull String msg, @Nullable String traceId);

        @IPDMethod
        void onVideoComplete();
    }

    @IPDMethod
    String getPosId();
}
