/*
 * Declares a video ad that extends IBid and is rendered into a given Activity. Callers register an
 * InteractionListener, whose methods report the render outcome (the ad View on success, a code and
 * message on failure), then display, click and video playback errors. Every member carries @Keep
 * so code shrinking leaves these names in place.
 */
package com.garlaren.dsp.ad;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.garlaren.ipdsdk.api.IBid;

/**
 * 视频广告
 */
@Keep
public interface DspExpressVideoAd extends IBid {


    /**
     * 渲染广告
     */
    @Keep
    void render(Activity activity);

    @Keep
    void setInteractionListener(InteractionListener interactionListener);

    @Keep
    public interface InteractionListener {
        /**
         * 视频广告渲染成功
         *
         * @param view 视频广告View
         */
        @Keep
        void onExpressVideoRenderSuccess(@NonNull View view);

        /**
         * 视频广告渲染失败
         *
         * @param code 渲染失败code
         * @param msg  渲染失败msg
         */
        @Keep
        void onExpressVideoRenderFail(int code, String msg);

        /**
         * 视频广告展示
         */
        @Keep
        void onExpressVideoAdShow();

        /**
         * 视频广告点击
         */
        @Keep
        void onExpressVideoAdClick();

        /**
         * 视频广告视频播放错误
         *
         * @param code 播放失败code
         * @param msg  播放失败msg
         */
        @Keep
        void onExpressVideoPlayError(int code, String msg);
    }
}
