// Stand-in for the DSP ad SDK (com.garlaren.dsp): a loaded native express ad; its view is a plain
// Android view.
package com.garlaren.dsp.ad;

import android.app.Activity;
import android.view.View;

public interface DspNativeExpressAd {

    void setInteractionListener(InteractionListener listener);

    View getNativeExpressView(Activity activity);

    interface InteractionListener {
        void onNativeExpressAdShow();

        void onNativeExpressAdClick();

        void onNativeExpressAdClose();

        void onNativeExpressAdRenderFail(int code, String msg);
    }
}
