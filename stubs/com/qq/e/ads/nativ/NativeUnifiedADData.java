// Stand-in for the GDT / Tencent ad SDK (com.qq.e): one native ad, made from its placement id
// and its index in the load. The ads of a load take the patterns video, image, three images in
// turn; every other one promotes an app. Binding registers the click views (a click reports
// onADClicked; an app ad then starts its download, after the download confirm listener's
// onConfirm when one was set and the view is among the first list) and reports the exposure;
// binding a MediaView plays the video to its end.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.StandInSupport;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData {

    /** Pattern types: 1 image, 2 video, 3 three images. */
    private static final int[] PATTERNS = {2, 1, 3};

    private final String posId;
    private final int index;
    private final int patternType;
    private final boolean appAd;
    private final int videoSeconds;
    private final List<String> imgList = new ArrayList<>();
    private final List<View> boundViews = new ArrayList<>();
    private DownloadConfirmListener downloadConfirmListener;
    private NativeADEventListener eventListener;
    private Context bindContext;
    private TextView adMark;
    private boolean exposed;
    private boolean downloadStarted;
    private boolean destroyed;

    NativeUnifiedADData(String posId, int index, int maxVideoSeconds) {
        this.posId = posId;
        this.index = index;
        this.patternType = PATTERNS[index % PATTERNS.length];
        this.appAd = StandInSupport.isAppAd(posId, index);
        this.videoSeconds = patternType == 2 ? StandInSupport.videoSeconds(posId, index, maxVideoSeconds) : 0;
        int images = patternType == 3 ? 3 : 1;
        for (int k = 1; k <= images; k++) {
            imgList.add(base() + "/image" + k + ".png");
        }
    }

    private String base() {
        return "standin://gdt/" + posId + "/" + (index + 1);
    }

    private int hash() {
        return (posId.hashCode() + index) & 0x7fffffff;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public String getTitle() {
        return "Native ad " + posId + " #" + (index + 1);
    }

    public String getDesc() {
        String kind = patternType == 2 ? "video (" + videoSeconds + "s)"
                : patternType == 3 ? "three-image" : "image";
        return (appAd ? "App " : "Page ") + kind + " ad of placement " + posId;
    }

    public String getImgUrl() {
        return imgList.get(0);
    }

    public String getIconUrl() {
        return base() + "/icon.png";
    }

    public String getButtonText() {
        if (!appAd) {
            return "View";
        }
        return downloadStarted ? "Downloading" : "Download";
    }

    public List<String> getImgList() {
        return new ArrayList<>(imgList);
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public int getPictureWidth() {
        return patternType == 3 ? 228 : 1280;
    }

    public int getPictureHeight() {
        return patternType == 3 ? 150 : 720;
    }

    public int getAppScore() {
        return appAd ? 3 + hash() % 3 : 0;
    }

    public long getDownloadCount() {
        return appAd ? 1000 + hash() % 100000 : 0;
    }

    /** Milliseconds; 0 for an ad without video. */
    public int getVideoDuration() {
        return videoSeconds * 1000;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * @param logoParams  where the ad mark goes in the container (top end when null)
     * @param clickViews  views whose click goes through the download confirm listener
     * @param customClickViews views whose click starts an app download directly
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        if (destroyed) {
            return;
        }
        bindContext = context;
        if (adMark != null && adMark.getParent() instanceof ViewGroup) {
            ((ViewGroup) adMark.getParent()).removeView(adMark);
        }
        adMark = new TextView(container.getContext());
        adMark.setText("Ad");
        adMark.setTextSize(10);
        adMark.setTextColor(Color.WHITE);
        adMark.setBackgroundColor(0x80000000);
        adMark.setGravity(Gravity.CENTER);
        container.addView(adMark, logoParams != null ? logoParams
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        register(clickViews, true);
        register(customClickViews, false);
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && !exposed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            }
        });
    }

    private void register(List<View> views, final boolean withConfirm) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            boundViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClicked(v, withConfirm);
                }
            });
        }
    }

    private void onViewClicked(View view, boolean withConfirm) {
        if (destroyed) {
            return;
        }
        if (eventListener != null) {
            eventListener.onADClicked();
        }
        if (!appAd || downloadStarted) {
            return;
        }
        Runnable startDownload = new Runnable() {
            @Override
            public void run() {
                if (destroyed || downloadStarted) {
                    return;
                }
                downloadStarted = true;
                if (eventListener != null) {
                    eventListener.onADStatusChanged();
                }
            }
        };
        if (withConfirm) {
            android.app.Activity activity = StandInSupport.findActivity(view.getContext());
            if (activity == null) {
                activity = StandInSupport.findActivity(bindContext);
            }
            StandInSupport.confirmDownload(downloadConfirmListener, activity, getTitle(), startDownload);
        } else {
            StandInSupport.post(startDownload);
        }
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
        if (imageViews == null) {
            return;
        }
        if (defaultImageRes != 0) {
            for (ImageView view : imageViews) {
                if (view != null) {
                    view.setImageResource(defaultImageRes);
                }
            }
        }
        postImages(imageViews);
    }

    public void bindImageViews(List<ImageView> imageViews, byte[] defaultImage) {
        if (imageViews == null) {
            return;
        }
        Bitmap placeholder = defaultImage == null ? null
                : BitmapFactory.decodeByteArray(defaultImage, 0, defaultImage.length);
        if (placeholder != null) {
            for (ImageView view : imageViews) {
                if (view != null) {
                    view.setImageBitmap(placeholder);
                }
            }
        }
        postImages(imageViews);
    }

    /** "Loads" the ad's images into the views: a plain colour each, described by its URL. */
    private void postImages(final List<ImageView> imageViews) {
        final List<ImageView> views = new ArrayList<>(imageViews);
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                for (int k = 0; k < views.size() && k < imgList.size(); k++) {
                    ImageView view = views.get(k);
                    if (view != null) {
                        view.setImageDrawable(new ColorDrawable(StandInSupport.colorOf(imgList.get(k))));
                        view.setContentDescription(imgList.get(k));
                    }
                }
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        if (destroyed) {
            return;
        }
        if (patternType != 2) {
            Log.i(StandInSupport.TAG, "bindMediaView: " + getTitle() + " has no video");
            return;
        }
        boolean muted = option != null && option.getAutoPlayMuted();
        Log.i(StandInSupport.TAG, "bindMediaView: " + getTitle() + " " + option);
        mediaView.showVideo("Video " + getTitle() + ", " + videoSeconds + "s" + (muted ? ", muted" : ""),
                StandInSupport.colorOf(getIconUrl()));
        if (listener == null) {
            return;
        }
        StandInSupport.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onVideoInit();
                    listener.onVideoLoading();
                    listener.onVideoReady();
                    listener.onVideoLoaded(getVideoDuration());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onVideoStart();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onVideoCompleted();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews.clear();
        if (adMark != null && adMark.getParent() instanceof ViewGroup) {
            ((ViewGroup) adMark.getParent()).removeView(adMark);
        }
        adMark = null;
    }
}
