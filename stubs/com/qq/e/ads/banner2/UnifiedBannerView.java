// Stand-in for the GDT / Tencent ad SDK (com.qq.e): a banner ad view. The load answers on the
// main looper and fills the view with a text naming the placement; the exposure is reported once
// the view is on a window; a click on it reports onADClicked (an app ad then asks the download
// confirm listener, when set, and leaves the application after onConfirm); its close mark closes.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.StandInSupport;

public class UnifiedBannerView extends FrameLayout {

    private final Activity activity;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refresh;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean received;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** Seconds between refreshes (0: none). The stand-in serves one ad per load. */
    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    /**
     * Unlike the Tencent SDK, which requests a creative over the network and can answer onNoAD for
     * lack of fill, this stub makes no request and fills every posId that is not empty.
     */
    public void loadAD() {
        Log.i(StandInSupport.TAG, "banner load posId=" + posId + " refresh=" + refresh);
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (StandInSupport.isEmpty(posId)) {
                    listener.onNoAD(StandInSupport.noPosIdError());
                    return;
                }
                fill();
                received = true;
                exposed = false;
                listener.onADReceive();
                if (isAttachedToWindow()) {
                    postExposure();
                }
            }
        });
    }

    private void fill() {
        removeAllViews();
        final boolean appAd = StandInSupport.isAppAd(posId, 0);
        TextView text = new TextView(getContext());
        text.setText("Banner ad " + posId + (appAd ? " (app)" : ""));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(StandInSupport.colorOf(posId));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick(appAd);
            }
        });
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(12, 0, 12, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onADClosed();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    private void onBannerClick(boolean appAd) {
        if (destroyed) {
            return;
        }
        listener.onADClicked();
        if (appAd) {
            StandInSupport.confirmDownload(downloadConfirmListener, activity, "Banner ad " + posId,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                listener.onADLeftApplication();
                            }
                        }
                    });
        }
    }

    private void postExposure() {
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && received && !exposed) {
                    exposed = true;
                    listener.onADExposure();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (received) {
            postExposure();
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
