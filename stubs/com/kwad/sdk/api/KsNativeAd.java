// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a native (self-rendered) ad whose material is made from its load request.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class KsNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    final KsScene scene;
    final int index;
    /** 1 video, 2 single image, 3 image group. */
    final int materialType;
    /** 1 app download, 2 landing page. */
    final int interactionType;
    final List<KsImage> images = new ArrayList<>();
    VideoPlayListener videoPlayListener;

    KsNativeAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
        // Unlike the real SDK, where the material comes from the server, it is derived here from
        // posId plus index: posId 7, index 0 gives key 7, material 2 (7 % 3 + 1, single image) and
        // interaction 2 (odd key, landing page), with one 1280 by 720 image when no width is set.
        long key = Math.abs(scene.posId + index);
        this.materialType = (int) (key % 3) + 1;
        this.interactionType = key % 2 == 0 ? 1 : 2;
        int width = scene.width > 0 ? scene.width : 1280;
        int height = width * 9 / 16;
        int count = materialType == 3 ? 3 : 1;
        for (int i = 0; i < count; i++) {
            images.add(new KsImage(url("image" + (i + 1) + ".png"), width, height));
        }
    }

    /**
     * Image and icon addresses are built from the placement id and index, so they point at no real
     * material.
     */
    private String url(String name) {
        return "https://ks.invalid/" + scene.posId + "/" + (index + 1) + "/" + name;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public List<KsImage> getImageList() {
        return new ArrayList<>(images);
    }

    public String getActionDescription() {
        return interactionType == 1 ? "Download" : "View";
    }

    public float getAppScore() {
        // Score, download count, names and duration are all fixed functions of the placement id
        // and index, not data from a server; posId 7, index 0 gives score 3.7 and download count
        // 1007.
        return 3.0f + (Math.abs(scene.posId + index) % 21) / 10f;
    }

    public String getAdDescription() {
        return "ks native ad posId=" + scene.posId + " #" + (index + 1);
    }

    public String getAppDownloadCountDes() {
        return String.valueOf(1000 + Math.abs(scene.posId % 9000));
    }

    public String getAppIconUrl() {
        return url("icon.png");
    }

    public String getAppName() {
        return "app " + scene.posId + "-" + (index + 1);
    }

    public String getProductName() {
        return "product " + scene.posId + "-" + (index + 1);
    }

    /** Seconds; 0 for image material. */
    public int getVideoDuration() {
        return materialType == 1 ? 5 + (int) (Math.abs(scene.posId + index) % 26) : 0;
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /** Video material only (null otherwise). Once attached it plays to the end: ready, start, complete. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        if (materialType != 1) {
            return null;
        }
        boolean sound = config == null || config.videoSoundEnable;
        // Unlike the real SDK, the video view is only a text label and no video plays; pause,
        // resume and error never fire.
        TextView view = KsStandIn.label(context, "ks native video posId=" + scene.posId + " #" + (index + 1)
                + " " + getVideoDuration() + "s" + (sound ? "" : " (muted)"));
        KsStandIn.onAttached(view, new Runnable() {
            @Override
            public void run() {
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoPlayReady();
                }
                KsStandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayListener != null) {
                            videoPlayListener.onVideoPlayStart();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayListener != null) {
                            videoPlayListener.onVideoPlayComplete();
                        }
                    }
                });
            }
        });
        return view;
    }

    /** The map's keys are the click views (their values, the click kind, make no difference here). */
    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
                                           AdInteractionListener listener) {
        // The activity is not used by this stub.
        register(container, clickViews == null ? null : new ArrayList<>(clickViews.keySet()), listener);
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews,
                                           AdInteractionListener listener) {
        register(container, clickViews, listener);
    }

    private void register(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(v, KsNativeAd.this);
                        }
                    }
                });
            }
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(KsNativeAd.this);
                }
            }
        };
        if (container != null) {
            // Unlike the real SDK, onAdShow here depends only on attachment of the container, or
            // on a plain post when there is none, not on the ad being seen on screen.
            KsStandIn.onAttached(container, show);
        } else {
            KsStandIn.post(show);
        }
    }
}
