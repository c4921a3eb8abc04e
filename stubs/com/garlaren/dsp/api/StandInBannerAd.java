// Stand-in for the DSP ad SDK (com.garlaren.dsp): the banner a load hands out. Its view is a plain
// view naming the placement; it reports the show when first on a window, a click (and opens the
// landing page) when tapped, and the close when its close mark is tapped.
package com.garlaren.dsp.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.garlaren.dsp.ad.DspBannerAd;
import com.garlaren.dsp.request.DspBannerAdRequest;

class StandInBannerAd extends StandInAd implements DspBannerAd {

    InteractionListener listener;

    StandInBannerAd(Context appContext, DspBannerAdRequest request) {
        super(appContext, request, "banner");
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getBannerView(final Context context) {
        final FrameLayout[] holder = new FrameLayout[1];
        holder[0] = buildAdView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerAdClick();
                }
                openLanding(context);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent(holder[0]);
                if (listener != null) {
                    listener.onBannerAdClose();
                }
            }
        });
        onFirstAttach(holder[0], new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerAdShow();
                }
            }
        });
        return holder[0];
    }
}
