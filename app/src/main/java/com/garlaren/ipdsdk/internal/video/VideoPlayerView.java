/*
 * Wraps a MediaPlayer that draws on a centred SurfaceView and reports to one PlayerListener.
 * Callers set the listener and the video string, then call prepare. Once the player is ready, the
 * listener receives the duration and starts playback with playFrom, which begins a once-a-second
 * progress task on a main-looper Handler. Completion, error and release stop that task. The
 * surface callbacks attach and detach the display as the surface comes and goes, so prepare works
 * whether or not the surface exists yet.
 */
package com.garlaren.ipdsdk.internal.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * The reward video player: a {@link MediaPlayer} drawing on a {@link SurfaceView} centred in a
 * black frame.
 * <p>
 * Listener calls, all on the main thread: {@code onCountdownTick(duration in seconds)} each time
 * the video is ready to play (the listener then starts it with {@link #playFrom(int)});
 * {@code onPlayProgress(seconds left)} once a second while the video plays, and a last time at
 * the end; {@code onVideoEnded()} when it completes; {@code onError(what, message)} on a player
 * error; {@code onVolumeChanged(isOff)} when {@link #setVolumeOn(boolean)} changes the volume.
 * Positions are in milliseconds.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerView extends FrameLayout implements SurfaceHolder.Callback {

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
    public final SurfaceView surfaceView;
    /**
     * Being tied to the main looper, this handler runs progressTask and its listener calls on the
     * main thread, whichever thread starts ticking.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PlayerListener listener;
    public MediaPlayer mediaPlayer;
    public String video;
    public boolean volumeOn = true;
    /**
     * Set only in onPrepared and cleared by release. Seeking, playing and the position and
     * duration getters check it, so none of them touch a player that is still loading.
     */
    public boolean prepared;
    public boolean ticking;

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A run already queued when stopTicking is called sees false here, does nothing and
            // does not reschedule itself.
            if (!ticking) return;
            // While paused, the task keeps rescheduling but reports nothing.
            if (isPlaying()) reportProgress();
            handler.postDelayed(this, 1000L);
        }
    };

    public VideoPlayerView(Context context, boolean showExtras) {
        super(context);
        this.showExtras = showExtras;
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /** Loads the video; onCountdownTick follows once it is ready. */
    public void prepare(Context context) {
        // A null or empty video reports an error at once, and no player is created.
        if (TextUtils.isEmpty(video)) {
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "no video");
            return;
        }
        try {
            // Releasing first frees any earlier player and resets prepared and ticking, so a
            // second prepare does not leave a player behind.
            release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    applyVolume();
                    if (listener != null) listener.onCountdownTick(getVideoDuration());
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopTicking();
                    reportProgress();
                    if (listener != null) listener.onVideoEnded();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopTicking();
                    if (listener != null) listener.onError(what, "video error " + what + "/" + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // The display is attached here only if the surface already exists; otherwise
            // surfaceCreated attaches it later.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            mediaPlayer.setDataSource(context, Uri.parse(video));
            // prepareAsync returns at once, and onPrepared above runs when loading finishes.
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            Logger.warn(TAG, "prepare failed", e);
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "video load error " + e.getClass().getSimpleName());
        }
    }

    public void playFrom(int position) {
        if (mediaPlayer == null || !prepared) return;
        try {
            // A negative position is clamped to the start.
            mediaPlayer.seekTo(Math.max(0, position));
            mediaPlayer.start();
            startTicking();
        } catch (Throwable e) {
            Logger.warn(TAG, "play failed", e);
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer == null || !prepared) return;
        mediaPlayer.seekTo(position);
    }

    public int getCurrentPosition() {
        return mediaPlayer == null || !prepared ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getPlayDuration() {
        return Math.max(0, getCurrentPosition());
    }

    public int getVideoDuration() {
        // Whole seconds, rounded down: 30500 ms gives 30. A negative duration from the player is
        // clamped to 0 first.
        return mediaPlayer == null || !prepared ? 0 : Math.max(0, mediaPlayer.getDuration()) / 1000;
    }

    public final boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (Throwable e) {
            return false;
        }
    }

    public void setVolumeOn(boolean on) {
        // changed is taken before the assignment, so onVolumeChanged fires only on a real change.
        // The volume is applied every time and again in onPrepared for a newer player.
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
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable e) {
                Logger.warn(TAG, "release failed", e);
            }
        }
        mediaPlayer = null;
        prepared = false;
    }

    public final void startTicking() {
        // Removing first keeps a single chain of progressTask even if playFrom runs again while
        // ticking.
        handler.removeCallbacks(progressTask);
        ticking = true;
        // post rather than postDelayed gives a first progress report immediately.
        handler.post(progressTask);
    }

    public final void stopTicking() {
        ticking = false;
        handler.removeCallbacks(progressTask);
    }

    public final void reportProgress() {
        int durationMs = mediaPlayer == null || !prepared ? 0 : Math.max(0, mediaPlayer.getDuration());
        // Seconds left, rounded up: a duration of 30500 ms at position 10000 ms gives (20500 +
        // 999) / 1000 = 21. The value reaches 0 only when no time remains, which is the last
        // report the completion listener sends.
        int left = (Math.max(0, durationMs - getPlayDuration()) + 999) / 1000;
        if (listener != null) listener.onPlayProgress(left);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaching the display on destroy keeps the player from drawing to a surface that no
            // longer exists.
            mediaPlayer.setDisplay(null);
        }
    }
}
