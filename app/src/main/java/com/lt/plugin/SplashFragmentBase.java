package com.lt.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class SplashFragmentBase extends DialogFragment {
    private String splashAdId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable doTimeOut;
    private View view;
    private int timeout;
    private boolean showBottom;
    private ViewGroup adContainer;

    /**
     * Closes the splash if no fetch status arrives within the timeout. The timer starts when the
     * fetch starts, not when the view is created.
     */
    private void prepareTimeout(int timeout) {
        doTimeOut = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        handler.postDelayed(doTimeOut, timeout);
    }

    protected abstract void fetchSplash(ViewGroup adContainer, String splashAdId, int timeout);


    /**
     * Creates and shows the splash dialog on the UI thread; the caller's timeout is raised to at
     * least 5000 ms.
     */
    public static void show(final ActivityBase activity, final Class<? extends SplashFragmentBase> fragmentClass, final boolean showBottom, int timeout, final String splashAdId) {
        // Example: 3000 becomes 5000, while 8000 stays 8000.
        final int _timeout = Math.max(5000, timeout);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashFragmentBase splash;
                try {
                    // Needs a public no-argument constructor; if construction fails, no splash is
                    // shown and nothing is reported to the caller.
                    splash = fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                splash.showBottom = showBottom;
                splash.timeout = _timeout;
                splash.splashAdId = splashAdId;
                // Back press and outside taps cannot close the dialog; only finish() does.
                splash.setCancelable(false);
                splash.show(activity.getSupportFragmentManager(), "splash");
            }
        });
    }

    /**
     * Cancels any pending timeout before closing, so a later timer cannot dismiss the dialog a
     * second time. Calling it twice is harmless.
     */
    protected void finish() {
        if (doTimeOut != null) {
            handler.removeCallbacks(doTimeOut);
            doTimeOut = null;
        }
        // Dismisses even if the activity state is already saved, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.PlgTheme_SplashFragment);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.plg_splash_activity, container, false);
        WindowManager wm = getActivity() == null ? null : getActivity().getWindowManager();
        Display d;
        boolean is_tall = false;
        // Example: 1080x2340 gives 0.46 and counts as tall; 1080x1920 gives 0.56 and does not.
        if (wm != null && (d = wm.getDefaultDisplay()) != null) {
            Point pt = new Point();
            d.getSize(pt);
            int short_side = Math.min(pt.x, pt.y);
            int long_side = Math.max(pt.x, pt.y);

            // tall screens (short/long side below 0.52) get the alternative bottom image
            is_tall = long_side > 0 && (float) short_side / long_side < 0.52;
        }

        ImageView iv_bottom = view.findViewById(R.id.bottom);
        int bg;
        // With the bottom strip shown, the container uses the top image; without it, the strip is
        // hidden and the container uses the bottom image.
        if (showBottom) {
            if (is_tall) iv_bottom.setImageResource(R.drawable.splash_bottomx);
            bg = R.drawable.splash_top;
        } else {
            iv_bottom.setVisibility(View.GONE);
            bg = R.drawable.splash_bottom;
        }

        adContainer = view.findViewById(R.id.container);
        adContainer.setBackgroundResource(bg);
        // An empty ad id calls fetchSplash at once with timeout 0 and arms no timer.
        if (TextUtils.isEmpty(splashAdId)) {
            fetchSplash(adContainer, splashAdId, 0);
        } else {
            // With an ad id, the fetch starts 800 ms after view creation and the timer is armed
            // with it. The dialog can therefore stay up for about 800 + timeout ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareTimeout(timeout);
                    fetchSplash(adContainer, splashAdId, timeout);
                }
            }, 800);
        }

        return view;
    }

    /** A fetch still waiting for its 800 ms, and the timer, end with the view. */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Cancels the timeout in both cases. A failure closes the splash. A success keeps it open,
     * fades the ad in on white and hides the progress bar.
     */
    protected synchronized void setFetchStatus(boolean success) {
        if (doTimeOut != null) {
            handler.removeCallbacks(doTimeOut);
            doTimeOut = null;
        }
        if (!success) finish();
        else {
            adContainer.setBackgroundColor(Color.WHITE);
            Context context = getContext();
            if (context != null) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.plg_fade_in);
                adContainer.setAnimation(anim);
            }

            View pb = view.findViewById(R.id.progressBar);
            pb.setVisibility(View.GONE);
        }
    }
}
