/*
 * A full-screen reward video ad: a VideoPlayerView fills the frame, with an info bar along the
 * bottom. When showExtras is true, a countdown label, a volume toggle, a close button and an end
 * card sit on top. The view registers itself as the player's PlayerListener, so playback callbacks
 * update these overlays and are passed on to the InteractionListener the host sets. playPosition
 * and ended carry state between callbacks: each countdown tick resumes play from playPosition, and
 * once the video has ended, setPlayPosition seeks to the end instead of restarting. Clicks on the
 * info bar or either call-to-action button report onAdClick. release tears down the player and the
 * children, and runs automatically on detach.
 */
package com.garlaren.ipdsdk.internal.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.ipdsdk.R;
import com.garlaren.ipdsdk.internal.model.AdData;
import com.garlaren.ipdsdk.internal.util.DisplayUtils;
import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * 激励视频播放器
 */

@SuppressLint("ViewConstructor")
public class RewardVideoView extends FrameLayout implements VideoPlayerView.PlayerListener{

    /**
     * When false, the countdown, volume, close and end-card views are never created and stay
     * null, so every use of them below is guarded by this flag or a null check.
     */
    public final boolean showExtras;
    /**
     * Supplies the video, the click URL and the reward and skip durations. It is bound to the info
     * bar and the end card at construction.
     */
    public final AdData adData;
    public VideoPlayerView videoView;
    public ImageView volumeButton;
    public ImageView closeButton;
    public TextView countdownText;
    public final AdInfoBarView infoBar;
    public EndCardView endCard;
    /**
     * Position passed to playFrom when playback resumes. It is set by setPlayPosition and saved
     * from the player when the window goes GONE without extras. The countdown arithmetic treats it
     * as milliseconds.
     */
    public int playPosition;
    /**
     * Local copy of the volume state. The volume button flips it, and each countdown tick pushes
     * it to the player again.
     */
    public boolean volumeOn;
    public InteractionListener interactionListener;
    /**
     * Set by onVideoEnded and never reset here. After that, ticks are ignored and setPlayPosition
     * seeks to the end instead of playing.
     */
    public boolean ended = false;
    /**
     * Keeps onShow to at most one report per instance.
     */
    public boolean shown = false;

    /**
     * Every call site checks this listener for null, so setting one is optional.
     */
    public interface InteractionListener {
        void onShow();
        void onClose();
        void onAdClick();
        /**
         * Receives the player's elapsed play time divided by 1000, not the progress value the
         * player reports.
         */
        void onPlayProgress(int duration);
        void onVideoEnd();
        void onTimeUpdate(int time);
        void onError(int code, String message);
    }

