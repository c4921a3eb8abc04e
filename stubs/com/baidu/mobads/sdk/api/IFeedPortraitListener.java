// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): feed video player callbacks.
package com.baidu.mobads.sdk.api;

public interface IFeedPortraitListener {

    void playRenderingStart();

    void playPause();

    void playResume();

    void playCompletion();

    void playError();

    void pauseBtnClick();
}
