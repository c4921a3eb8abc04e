// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a draw (vertical video) ad whose view is a plain view naming it.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class KsDrawAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    final KsScene scene;
    final int index;
    AdInteractionListener listener;

    KsDrawAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Once attached, plays a watch to the end: shown, video start, video end. Clicks report onAdClicked. */
    public View getDrawView(Context context) {
        // Unlike the real SDK, which renders a playable video, the view here is only a text label
        // naming the placement, ad index and width.
        TextView view = KsStandIn.label(context, "ks draw ad posId=" + scene.posId + " #" + (index + 1)
                + (scene.width > 0 ? " width=" + scene.width : ""));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // Unlike real playback, show, start and end are reported in quick succession after
        // attachment; pause, resume and error never fire in this stub.
        KsStandIn.onAttached(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
                KsStandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoPlayStart();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoPlayEnd();
                        }
                    }
                });
            }
        });
        return view;
    }
}
