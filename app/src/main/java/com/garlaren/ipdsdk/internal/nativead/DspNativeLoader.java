/*
 * Loads native ads through Dsp's load manager for one Rule and wraps each result as an
 * IPDNativeAd. loadAd builds a DspNativeAdRequest and passes this object as the listener.
 * onNativeAdLoad then hands this loader to the RequestController's handleResponse, so getAds can
 * return the wrapped list. onLoadError, an empty result or an early failure goes to notifyResult
 * instead. DspNativeAdItem adapts one ad: it binds the main image, delegates view binding to the
 * Dsp ad, and records clicks and exposures before telling the caller's listener.
 */
package com.garlaren.ipdsdk.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspNativeAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.open.IPDGlideHelper;
import com.garlaren.dsp.request.DspNativeAdRequest;
import com.garlaren.ipdsdk.ad.IPDNativeAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.dispatch.LoadedAdBase;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.open.widget.IPDNativeContainer;
import com.garlaren.ipdsdk.open.widget.IPDVideoView;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as both the Dsp listener and the AdLoadCallback given to the controller. ads stays null
 * until a load yields at least one wrapped ad.
 */
public class DspNativeLoader extends BiddingAd implements DspLoadManager.NativeAdListener , AdLoadCallback<List<IPDNativeAd>> {
    public final String userId;
    public final boolean allowMultiple;
    public List<IPDNativeAd> ads;
    public static final String EMPTY = "";
    public DspNativeLoader(RequestController requestController, String posId, String userId, Rule adSlot, boolean allowMultiple) {
        super(requestController, posId, adSlot);
        this.userId = userId;
        this.allowMultiple = allowMultiple;
    }
    @Override
    public void loadAd() {
        // Caught failures report "-704" plus the exception's simple class name, e.g.
        // "-704NullPointerException". A missing app context reports just "-704".
        String errorCode = "-704";
        Context appContext = IPDImpl.getInstance().getAppContext();
        String errorMessage = "";
        do {
            if (appContext == null) {
                break;
            }
            // A null load manager is reported as 72006 and returns at once, bypassing the 72002
            // report.
            DspLoadManager dspLoadManager = Dsp.getLoadManager();
            if (dspLoadManager != null) {
                try {
                    DspNativeAdRequest dspNativeAdRequest = new DspNativeAdRequest(adSlot.key);
                    // The user id is set only if not blank. app_id is set only when init_switch is
                    // 1 and it is not blank. Otherwise the request keeps its defaults.
                    if(StringUtils.isNotBlank(userId)){
                        dspNativeAdRequest.setUserId(userId);
                    }
                    if (adSlot.extra.getInt("init_switch") == 1) {
                        String appId = adSlot.extra.getString("app_id");
                        if (StringUtils.isNotBlank(appId)) {
                            dspNativeAdRequest.setAppId(appId);
                        }
                    }
                    dspLoadManager.loadNativeAd(dspNativeAdRequest, this);

                } catch (Throwable e) {
                    Logger.logError(errorCode, "loadFullScreenAd error", e);
                    errorMessage += e.getClass().getSimpleName();
                    break;
                }
                // Once the load has started, the listener callbacks do the reporting, so the
                // method returns here.
                return;
            }else {
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                }
                return;
            }
        } while (false);
        // Only the break paths, no app context or a thrown exception, reach this report.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, errorCode + errorMessage);
        }
    }

    @Override
    public List<IPDNativeAd> getAds() {
        return ads;
    }

    @Override
    public void onLoadError(int code, String msg) {
        // Passes on the manager's own code and message and records action 4; with no controller
        // nothing happens.
        if (requestController != null) {
            requestController.notifyResult(adSlot, code, msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }

    @Override
    public void onNativeAdLoad(@NonNull List<DspNativeAd> dspAds) {
        // Without a controller the loaded ads are dropped.
        if (requestController == null) {
            return;
        }
        // dspAds is declared @NonNull and is not null-checked. An empty list goes straight to the
        // 72008 report.
        if (dspAds.size() > 0) {
            // Each non-empty load replaces the ads list.
            ads = new LinkedList<>();
            for (DspNativeAd ad : dspAds) {
                // Single mode keeps the first ad that wraps without throwing; failed wraps are
                // logged and skipped.
                if (!allowMultiple && ads.size() > 0) {
                    break;
                }
                try {
                    ads.add(new DspNativeAdItem(adSlot,posId,userId,ad));
                } catch (Throwable e) {
                    Logger.logError("-704", "unknown error", e);
                }
            }
            // If every wrap threw, the list is empty and 72008 is reported.
            if (ads != null && !ads.isEmpty()) {
                requestController.handleResponse(adSlot, this);
                return;
            }
        }
        requestController.notifyResult(adSlot, 72008, "渠道返回为空");
    }
    /**
     * Adapts one DspNativeAd and listens to its interaction events itself, recording them for the
     * slot before notifying the caller.
     */
    public static class  DspNativeAdItem extends  LoadedAdBase implements IPDNativeAd , DspNativeAd.InteractionListener{
        public final DspNativeAd dspAd;
        public final Rule adSlot;
        public IPDNativeAd.InteractionListener interactionListener;

        /**
         * The anonymous request answers only the position and user ids; the constant 7 goes to the
         * base.
         */
        public DspNativeAdItem(Rule adSlot, String adPosId, final String adUserId, DspNativeAd dspAd) {
            super(new IPDBaseAdRequest() {
                @Override
                public String getPosId() {
                    return adPosId;
                }

                @Override
                public String getUserId() {
                    return adUserId;
                }
            }, 7);
            this.adSlot = adSlot;
            this.dspAd = dspAd;
        }

        @Override
        public void bindImageView(@NonNull List<ImageView> list, int placeHolder) {
            // Only the first ImageView is loaded, and only when it is non-null and the image URL
            // is not blank.
            if(list.size()>0){
                ImageView imageView = list.get(0);
                String image = dspAd.getImage();
                if(imageView!=null&&StringUtils.isNotBlank(image)){
                    IPDGlideHelper.loadImage(imageView.getContext(),imageView,image,placeHolder);
                }
            }

        }

        @Override
        public void bindImageView(@NonNull List<ImageView> list, @Nullable byte[] placeHolder) {
            if(list.size()>0){
                ImageView imageView = list.get(0);
                String image = dspAd.getImage();
                if(imageView!=null&&StringUtils.isNotBlank(image)){
                    IPDGlideHelper.loadImage(imageView.getContext(),imageView,image,placeHolder);
                }
            }
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView ipdVideoView, @NonNull VideoListener videoListener) {
            this.bindVideoView(ipdVideoView,videoListener,true);
        }

        @Override
        public void bindVideoView(@NonNull IPDVideoView ipdVideoView, @NonNull VideoListener videoListener, boolean b) {

        }

        @NonNull
        @Override
        public String getActionButtonText() {
            if(dspAd.isAppAd()){
                return "";
            }else {
                return "";
            }
        }

        @Override
        public float getAppScore() {
            // Fixed 5.0; the Dsp ad is not asked for a score.
            return 5.0f;
        }

        @NonNull
        @Override
        public String getDesc() {
            // Text and URLs are returned as the Dsp ad gives them, with no null replacement.
            return dspAd.getDesc();
        }

        @Override
        public String getDownloadCount() {
            return EMPTY;
        }

        @NonNull
        @Override
        public String getIconUrl() {
            return dspAd.getLogo();
        }

        @Override
        public int getImageHeight() {
            // Image width, height and video duration are always 0; the Dsp ad is not asked for
            // them.
            return 0;
        }

        @NonNull
        @Override
        public List<String> getImageList() {
            // A one-element list of the main image. Collections.singletonList is immutable and
            // keeps a null image as its single element.
            return Collections.singletonList(dspAd.getImage());
        }

        @NonNull
        @Override
        public String getImageUrl() {
            return dspAd.getImage();
        }

        @Override
        public int getImageWidth() {
            return 0;
        }

        @Override
        public int getMaterialType() {
            // Always material type 2, the same value the Baidu wrapper gives HTML and NORMAL
            // responses.
            return 2;
        }

        @Override
        public String getPosId() {
            return posId;
        }
        @NonNull
        @Override
        public String getTitle() {
            return dspAd.getTitle();
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            return dspAd.isAppAd();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity, @NonNull IPDNativeContainer ipdNativeContainer, @Nullable List<View> list) {
            // Delegates with null layout params.
            registerViewForInteraction(activity,ipdNativeContainer,list,null);
        }

        @Override
        public void registerViewForInteraction(@NonNull Activity activity, @NonNull IPDNativeContainer ipdNativeContainer, @Nullable List<View> list, @Nullable FrameLayout.LayoutParams layoutParams) {
            // Registers this item as the ad's listener, then binds the container and click views.
            // The activity and layoutParams are not passed on.
            dspAd.setInteractionListener(this);
            dspAd.bindAdView(ipdNativeContainer,list);
        }

        @Override
        public void setInteractionListener(@NonNull IPDNativeAd.InteractionListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        @Override
        public void onNativeAdClick() {
            //广告被点击
            this.recordClick(adSlot);
            // The click is recorded for the slot even when no caller listener is set.
            if (interactionListener != null) {
                interactionListener.onNativeAdClick();
            }
        }

        @Override
        public void onNativeAdError(int i, String s) {
            //广告报错
            Log.e(EMPTY, "onNativeAdError: "+i+"|"+s);
        }

        @Override
        public void onNativeAdShow() {
            //广告展示
            this.recordExposure(adSlot);
            // Exposure is recorded first, then forwarded as onNativeAdShow if a listener is set.
            if (interactionListener != null) {
                interactionListener.onNativeAdShow();
            }
        }
    }
}
