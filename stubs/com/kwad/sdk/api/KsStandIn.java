// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): shared helpers of the stand-in (main looper, views, prices).
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class KsStandIn {

    static final int ERROR_INVALID_POS_ID = 40003;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private KsStandIn() {
    }

    /** Posts each step on its own, in order, to the main looper. */
    static void post(Runnable... steps) {
        for (Runnable step : steps) {
            MAIN.post(step);
        }
    }

    /** A placement id that can be served: a positive number. */
    static boolean servable(KsScene scene) {
        return scene != null && scene.posId > 0;
    }

    static String invalidMessage(KsScene scene) {
        return "invalid posId " + (scene == null ? "null" : String.valueOf(scene.posId));
    }

    /** A stable positive price (in cents) derived from the placement id. */
    static int price(long posId) {
        return 100 + (int) (Math.abs(posId % 900));
    }

    /** A plain view naming what it stands for. */
    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Runs the action (posted) once the view is attached to a window, or right away if it is. */
    static void onAttached(final View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
