// Stand-in for the DSP ad SDK (com.garlaren.dsp): a loaded banner; its view is a plain Android view.
package com.garlaren.dsp.ad;

import android.content.Context;
import android.view.View;

public interface DspBannerAd {

    void setInteractionListener(InteractionListener listener);

    View getBannerView(Context context);

    interface InteractionListener {
        void onBannerAdShow();

        void onBannerAdShowError(int code, String msg);

        void onBannerAdClick();

        void onBannerAdClose();
    }
}
