// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): banner ad view (a plain FrameLayout).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A FrameLayout that never contacts a server: once ready it shows a grey label naming the
 * placement instead of banner material, and the app sid set on it is stored but never used,
 * whereas the Baidu SDK fetches and renders a real banner.
 */
public class AdView extends FrameLayout {

    private final String adPlaceId;
    private String appSid;
    private AdViewListener listener;
    private boolean ready;
    private boolean shown;
    private boolean destroyed;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViewListener l = listener;
                if (ready && l != null) {
                    l.onAdClick(info());
                }
            }
        });
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /** Starts the request; answers on the main looper (ready, or failed for an empty placement id). */
    private void callRequest() {
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdViewListener l = listener;
                if (BaiduStub.isEmpty(adPlaceId)) {
                    if (l != null) {
                        l.onAdFailed(BaiduStub.MSG_NO_PLACEMENT);
                    }
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Baidu banner ad " + adPlaceId);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundColor(Color.LTGRAY);
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ready = true;
                BaiduStub.log("banner ready " + adPlaceId);
                if (l != null) {
                    l.onAdReady(AdView.this);
                }
                if (isAttachedToWindow()) {
                    onAttached();
                }
            }
        });
    }

    private void onAttached() {
        if (!ready || shown || destroyed) {
            return;
        }
        shown = true;
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                AdViewListener l = listener;
                if (l != null && !destroyed) {
                    l.onAdShow(info());
                }
            }
        });
    }

    private JSONObject info() {
        JSONObject info = new JSONObject();
        try {
            info.put("adPlaceId", adPlaceId);
        } catch (JSONException ignored) {
        }
        return info;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
