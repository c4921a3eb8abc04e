// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): splash ad shown in a container.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {

    private final Context context;
    private final String adPlaceId;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;
    private String appSid;
    private boolean loaded;
    private boolean shown;
    private String biddingResult;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        // The request parameters are kept but never read here, unlike the Baidu SDK, which sends
        // them with the splash request.
        this.parameters = parameters;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    /** Answers on the main looper: loaded and cached, or failed when the placement id is empty. */
    public void load() {
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                if (BaiduStub.isEmpty(adPlaceId)) {
                    if (listener != null) {
                        listener.onAdFailed(BaiduStub.MSG_NO_PLACEMENT);
                    }
                    return;
                }
                loaded = true;
                shown = false;
                BaiduStub.log("splash loaded " + adPlaceId);
                if (listener != null) {
                    listener.onADLoaded();
                    listener.onAdCacheSuccess();
                }
            }
        });
    }

    /**
     * Adds a plain view naming the splash to the container and reports it present; when the short
     * display ends (posted), the view is removed and the splash reports dismissed.
     */
    public void show(final ViewGroup container) {
        if (!loaded || shown) {
            BaiduStub.log("splash show ignored, not ready: " + adPlaceId);
            return;
        }
        shown = true;
        final TextView view = new TextView(container.getContext());
        view.setText("Baidu splash ad " + adPlaceId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdPresent();
        }
        // The grey label leaves after a fixed half second, whereas the Baidu SDK shows downloaded
        // splash material for its own display time.
        BaiduStub.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        }, BaiduStub.SPLASH_DISPLAY_MS);
    }

    public String getECPMLevel() {
        return BaiduStub.priceOf(adPlaceId);
    }

    public void biddingSuccess(String price) {
        biddingResult = "win:" + price;
        BaiduStub.log("splash " + adPlaceId + " " + biddingResult);
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
        BaiduStub.log("splash " + adPlaceId + " " + biddingResult);
    }
}
