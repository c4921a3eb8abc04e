// Stand-in for the DSP ad SDK (com.garlaren.dsp): what every stand-in ad shares. The ad is made
// from its request: title and texts name the placement, the landing page is
// https://dsp.example/landing/<posId> (AdWebViewActivity only records it; nothing is fetched) and
// the video is a local file named after the placement.
package com.garlaren.dsp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.open.AdWebViewActivity;
import com.garlaren.dsp.request.DspAdRequest;

import java.io.File;

import model.AdModel;

abstract class StandInAd {

    /** What the player screen's action button says for these ads (they open a web page). */
    static final String STATE_DETAILS = "查看详情";

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context appContext;
    final AdModel model;

    StandInAd(Context appContext, DspAdRequest request, String format) {
        this.appContext = appContext;
        this.model = buildModel(appContext, request, format);
    }

    static AdModel buildModel(Context context, DspAdRequest request, String format) {
        String posId = request.getPosId();
        AdModel model = new AdModel();
        model.posId = posId;
        model.userId = request.getUserId();
        model.title = "DSP " + format + " " + posId;
        model.desc = TextUtils.isEmpty(request.getUserId()) ? "posId " + posId
                : "posId " + posId + ", user " + request.getUserId();
        File dir = context != null ? context.getCacheDir() : new File(".");
        model.videoUrl = new File(dir, "dsp_video_" + Uri.encode(posId) + ".mp4").getAbsolutePath();
        model.landingInfo.url = "https://dsp.example/landing/" + Uri.encode(posId);
        return model;
    }

    /** The SDK's click: opens its landing page with this ad. */
    void openLanding(Context context) {
        Context from = context != null ? context : appContext;
        try {
            Intent intent = new Intent(from, AdWebViewActivity.class);
            intent.putExtra("data", model);
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        } catch (Throwable tr) {
            Log.e(Dsp.TAG, "open landing page error", tr);
        }
    }

    /** A plain view saying what the ad is, with an optional close mark at its top right. */
    FrameLayout buildAdView(Context context, View.OnClickListener onClick, View.OnClickListener onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xFE));
        TextView text = new TextView(context);
        int pad = (int) (16 * density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.BLACK);
        text.setText(model.title + "\n" + model.desc);
        text.setOnClickListener(onClick);
        frame.addView(text, new FrameLayout.LayoutParams(-1, -2));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.DKGRAY);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(onClose);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (28 * density), (int) (28 * density));
            params.gravity = Gravity.TOP | Gravity.END;
            frame.addView(close, params);
        }
        return frame;
    }

    /** Runs the given report once, when the view is first shown on a window. */
    static void onFirstAttach(final View view, final Runnable report) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(report);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static void removeFromParent(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
