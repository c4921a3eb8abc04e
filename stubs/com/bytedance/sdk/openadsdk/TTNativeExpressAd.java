// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): an express (template) ad whose
// rendered view is a plain FrameLayout naming it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {

    /** Interaction type reported with clicks and shows: the stand-in's ads open a page. */
    static final int INTERACTION_TYPE_PAGE = 2;

    private final Context context;
    private final AdSlot adSlot;
    private final int index;
    private int slideIntervalTime;
    private ExpressAdInteractionListener interactionListener;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private FrameLayout expressView;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot, int index) {
        this.context = context;
        this.adSlot = adSlot;
        this.index = index;
    }

    /** Milliseconds between rotations; 0 means no rotation. */
    public void setSlideIntervalTime(int intervalMs) {
        // Only stored: nothing in this stub reads the interval, so the banner never rotates,
        // unlike Pangle, where a nonzero interval makes the express banner carousel rotate.
        this.slideIntervalTime = intervalMs;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Both values are kept until destroy clears them, but this stub never shows a dislike dialog
     * or calls the callback, unlike Pangle, which opens the dialog from the ad's close control and
     * reports the chosen reason through onSelected.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeActivity = activity;
        this.dislikeCallback = callback;
    }

    /**
     * Builds the view on the main looper and reports it rendered with the accepted size in dp
     * (a height of 0 becomes 3/20 of the width). The view reports one show when it is attached to
     * a window and a click when clicked.
     */
    public void render() {
        TTStub.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                ExpressAdInteractionListener l = interactionListener;
                Context ctx = context != null ? context : TTStub.appContext;
                if (ctx == null) {
                    if (l != null) {
                        l.onRenderFail(null, "no context", TTStub.ERROR_NO_CODE_ID);
                    }
                    return;
                }
                float width = adSlot.getExpressViewAcceptedWidth();
                float height = adSlot.getExpressViewAcceptedHeight();
                if (height <= 0) {
                    height = width / 20f * 3;
                }
                // The rendered view is a local gray label naming the code id, position and size,
                // and nothing is fetched, unlike Pangle, which renders the served ad's template
                // creative.
                final FrameLayout view = new FrameLayout(ctx);
                TextView text = new TextView(ctx);
                text.setText("Pangle express banner " + adSlot.getCodeId()
                        + (index > 0 ? " #" + (index + 1) : "") + " " + (int) width + "x" + (int) height + "dp");
                text.setGravity(Gravity.CENTER);
                text.setBackgroundColor(Color.LTGRAY);
                view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpressAdInteractionListener cl = interactionListener;
                        if (cl != null && !destroyed) {
                            cl.onAdClicked(v, INTERACTION_TYPE_PAGE);
                        }
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(final View v) {
                        if (shown || destroyed) {
                            return;
                        }
                        shown = true;
                        TTStub.post(new Runnable() {
                            @Override
                            public void run() {
                                ExpressAdInteractionListener sl = interactionListener;
                                if (sl != null && !destroyed) {
                                    sl.onAdShow(v, INTERACTION_TYPE_PAGE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                expressView = view;
                if (l != null) {
                    l.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        interactionListener = null;
        dislikeCallback = null;
        dislikeActivity = null;
        if (expressView != null) {
            expressView.removeAllViews();
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