    /**
     * Children are added in stacking order: the player first, the info bar over it, then the
     * optional overlays, so the end card is on top.
     */
    public RewardVideoView(Context context, boolean isVolumeOn, AdData data, boolean showExtras) {
        super(context);
        volumeOn = isVolumeOn;
        adData = data;
        this.showExtras = showExtras;
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        int v4 = (int) DisplayUtils.scale(density, 4.0F);
        int v26 = (int) DisplayUtils.scale(density, 26.0F);
        int v10 = (int) DisplayUtils.scale(density, 10.0F);
        // The derived sizes multiply the already truncated v10. If 10 dp scaled to 27.5 px, v10
        // would be 27 and v30 would be 81 px.
        int v20 = v10 * 2;
        int v30 = v10 * 3;
        int v66 = (int) DisplayUtils.scale(density, 66.0F);

        videoView = new VideoPlayerView(context, showExtras);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener is set before the player is added, so its first callbacks already reach
        // this view.
        videoView.setListener(this);
        addView(videoView);

        infoBar = new AdInfoBarView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, v10 * 8);
        params.gravity = Gravity.BOTTOM;
        params.setMargins(v20, 0, v20, v10 * 4);
        infoBar.setLayoutParams(params);
        infoBar.setBackgroundResource(R.drawable.ipd_bg_light_radius);
        // The whole info bar and its CTA button (below) both report onAdClick.
        infoBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });

        infoBar.getCtaBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });
        infoBar.setData(adData);
        addView(infoBar);

        if (showExtras) {
            countdownText = new TextView(context);
            FrameLayout.LayoutParams tLayoutParams = new FrameLayout.LayoutParams(v30, v30);
            tLayoutParams.setMargins(v26, v20, 0, 0);
            countdownText.setLayoutParams(tLayoutParams);
            countdownText.setBackgroundResource(R.drawable.ipd_bg_circle_black);
            countdownText.setGravity(Gravity.CENTER);
            countdownText.setTextSize(12);
            countdownText.setTextColor(Color.WHITE);
            countdownText.setVisibility(View.GONE);
            addView(countdownText);

            volumeButton = new ImageView(context);
            FrameLayout.LayoutParams volumeButtonLayoutParams = new FrameLayout.LayoutParams(v30, v30);
            volumeButtonLayoutParams.setMargins(v66, v20, 0, 0);
            volumeButton.setLayoutParams(volumeButtonLayoutParams);
            volumeButton.setPadding(v4, v4, v4, v4);
            volumeButton.setBackgroundResource(R.drawable.ipd_bg_circle_black);
            volumeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // The starting icon comes from the constructor argument. Later changes arrive through
            // onVolumeChanged.
            volumeButton.setImageResource(isVolumeOn ? R.drawable.ipd_ic_volume_on : R.drawable.ipd_ic_volume_off);
            volumeButton.setVisibility(View.GONE);
            volumeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler does not change the icon itself. The icon changes when the
                    // player calls onVolumeChanged.
                    volumeOn = !volumeOn;
                    videoView.setVolumeOn(volumeOn);
                }
            });
            addView(volumeButton);

            closeButton = new ImageView(context);
            LayoutParams tCloseButtonLayoutParams = new LayoutParams(v30, v30);
            tCloseButtonLayoutParams.gravity = Gravity.END;
            tCloseButtonLayoutParams.setMargins(0, v20, v26, 0);
            closeButton.setLayoutParams(tCloseButtonLayoutParams);
            closeButton.setPadding(v4, v4, v4, v4);
            closeButton.setBackgroundResource(R.drawable.ipd_bg_circle_black);
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setImageResource(R.drawable.ipd_ic_close_white);
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }
            });
            closeButton.setVisibility(View.GONE);
            addView(closeButton);

            // Stays hidden until onVideoEnded. Its CTA button reports onAdClick like the info bar
            // does.
            endCard = new EndCardView(context);
            LayoutParams endCardParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            endCardParams.gravity = Gravity.BOTTOM;
            endCard.setLayoutParams(endCardParams);
            endCard.setBackgroundResource(R.drawable.ipd_bg_light_radius);
            endCard.setData(adData);
            endCard.setVisibility(View.GONE);

            endCard.getCtaBtn().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                }
            });
            addView(endCard);
        }
    }

    /**
     * Call only before release, which sets videoView to null.
     */
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Records the position, then either plays from it or, after the end, seeks to
     * getVideoDuration() times 1000. For example, a value of 15 seeks to 15000. The player is kept
     * visible so its last frame stays behind the end card.
     */
    public void setPlayPosition(int position) {
        playPosition = position;
        if (ended) {
            videoView.seekTo(videoView.getVideoDuration() * 1000);
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.playFrom(position);
        }
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Does nothing when showExtras is false, because closeButton was never created.
     */
    public void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Without the extras, playback resumes from the saved position 500 ms after the window
        // becomes visible again. onShow fires on the first such change only.
        if (visibility == View.VISIBLE) {
            if (!showExtras) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPlayPosition(playPosition);
                    }
                }, 500);
            }
            if (interactionListener != null && !shown) {
                shown = true;
                interactionListener.onShow();
            }
        } else if (!showExtras && visibility == View.GONE) {
            try {
                playPosition = getCurrentPosition();
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Errors during teardown are logged rather than thrown, so detaching the view never fails
        // on them.
        try {
            release();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Hands the ad's video to the player and prepares it. Playback callbacks can only begin after
     * this.
     */
    public void loadVideo(Context c) {
        videoView.setVideo(this.adData.video);
        videoView.prepare(c);
    }

    public int getRewardDuration() {
        return adData.rewardDuration;
    }

    public int getSkipDuration() {
        return adData.skipDuration;
    }

    public String getClickUrl() {
        return adData.clickUrl;
    }

    /**
     * Releases the player first, then removes every child and drops the reference. After this,
     * videoView is null, so methods that use it must not be called.
     */
    public void release() {
        videoView.release();

        try {
            removeView(videoView);
            removeAllViews();
        } catch (Throwable t) {
            Logger.error(t);
        }

        videoView = null;
    }

    /**
     * The player's progress value is shown as the countdown text, while the host receives elapsed
     * play seconds. A play duration of 7400 reports 7.
     */
    @Override
    public void onPlayProgress(int progress) {
        if (showExtras) {
            volumeButton.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(String.valueOf(progress));
        }
        if (interactionListener != null) {
            interactionListener.onPlayProgress(videoView.getPlayDuration() / 1000);
        }
    }

    /**
     * Each tick reapplies the volume, resumes from playPosition and forwards time. The label shows
     * (time*1000 - playPosition)/1000 using integer division: time 30 and playPosition 12500 give
     * 17500/1000 = 17.
     */
    @Override
    public void onCountdownTick(int time) {
        if (!ended) {
            infoBar.setVisibility(View.VISIBLE);
            if (showExtras) {
                videoView.setVolumeOn(volumeOn);
                String countdown = String.valueOf((time * 1000 - playPosition) / 1000);
                countdownText.setText(countdown);
            }
            videoView.playFrom(playPosition);
            if (interactionListener != null) {
                interactionListener.onTimeUpdate(time);
            }
        }
    }

    @Override
    public void onVideoEnded() {
        // Swaps to the end state. The close button and end card appear, and the info bar,
        // countdown and volume button are hidden.
        ended = true;
        if (showExtras) {
            closeButton.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            infoBar.setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
            volumeButton.setVisibility(View.GONE);
            endCard.setVisibility(View.VISIBLE);
        }
        if (interactionListener != null) {
            interactionListener.onVideoEnd();
        }

    }

    @Override
    public void onVolumeChanged(boolean isOff) {
        if (volumeButton != null) {
            if (isOff) {
                volumeButton.setImageResource(R.drawable.ipd_ic_volume_off);
            } else {
                volumeButton.setImageResource(R.drawable.ipd_ic_volume_on);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        if (interactionListener != null) {
            interactionListener.onError(code, message);
        }
    }
}
