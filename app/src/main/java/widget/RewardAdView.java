/*
 * Plays a reward video ad full screen: a MediaPlayer renders onto a SurfaceView, with an info bar
 * and optional corner controls built in code on top. bindActivity creates the player and prepares
 * it asynchronously. onPrepared then starts playback, shows the controls, starts a one-second
 * progress loop on the main-looper handler and reports the first show. onCompletion stops the
 * loop, sends the final progress, shows the close button and reports completion. The flags
 * prepared, completed, shown and released are shared by these callbacks, and they keep each step
 * from running early, twice or after the view has left its window.
 */
package widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.dsp.open.AdWebViewActivity;

import java.lang.ref.WeakReference;

import model.AdModel;
import util.LogUtil;

/**
 * The DSP SDK's reward video player, built in code: a MediaPlayer drawing on a SurfaceView, a
 * bottom info bar (title, description, action button showing the ad's state) that opens the
 * landing page, and with the controls on a countdown, a volume toggle and a close button that
 * shows at the skip point. Playback starts once {@link #bindActivity} has run; progress is
 * reported every second, in seconds played.
 */
@SuppressLint("ViewConstructor")
public class RewardAdView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Codes passed to InternalListener.onError: no ad data or video URL; a player that failed
     * during setup (already released by then); and a failure while starting or during playback.
     */
    public static final int ERROR_NO_DATA = 1003;
    public static final int ERROR_LOAD = 1004;
    public static final int ERROR_PLAY = 1005;

    public interface InternalListener {
        /** Seconds played so far, every second and once more at the end. */
        void onPlayProgress(int seconds);

        /** Seconds left until the video ends. */
        void onCountdown(int remainingSeconds);

        void onError(int code, String msg);

        void onPlayComplete();

        /** Playback started for the first time. */
        void onAdShow();

        /**
         * Sent on every accepted click, before the landing check, so it fires even when no landing
         * page can be opened.
         */
        void onAdClick();

        /**
         * Sent only by the close button, which exists only when showControls is true.
         */
        void onClose();
    }

    public final AdModel adData;
    /**
     * When false, countdownText, volumeButton and skipButton stay null, and every use of them
     * checks for that first.
     */
    public final boolean showControls;
    /**
     * Flipped by the volume button; applyVolume maps it to a player volume of 1 or 0 on both
     * channels.
     */
    public boolean volumeOn;
    public InternalListener internalListener;
    public WeakReference<Activity> activityRef;

    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;
    public LinearLayout infoBar;
    public TextView titleText;
    public TextView descText;
    public TextView actionButton;
    public TextView countdownText;
    public TextView volumeButton;
    public TextView skipButton;

    /**
     * Runs the progress loop and the click cool-down on the main thread; onDetachedFromWindow
     * clears everything posted to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onPrepared and required by every position and duration query. completed and released
     * are never cleared once set, so a finished or detached view cannot start again.
     */
    public boolean prepared;
    public boolean completed;
    public boolean shown;
    public boolean released;
    public boolean clickAllowed = true;
    /**
     * Start position in ms stored by resumePlay while the player is still preparing. onPrepared
     * seeks to it when it is positive, and getPlayPosition returns it until the player is ready.
     */
    public int pendingPosition;

    /**
     * Reschedules itself only while the player is playing, so a pause, an error or the end of the
     * video stops the loop at the next tick at the latest.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RewardAdView(Context context, boolean volumeOn, AdModel adData, boolean showControls) {
        super(context);
        this.volumeOn = volumeOn;
        this.adData = adData;
        this.showControls = showControls;
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(surfaceParams);
        // The surface may be created before or after bindActivity; whichever of the two comes
        // second connects it with setDisplay.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);

        // One listener serves both the bar and the action button, so both share the same 500 ms
        // cool-down in handleClick.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        };

        infoBar = new LinearLayout(context);
        infoBar.setOrientation(LinearLayout.HORIZONTAL);
        infoBar.setGravity(Gravity.CENTER_VERTICAL);
        infoBar.setPadding(dp(12), dp(8), dp(12), dp(8));
        infoBar.setBackground(roundRect(Color.WHITE, dp(8)));
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.BOTTOM;
        barParams.setMargins(dp(16), 0, dp(16), dp(32));
        infoBar.setLayoutParams(barParams);
        infoBar.setOnClickListener(clickListener);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(15);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText(adData != null ? adData.title : null);
        texts.addView(titleText);
        descText = new TextView(context);
        descText.setTextColor(Color.DKGRAY);
        descText.setTextSize(12);
        descText.setSingleLine(true);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setText(adData != null ? adData.desc : null);
        texts.addView(descText);
        infoBar.addView(texts);

        actionButton = new TextView(context);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(13);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(dp(12), dp(6), dp(12), dp(6));
        actionButton.setBackground(roundRect(0xFF3478F6, dp(14)));
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(clickListener);
        infoBar.addView(actionButton);
        addView(infoBar);

        if (showControls) {
            // Both round buttons sit 20dp from the top at the start side. The 36dp countdown ends
            // at 56dp, so the volume button, placed at 64dp, leaves an 8dp gap.
            countdownText = circleButton(context, Gravity.START, dp(20));
            // The controls stay hidden until playback has actually started in onPrepared.
            countdownText.setVisibility(View.GONE);
            addView(countdownText);

            volumeButton = circleButton(context, Gravity.START, dp(64));
            volumeButton.setText(volumeLabel());
            volumeButton.setVisibility(View.GONE);
            volumeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no player yet, the new value is applied later when bindActivity calls
                    // applyVolume.
                    RewardAdView.this.volumeOn = !RewardAdView.this.volumeOn;
                    applyVolume();
                    volumeButton.setText(volumeLabel());
                }
            });
            addView(volumeButton);

            skipButton = circleButton(context, Gravity.END, dp(20));
            skipButton.setText("关闭");
            skipButton.setVisibility(View.GONE);
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (internalListener != null) {
                        internalListener.onClose();
                    }
                }
            });
            addView(skipButton);
        }
    }

    public void setInternalListener(InternalListener internalListener) {
        this.internalListener = internalListener;
    }

    /** The ad's action state (e.g. what its button does); blank hides the button. */
    public void setState(String state) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the button.
        if (TextUtils.isEmpty(state)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(state);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /** Binds the screen that shows this view and starts loading the video. */
    public void bindActivity(Activity activity) {
        // Refreshed on every call, even when a player already exists, so a later call only rebinds
        // the Activity that handleClick uses.
        activityRef = new WeakReference<>(activity);
        // A detached view never builds a new player.
        if (mediaPlayer != null || released) {
            return;
        }
        if (adData == null || TextUtils.isEmpty(adData.videoUrl)) {
            notifyError(ERROR_NO_DATA, "数据为空");
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setDataSource(getContext(), Uri.parse(adData.videoUrl));
            // The volume is set before prepareAsync, so the first audio already follows volumeOn.
            applyVolume();
            // prepareAsync returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync();
        } catch (Throwable tr) {
            // The half-built player is released and cleared, so a later bindActivity can try again
            // with a new one.
            LogUtil.logException(tr);
            releasePlayer();
            notifyError(ERROR_LOAD, "video load error: " + tr.getClass().getSimpleName());
        }
    }

    public int getRewardDuration() {
        return adData != null ? adData.rewardDuration : 0;
    }

    public int getSkipDuration() {
        return adData != null ? adData.skipDuration : 0;
    }

    public void showSkipButton() {
        if (skipButton != null) {
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    /** Current play position in milliseconds. */
    public int getPlayPosition() {
        // Before preparation, or when the query throws, the stored pendingPosition is returned
        // instead (0 unless resumePlay stored one).
        if (mediaPlayer != null && prepared) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
        }
        return pendingPosition;
    }

    /**
     * Continues a paused video from the given position (milliseconds). A video still preparing
     * starts there; a playing or finished one is left as it is.
     */
    public void resumePlay(int position) {
        if (mediaPlayer == null || released || completed) {
            return;
        }
        // The position is only stored here; onPrepared seeks to it and starts, so start is never
        // called on an unprepared player.
        if (!prepared) {
            pendingPosition = position;
            return;
        }
        try {
            // A video that is already playing is neither sought nor restarted.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
                // Restarts the progress loop that onWindowVisibilityChanged removed when it paused
                // playback.
                startProgress();
            }
        } catch (Throwable tr) {
            LogUtil.logException(tr);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (released) {
            return;
        }
        try {
            // A position of 0 needs no seek, since playback starts from the beginning.
            if (pendingPosition > 0) {
                mp.seekTo(pendingPosition);
            }
            mp.start();
        } catch (Throwable tr) {
            LogUtil.logException(tr);
            notifyError(ERROR_PLAY, "video start error: " + tr.getClass().getSimpleName());
            return;
        }
        // countdownText and volumeButton are created together, so checking one of them covers
        // both.
        if (countdownText != null) {
            countdownText.setVisibility(View.VISIBLE);
            volumeButton.setVisibility(View.VISIBLE);
        }
        startProgress();
        // shown limits onAdShow to one call, even if a player rebuilt by a second bindActivity is
        // prepared again.
        if (!shown) {
            shown = true;
            if (internalListener != null) {
                internalListener.onAdShow();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ignores a repeated completion and any completion that arrives after the view was
        // detached.
        if (completed || released) {
            return;
        }
        completed = true;
        handler.removeCallbacks(progressTask);
        int seconds = 0;
        try {
            // Whole seconds of the full length: 15800 ms gives 15, so the last progress report
            // matches the video length even if the last tick came earlier.
            seconds = mp.getDuration() / 1000;
        } catch (Throwable tr) {
            LogUtil.logException(tr);
        }
        if (internalListener != null) {
            internalListener.onPlayProgress(seconds);
        }
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
            volumeButton.setVisibility(View.GONE);
        }
        // The close button shows at the end even if it was never shown at the skip point.
        showSkipButton();
        if (internalListener != null) {
            internalListener.onPlayComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion; the player itself is kept until the view is detached.
        handler.removeCallbacks(progressTask);
        notifyError(ERROR_PLAY, "video play error: " + what + "|" + extra);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            try {
                // The player no longer draws to the destroyed surface; surfaceCreated reattaches
                // it if the surface comes back.
                mediaPlayer.setDisplay(null);
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
        }
    }

    /** Pauses while the screen is hidden; the screen resumes it through resumePlay. */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only pauses playback; nothing here resumes it. The host must call resumePlay with a
        // position, for example one taken from getPlayPosition.
        if (visibility != View.VISIBLE && isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
            handler.removeCallbacks(progressTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // released is set before the player goes away, so callbacks that arrive late return early.
        // removeCallbacksAndMessages(null) also cancels a pending click cool-down.
        released = true;
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    public boolean isPlaying() {
        try {
            // The catch turns an exception from a player in a bad state into "not playing".
            return mediaPlayer != null && prepared && !released && mediaPlayer.isPlaying();
        } catch (Throwable tr) {
            return false;
        }
    }

    public void startProgress() {
        // Removing the task first keeps a single loop running, even when startProgress is called
        // again.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 1000);
    }

    public void reportProgress() {
        if (mediaPlayer == null || !prepared || completed) {
            return;
        }
        int position;
        int duration;
        try {
            position = mediaPlayer.getCurrentPosition();
            duration = mediaPlayer.getDuration();
        } catch (Throwable tr) {
            LogUtil.logException(tr);
            return;
        }
        // Rounds up to whole seconds. With duration 15000 and position 12300, (2700 + 999) / 1000
        // gives 3 left, while 12 is reported as played. If the position passes the duration by
        // 2000, the result is -1, and max turns it into 0.
        int remaining = Math.max(0, (duration - position + 999) / 1000);
        if (countdownText != null) {
            countdownText.setText(String.valueOf(remaining));
        }
        if (internalListener != null) {
            internalListener.onPlayProgress(position / 1000);
            internalListener.onCountdown(remaining);
        }
    }

    public void applyVolume() {
        if (mediaPlayer != null) {
            float volume = volumeOn ? 1f : 0f;
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
        }
    }

    /** Reports the click and opens the landing page with this ad (500 ms apart at most once). */
    public void handleClick() {
        // Clicks within 500 ms of an accepted one are dropped; the delayed task below restores the
        // flag.
        if (!clickAllowed) {
            return;
        }
        clickAllowed = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickAllowed = true;
            }
        }, 500);
        if (internalListener != null) {
            internalListener.onAdClick();
        }
        // Without a landing URL the click is reported but nothing opens.
        if (adData == null || adData.landingInfo == null || TextUtils.isEmpty(adData.landingInfo.url)) {
            return;
        }
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Uses the bound Activity when it still exists and otherwise the view's own context. A
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context context = activity != null ? activity : getContext();
        try {
            Intent intent = new Intent(context, AdWebViewActivity.class);
            intent.putExtra("data", adData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable tr) {
            LogUtil.logException(tr);
        }
    }

    public void notifyError(int code, String msg) {
        if (internalListener != null) {
            internalListener.onError(code, msg);
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
            // Cleared even if release threw, so bindActivity can build a fresh player.
            mediaPlayer = null;
        }
    }

    public String volumeLabel() {
        return volumeOn ? "有声" : "静音";
    }

    public TextView circleButton(Context context, int gravity, int sideMargin) {
        TextView view = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(36), dp(36));
        params.gravity = Gravity.TOP | gravity;
        params.setMargins(sideMargin, dp(20), sideMargin, 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(11);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x99000000);
        view.setBackground(background);
        return view;
    }

    public GradientDrawable roundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel: dp(5) at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
