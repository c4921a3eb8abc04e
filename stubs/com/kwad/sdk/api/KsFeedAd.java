// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a feed ad whose view is a plain view naming it.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    final KsScene scene;
    final int index;
    AdInteractionListener listener;
    KsAdVideoPlayConfig videoPlayConfig;

    KsFeedAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig videoPlayConfig) {
        this.videoPlayConfig = videoPlayConfig;
    }

    /** Shown once attached to a window; a click on it reports onAdClicked. */
    public View getFeedView(Context context) {
        boolean sound = videoPlayConfig == null || videoPlayConfig.videoSoundEnable;
        // Unlike the real SDK, which renders the ad's material, the view is only a text label, and
        // the play config only adds a muted note.
        TextView view = KsStandIn.label(context, "ks feed ad posId=" + scene.posId + " #" + (index + 1)
                + (sound ? "" : " (muted)"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // Dislike and download dialog callbacks never fire in this stub.
        KsStandIn.onAttached(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        return view;
    }
}
