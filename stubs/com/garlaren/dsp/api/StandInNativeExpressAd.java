// Stand-in for the DSP ad SDK (com.garlaren.dsp): the native express ad a load hands out. Its view
// is a plain view naming the placement; it reports the show when first on a window, a click (and
// opens the landing page) when tapped, and the close when its close mark is tapped.
package com.garlaren.dsp.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.request.DspNativeExpressAdRequest;

class StandInNativeExpressAd extends StandInAd implements DspNativeExpressAd {

    InteractionListener listener;

    StandInNativeExpressAd(Context appContext, DspNativeExpressAdRequest request) {
        super(appContext, request, "native express ad");
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getNativeExpressView(final Activity activity) {
        final FrameLayout[] holder = new FrameLayout[1];
        holder[0] = buildAdView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNativeExpressAdClick();
                }
                openLanding(activity);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent(holder[0]);
                if (listener != null) {
                    listener.onNativeExpressAdClose();
                }
            }
        });
        onFirstAttach(holder[0], new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeExpressAdShow();
                }
            }
        });
        return holder[0];
    }
}
