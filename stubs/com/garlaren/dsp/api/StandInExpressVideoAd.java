// Stand-in for the DSP ad SDK (com.garlaren.dsp): the express video (draw) ad a load hands out.
// render answers on the main looper with a plain view naming the placement; the view reports the
// show when first on a window and a click (opening the landing page) when tapped. It carries no
// bid price.
package com.garlaren.dsp.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.garlaren.dsp.ad.DspExpressVideoAd;
import com.garlaren.dsp.request.DspExpressVideoAdRequest;

class StandInExpressVideoAd extends StandInAd implements DspExpressVideoAd {

    static final int ERROR_NO_ACTIVITY = 1002;

    InteractionListener listener;

    StandInExpressVideoAd(Context appContext, DspExpressVideoAdRequest request) {
        super(appContext, request, "express video");
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void render(final Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (activity == null) {
                    listener.onExpressVideoRenderFail(ERROR_NO_ACTIVITY, "activity is null");
                    return;
                }
                FrameLayout view = buildAdView(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExpressVideoAdClick();
                        }
                        openLanding(activity);
                    }
                }, null);
                onFirstAttach(view, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onExpressVideoAdShow();
                        }
                    }
                });
                listener.onExpressVideoRenderSuccess(view);
            }
        });
    }

    @Override
    public int getECPM() {
        return 0;
    }

    @Override
    public void biddingSuccess(int price) {
    }

    @Override
    public void biddingFail(int price, int reason) {
    }
}
