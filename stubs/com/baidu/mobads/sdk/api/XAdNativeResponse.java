// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the native response, made from the request.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {

    private final String adPlaceId;
    private final int width;
    private final int height;
    private final int downloadAppConfirmPolicy;
    private boolean exposed;

    XAdNativeResponse(String adPlaceId, int width, int height, int downloadAppConfirmPolicy) {
        this.adPlaceId = adPlaceId;
        // Sizes not given default to 640 wide and 9/16 of the width high, so a request of 0x0
        // yields 640x360 material.
        this.width = width > 0 ? width : 640;
        this.height = height > 0 ? height : this.width * 9 / 16;
        this.downloadAppConfirmPolicy = downloadAppConfirmPolicy;
    }

    private String url(String what) {
        // Material addresses are made up from the placement id and size under a stub scheme,
        // whereas the Baidu SDK returns the material's real addresses from its servers.
        return "stub://baidu/" + adPlaceId + "/" + what + "?w=" + width + "&h=" + height;
    }

    /**
     * Every given view reports a click; the container reports one exposure once it is attached to
     * a window (at once, posted, when it already is).
     */
    @Override
    public void registerViewForInteraction(final View container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        };
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) {
                    v.setOnClickListener(click);
                }
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (v != null) {
                    v.setOnClickListener(click);
                }
            }
        }
        if (container == null) {
            return;
        }
        final Runnable expose = new Runnable() {
            @Override
            public void run() {
                if (!exposed) {
                    exposed = true;
                    if (listener != null) {
                        listener.onADExposed();
                    }
                }
            }
        };
        if (container.isAttachedToWindow()) {
            BaiduStub.post(expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    BaiduStub.post(expose);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    @Override
    public String getImageUrl() {
        return url("image");
    }

    @Override
    public String getTitle() {
        return "Baidu feed ad " + adPlaceId;
    }

    @Override
    public String getDesc() {
        return "Native feed " + width + "x" + height + " for " + adPlaceId;
    }

    @Override
    public String getActButtonString() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return url("icon");
    }

    @Override
    public MaterialType getMaterialType() {
        // Every response is a normal image ad; the Baidu SDK may also return video or HTML
        // material.
        return MaterialType.NORMAL;
    }

    @Override
    public int getMainPicWidth() {
        return width;
    }

    @Override
    public int getMainPicHeight() {
        return height;
    }

    @Override
    public List<String> getMultiPicUrls() {
        return new ArrayList<>(Collections.singletonList(getImageUrl()));
    }

    @Override
    public int getDuration() {
        return 0;
    }

    /** 1 opens a page; the stand-in's ads never need an app download. */
    @Override
    public int getAdActionType() {
        return 1;
    }

    public boolean isNeedDownloadApp() {
        return getAdActionType() == 2;
    }

    public String getAdLogoUrl() {
        return url("ad_logo");
    }

    public String getBaiduLogoUrl() {
        return url("union_logo");
    }

    public boolean isAdAvailable(Context context) {
        return true;
    }
}
