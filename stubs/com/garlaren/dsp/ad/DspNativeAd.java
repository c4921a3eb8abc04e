// Stand-in for the DSP ad SDK (com.garlaren.dsp): a loaded native ad (material the app lays out).
package com.garlaren.dsp.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface DspNativeAd {

    String getImage();

    boolean isAppAd();

    String getDesc();

    String getLogo();

    String getTitle();

    void setInteractionListener(InteractionListener listener);

    /** Reports the show once the container is laid out; clicks on the given views report clicks. */
    void bindAdView(ViewGroup container, List<View> clickViews);

    interface InteractionListener {
        void onNativeAdClick();

        void onNativeAdError(int code, String msg);

        void onNativeAdShow();
    }
}
