package com.garlaren.ipdsdk.internal.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * The reward video player: a {@link VideoView} centred in a black frame.
 * <p>
 * Listener calls, all on the main thread: {@code onCountdownTick(duration in seconds)} each time
 * the video is ready to play (the listener then starts it with {@link #playFrom(int)});
 * {@code onPlayProgress(seconds left)} once a second while the video plays, and a last time at
 * the end; {@code onVideoEnded()} when it completes; {@code onError(what, message)} on a player
 * error; {@code onVolumeChanged(isOff)} when {@link #setVolumeOn(boolean)} changes the volume.
 * Positions are in milliseconds.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerView extends FrameLayout {

    public static final String TAG = "VideoPlayerView";

    public interface PlayerListener {
        void onPlayProgress(int progress);
        void onCountdownTick(int time);
        void onVideoEnded();
        void onVolumeChanged(boolean isOff);
        void onError(int code, String message);
    }

    /** As the owner gives it; the player itself looks the same either way. */
    public final boolean showExtras;
    public final VideoView videoView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PlayerListener listener;
    public MediaPlayer mediaPlayer;
    public String video;
    public boolean volumeOn = true;
    public boolean ticking;

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!ticking) return;
            if (videoView.isPlaying()) reportProgress();
            handler.postDelayed(this, 1000L);
        }
    };

    public VideoPlayerView(Context context, boolean showExtras) {
        super(context);
        this.showExtras = showExtras;
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applyVolume();
                if (listener != null) listener.onCountdownTick(getVideoDuration());
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopTicking();
                reportProgress();
                if (listener != null) listener.onVideoEnded();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopTicking();
                if (listener != null) listener.onError(what, "video error " + what + "/" + extra);
                // Handled here: VideoView shows no dialog of its own.
                return true;
            }
        });
        addView(videoView);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /** Opens the video; onCountdownTick follows when it is ready. */
    public void prepare(Context context) {
        if (TextUtils.isEmpty(video)) {
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "no video");
            return;
        }
        videoView.setVideoPath(video);
    }

    /** Seeks to the position (ms) and plays; before the video is ready, it plays from there once ready. */
    public void playFrom(int position) {
        videoView.seekTo(Math.max(0, position));
        videoView.start();
        startTicking();
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /** Played time in ms. */
    public int getPlayDuration() {
        return Math.max(0, videoView.getCurrentPosition());
    }

    /** Video length in whole seconds, 0 before the video is ready. */
    public int getVideoDuration() {
        return Math.max(0, videoView.getDuration()) / 1000;
    }

    public void setVolumeOn(boolean on) {
        boolean changed = volumeOn != on;
        volumeOn = on;
        applyVolume();
        if (changed && listener != null) listener.onVolumeChanged(!on);
    }

    public final void applyVolume() {
        if (mediaPlayer == null) return;
        try {
            float volume = volumeOn ? 1f : 0f;
            mediaPlayer.setVolume(volume, volume);
        } catch (Throwable e) {
            Logger.warn(TAG, "setVolume failed", e);
        }
    }

    public void release() {
        stopTicking();
        videoView.stopPlayback();
        mediaPlayer = null;
    }

    public final void startTicking() {
        handler.removeCallbacks(progressTask);
        ticking = true;
        handler.post(progressTask);
    }

    public final void stopTicking() {
        ticking = false;
        handler.removeCallbacks(progressTask);
    }

    /** Seconds left to play, rounded up. */
    public final void reportProgress() {
        int durationMs = Math.max(0, videoView.getDuration());
        int left = (Math.max(0, durationMs - getPlayDuration()) + 999) / 1000;
        if (listener != null) listener.onPlayProgress(left);
    }
}
