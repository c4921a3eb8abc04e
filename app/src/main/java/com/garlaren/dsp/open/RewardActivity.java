/*
 * Shows a rewarded video ad full screen, using the ad held by the RewardAdManager singleton, and
 * relays the RewardAdView's show, click, progress, completion, error and close events to that
 * manager. The reward is granted in one of two ways. When play progress passes the view's reward
 * duration, the manager is also notified, once. A 30-second timer only unlocks the skip button and
 * the back key. The timer is cancelled when the ad is shown, play completes or the page closes.
 * The play position is saved on pause and restored 200 ms after resume.
 */
package com.garlaren.dsp.open;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import reward.RewardAdManager;

import widget.RewardAdView;

import model.AdModel;

import util.LogUtil;

//激励广告页面
public class RewardActivity extends AppCompatActivity implements RewardAdView.InternalListener {

    /**
     * Main-looper handler that carries only the 30-second grant timer, so
     * removeCallbacksAndMessages(null) cancels just that timer.
     */
    public Handler timeoutHandler;

    public RewardAdView rewardView;

    public RewardAdManager rewardManager;

    /**
     * Read from the view in onPause and handed back to resumePlay 200 ms after onResume.
     */
    public int cachedDuration;//缓存播放进度

    /**
     * Set either by passing the reward duration or by the timer; the back key closes the page only
     * once this is true.
     */
    public boolean rewardGranted = false;//是否已经授予奖励

    /**
     * Guards notifyReward so the manager hears of the reward at most once, even though progress
     * keeps arriving.
     */
    public boolean rewardNotified = false;//是否已经通知奖励

    public int playProgress;//播放进度

    public AdModel getAdData() {
        return rewardManager != null ? rewardManager.adData : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//版本大于等于28
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        rewardManager = RewardAdManager.getInstance();
        // rewardManager is null here, so onError and onClose skip the manager calls and simply
        // finish the activity before any view is built.
        if (rewardManager == null) {
            onError(RewardAdView.ERROR_NO_DATA, "数据为空");
            onClose();
            return;
        }

        // The "volume" extra defaults to true when it is absent.
        rewardView = new RewardAdView(this,
                getIntent().getBooleanExtra("volume", true),
                getAdData(), true);

        rewardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rewardView.setInternalListener(this);
        rewardView.setState(getIntent().getStringExtra("state"));
        setContentView(rewardView);

        if (rewardManager != null) {
            // Lets the manager push later state changes into the view after the page is shown.
            rewardManager.stateListener = new RewardAdManager.StateListener() {
                @Override
                public void onStateChanged(String state) {
                    rewardView.setState(state);
                }
            };
        }

        // Posted to the view's queue, so bindActivity runs after onCreate has returned rather than
        // during it.
        rewardView.post(new Runnable() {
            @Override
            public void run() {
                rewardView.bindActivity(RewardActivity.this);
            }
        });

        timeoutHandler = new Handler(Looper.getMainLooper());
        // Fallback: if the ad has not reported show within 30 seconds, the user gets the skip
        // button and a working back key, but notifyReward is not called.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardActivity.this.grantReward();
            }
        }, 30 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardView = null;
    }

    //监听back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Before the reward, the back key is consumed without closing, so the user cannot
            // leave early.
            if (rewardGranted) {
                onClose();
            }
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }

    @Override
    public void onPause() {
        cacheDuration();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardView != null) {
            rewardView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RewardActivity.this.applyCachedDuration();
                }
            }, 200);
        }
    }

    @Override
    public void onPlayProgress(int percent) {
        playProgress = percent;
        int cfgDuration = rewardView.getRewardDuration();
        // Progress must strictly exceed the reward duration. For example, with a duration of 30,
        // progress 31 grants and notifies but 30 does not, and a duration of 0 never grants here.
        if (playProgress > cfgDuration && cfgDuration != 0 && !rewardNotified) {
            rewardGranted = rewardNotified = true;
            //成功获得资产奖励回调
            if (rewardManager != null) {
                rewardManager.notifyReward();
            }
        }
        //播放进度达到跳过时长时，显示跳过按钮
        if (playProgress >= rewardView.getSkipDuration()) {
            rewardView.showSkipButton();
        }
    }

    @Override
    public void onCountdown(int remainingSeconds) {

    }

    @Override
    public void onError(int code, String msg) {
        if (rewardManager != null) {
            rewardManager.notifyError(code, msg);
        }
        //关闭详情
        onClose();
    }

    @Override
    public void onPlayComplete() {
        if (rewardManager != null) {
            rewardManager.notifyPlayComplete();
        }
        // Completion cancels the pending grant timer, which onAdShow may already have removed.
        if (timeoutHandler != null) {
            try {
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
        }
    }

    @Override
    public void onAdShow() {
        if (rewardManager != null) {
            rewardManager.notifyShow();
        }
        if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdClick() {
        if (rewardManager != null) {
            rewardManager.notifyClick();
        }
    }

    @Override
    public void onClose() {
        if (rewardManager != null) {
            rewardManager.notifyClose();
        }
        if (timeoutHandler != null) {
            try {
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
        }
        finish();
    }

    /**
     * Unlocks leaving through the back key and skip button without notifying the manager; in this
     * class only onPlayProgress calls notifyReward.
     */
    public final void grantReward() {
        rewardGranted = true;
        if (rewardView != null) {
            try {
                rewardView.showSkipButton();
            } catch (Throwable tr) {
                LogUtil.logException(tr);
            }
        }
    }

    //缓存正在播放的视频进度
    public final void cacheDuration() {
        cachedDuration = rewardView.getPlayPosition();
    }

    //恢复缓存视频进度
    public final void applyCachedDuration() {
        // rewardView is null after onDestroy, so a restore that runs late does nothing then.
        if (rewardView != null) rewardView.resumePlay(cachedDuration);
    }
}
