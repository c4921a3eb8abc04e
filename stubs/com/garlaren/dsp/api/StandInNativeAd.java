// Stand-in for the DSP ad SDK (com.garlaren.dsp): the native ad a load hands out. Its texts name
// the placement and its image and logo addresses are made from it (IPDGlideHelper fetches
// nothing). bindAdView reports the show on the main looper, and taps on the given views report a
// click and open the landing page.
package com.garlaren.dsp.api;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.garlaren.dsp.ad.DspNativeAd;
import com.garlaren.dsp.request.DspNativeAdRequest;

import java.util.Collections;
import java.util.List;

class StandInNativeAd extends StandInAd implements DspNativeAd {

    InteractionListener listener;
    boolean shown;

    StandInNativeAd(Context appContext, DspNativeAdRequest request) {
        super(appContext, request, "native ad");
    }

    @Override
    public String getImage() {
        return "https://dsp.example/image/" + Uri.encode(model.posId) + ".jpg";
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public String getDesc() {
        return model.desc;
    }

    @Override
    public String getLogo() {
        return "https://dsp.example/logo/" + Uri.encode(model.posId) + ".png";
    }

    @Override
    public String getTitle() {
        return model.title;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindAdView(final ViewGroup container, List<View> clickViews) {
        List<View> views = clickViews == null || clickViews.isEmpty()
                ? Collections.<View>singletonList(container) : clickViews;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNativeAdClick();
                    }
                    openLanding(v.getContext());
                }
            });
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onNativeAdShow();
                }
            }
        });
    }
}
