// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): feed video view (a plain FrameLayout).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FeedPortraitVideoView extends FrameLayout {

    private final TextView label;
    private NativeResponse adData;
    private boolean videoMute;
    private boolean canClickVideo;
    private boolean useDownloadFrame;
    private IFeedPortraitListener listener;

    public FeedPortraitVideoView(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdData(NativeResponse adData) {
        this.adData = adData;
        label.setText("Baidu feed video " + (adData != null ? adData.getTitle() : ""));
    }

    public void setVideoMute(boolean mute) {
        this.videoMute = mute;
    }

    public void setCanClickVideo(boolean canClick) {
        this.canClickVideo = canClick;
    }

    public void showFeedVideoCover(NativeResponse response) {
        label.setText("Baidu feed video cover " + (response != null ? response.getTitle() : ""));
    }

    public void setUseDownloadFrame(boolean useDownloadFrame) {
        this.useDownloadFrame = useDownloadFrame;
    }

    public void setFeedPortraitListener(IFeedPortraitListener listener) {
        this.listener = listener;
    }

    /** Plays to the end on the main looper: rendering started, then completed. */
    public void play() {
        // No video is played: the label changes and start and completion are reported together,
        // whereas the Baidu SDK plays the ad's video before reporting completion.
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                if (adData != null) {
                    label.setText("Baidu feed video " + adData.getTitle() + (videoMute ? " (muted)" : ""));
                }
                IFeedPortraitListener l = listener;
                if (l != null) {
                    l.playRenderingStart();
                    l.playCompletion();
                }
            }
        });
    }
}
