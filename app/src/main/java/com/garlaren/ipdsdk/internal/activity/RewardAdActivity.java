/*
 * Shows a full-screen reward video and turns its playback events into calls on the shared
 * AdEventCallback.instance. initContent reads the ad from the launch intent, builds a
 * RewardVideoView with this class as its listener, and starts loading it once the view is set. An
 * 8-second timer marks the ad rewarded and shows the close button, unless onShow cancels the timer
 * first. Progress events grant the reward once and reveal the close button once, back is swallowed
 * until the reward is granted, and a click opens the ad's URL in WebActivity.
 */
package com.garlaren.ipdsdk.internal.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garlaren.ipdsdk.internal.model.AdData;
import com.garlaren.ipdsdk.internal.fallback.AdEventCallback;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.internal.video.RewardVideoView;

public class RewardAdActivity extends BaseActivity implements RewardVideoView.InteractionListener {

    /**
     * Set when the reward is earned or forced by the timeout, and from then on the back key closes
     * the ad.
     */
    public volatile boolean rewarded = false;
    /**
     * Marks that progress has already revealed the close button, so the button is shown this way
     * only once.
     */
    public volatile boolean skipped = false;
    public RewardVideoView adView;
    public Handler timeoutHandler;
    /**
     * Debounces clicks: it is cleared when a click URL opens and set again 500 ms after the web
     * screen starts.
     */
    public volatile boolean clickAllowed = true;
    /**
     * Holds the playback position from getCurrentPosition between pause and resume.
     */
    public int savedProgress;

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Window feature requests must come before the setContentView call below.
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From API 28 on, the content extends into the short-edge display cutout and is laid out
        // behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        Intent intent = getActivity().getIntent();
        AdData ad = AdData.fromIntent(intent);
        if (ad == null) {
            // A missing ad reports error 73006 and closes the screen, so neither the view nor the
            // timer is created.
            onError(73006, "sdk resource error... check log");
        } else {
            // Extra "e" defaults to true when it is absent.
            adView = new RewardVideoView(getActivity(), intent.getBooleanExtra("e", true), ad, true);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            adView.setInteractionListener(this);
            getActivity().setContentView(adView);
            // Loading is posted so it runs after setContentView has attached the view.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    adView.loadVideo(getActivity());
                }
            });

            // Forces the ad into a closable state if it has not shown in time
            timeoutHandler = new Handler(Looper.getMainLooper());
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forceComplete();
                }
            }, 8000L);
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        // Before the reward, back is consumed and does nothing; after it, back closes the ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewarded) onClose();
            return true;
        }
        return super.handleKeyDown(keyCode);
    }


    public final void forceComplete() {
        // Marking the ad rewarded lets back close it, but no onReward callback is made for a
        // forced completion.
        rewarded = true;
        if (adView != null) {
            try {
                adView.showCloseButton();
            } catch (Throwable e) {
                Logger.logThrowable(e);
                // If the button cannot be shown, the ad closes instead, so the user is not left
                // without a way out.
                onClose();
            }
        }
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        // Clearing the view turns the null-guarded save, restore and forceComplete calls into
        // no-ops.
        adView = null;
    }

    @Override
    public void onPaused() {
        saveProgress();
        super.onPaused();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // The restore runs 200 ms after resume, and does nothing if the view is gone by then.
        if (adView != null) adView.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreProgress();
            }
        }, 200L);
    }

    public final void saveProgress() {
        if (adView != null) savedProgress = adView.getCurrentPosition();
    }

    public final void restoreProgress() {
        if (adView != null) adView.setPlayPosition(savedProgress);
    }

    @Override
    public void onError(int code, String message) {
        AdEventCallback callback = AdEventCallback.instance;
        if (callback != null) {
            callback.onError(code, message);
        }
        // Every error, including a missing ad at startup, ends the screen through onClose.
        onClose();
    }

    @Override
    public void onPlayProgress(final int progress) {
        int rewardTime = adView.getRewardDuration();
        Log.e("MaiTest", "IPD_LOG.onTimeChanged... playDuration = " + progress + " & rewardDuration = " + rewardTime + " & hasReward = " + rewarded);
        // For example, with a reward duration of 15 and progress updates of 14 and then 15,
        // onReward fires at 15 and never again. A reward duration of 0 turns off the reward by
        // progress.
        if (progress >= rewardTime && rewardTime != 0 && !rewarded) {
            rewarded = true;
            if (AdEventCallback.instance != null) {
                Log.e("MaiTest", "IPD_LOG.onReward");
                AdEventCallback.instance.onReward();
            }
        }
        // Separately from the reward, the close button appears once progress reaches the skip
        // duration.
        if (!skipped && progress >= adView.getSkipDuration()) {
            skipped = true;
            adView.showCloseButton();
        }
    }

    @Override
    public void onTimeUpdate(int duration) {

    }

    @Override
    public void onAdClick() {
        AdEventCallback callback = AdEventCallback.instance;
        if (callback != null) {
            callback.onAdClick();
        }
        openClickUrl();
    }

    @Override
    public void onVideoEnd() {
        AdEventCallback callback = AdEventCallback.instance;
        if (callback != null) {
            callback.onVideoComplete();
        }
    }

    @Override
    public void onShow() {
        AdEventCallback callback = AdEventCallback.instance;
        if (callback != null) {
            callback.onShow();
        }
        // Once the ad is on screen, the pending 8-second fallback is removed.
        if (timeoutHandler != null) {
            try {
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        }
    }

    @Override
    public void onClose() {
        AdEventCallback callback = AdEventCallback.instance;
        if (callback != null) {
            callback.onClose();
        }
        if (timeoutHandler != null) {
            try {
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        }
        // This finishes the hosting Activity, which destroys the screen and so triggers
        // onDestroyed.
        getActivity().finish();
    }

    public final void openClickUrl() {
        if (!clickAllowed) return;
        clickAllowed = false;
        final String url = adView.getClickUrl();
        // A URL of five characters or fewer is only logged, and clickAllowed stays false in that
        // case.
        if (StringUtils.isNotBlank(url) && url.length() > 5) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Opens WebActivity with "1" and "2" as the two script names, an empty user id
                    // and a null theme.
                    ActivityLauncher.startWebActivity(getActivity(), url, "1", "2", "", null);
                    // This runnable runs on the main looper, so new Handler() binds to it as well.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickAllowed = true;
                        }
                    }, 500L);
                }
            });
        } else {
            Logger.warn("DVA", "url '" + url + "' invalid.");
        }
    }

}
