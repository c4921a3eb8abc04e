// Stand-in for the DSP ad SDK (com.garlaren.dsp): the load manager Dsp.getLoadManager() hands out.
// Each load answers on the main looper with an ad built from the request, or with onLoadError when
// the request has no placement id.
package com.garlaren.dsp.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlaren.dsp.ad.DspBannerAd;
import com.garlaren.dsp.ad.DspExpressVideoAd;
import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.ad.DspNativeAd;
import com.garlaren.dsp.ad.DspNativeExpressAd;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.request.DspAdRequest;
import com.garlaren.dsp.request.DspBannerAdRequest;
import com.garlaren.dsp.request.DspExpressVideoAdRequest;
import com.garlaren.dsp.request.DspFullScreenAdRequest;
import com.garlaren.dsp.request.DspNativeAdRequest;
import com.garlaren.dsp.request.DspNativeExpressAdRequest;
import com.garlaren.dsp.request.DspRewardVideoAdRequest;

import java.util.Collections;
import java.util.List;

public class DspLoadManager {

    public static final int ERROR_NO_POS_ID = 1001;
    public static final String ERROR_NO_POS_ID_MSG = "posId is empty";

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DspLoadManager(Context appContext) {
        this.appContext = appContext;
    }

    public void loadFullScreenAd(final DspFullScreenAdRequest request, final FullScreenAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasNoPosId(request)) {
                    listener.onLoadError(ERROR_NO_POS_ID, ERROR_NO_POS_ID_MSG);
                } else {
                    listener.onFullScreenAdLoad(new StandInFullScreenAd(appContext, request));
                }
            }
        });
    }

    public void loadRewardVideoAd(final DspRewardVideoAdRequest request, final RewardVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasNoPosId(request)) {
                    listener.onLoadError(ERROR_NO_POS_ID, ERROR_NO_POS_ID_MSG);
                } else {
                    listener.onRewardVideoAdLoad(new StandInRewardVideoAd(appContext, request));
                }
            }
        });
    }

    public void loadBannerAd(final DspBannerAdRequest request, final BannerAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasNoPosId(request)) {
                    listener.onLoadError(ERROR_NO_POS_ID, ERROR_NO_POS_ID_MSG);
                } else {
                    listener.onBannerAdLoad(Collections.<DspBannerAd>singletonList(new StandInBannerAd(appContext, request)));
                }
            }
        });
    }

    public void loadNativeAd(final DspNativeAdRequest request, final NativeAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasNoPosId(request)) {
                    listener.onLoadError(ERROR_NO_POS_ID, ERROR_NO_POS_ID_MSG);
                } else {
                    listener.onNativeAdLoad(Collections.<DspNativeAd>singletonList(new StandInNativeAd(appContext, request)));
                }
            }
        });
    }

    public void loadNativeExpressAd(final DspNativeExpressAdRequest request, final NativeExpressAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasNoPosId(request)) {
                    listener.onLoadError(ERROR_NO_POS_ID, ERROR_NO_POS_ID_MSG);
                } else {
                    listener.onNativeExpressAdLoad(Collections.<DspNativeExpressAd>singletonList(new StandInNativeExpressAd(appContext, request)));
                }
            }
        });
    }

    public void loadExpressVideoAd(final DspExpressVideoAdRequest request, final ExpressVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasNoPosId(request)) {
                    listener.onLoadError(ERROR_NO_POS_ID, ERROR_NO_POS_ID_MSG);
                } else {
                    listener.onExpressVideoAdLoad(Collections.<DspExpressVideoAd>singletonList(new StandInExpressVideoAd(appContext, request)));
                }
            }
        });
    }

    /** A request without a placement id cannot be served. */
    private static boolean hasNoPosId(DspAdRequest request) {
        return request == null || TextUtils.isEmpty(request.getPosId());
    }

    public interface FullScreenAdListener {
        void onLoadError(int code, String msg);

        void onFullScreenAdLoad(DspFullScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onLoadError(int code, String msg);

        void onRewardVideoAdLoad(DspRewardVideoAd ad);
    }

    public interface BannerAdListener {
        void onLoadError(int code, String msg);

        void onBannerAdLoad(List<DspBannerAd> ads);
    }

    public interface NativeAdListener {
        void onLoadError(int code, String msg);

        void onNativeAdLoad(List<DspNativeAd> ads);
    }

    public interface NativeExpressAdListener {
        void onLoadError(int code, String msg);

        void onNativeExpressAdLoad(List<DspNativeExpressAd> ads);
    }

    public interface ExpressVideoAdListener {
        void onLoadError(int code, String msg);

        void onExpressVideoAdLoad(List<DspExpressVideoAd> ads);
    }
}
