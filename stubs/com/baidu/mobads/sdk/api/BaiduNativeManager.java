// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): native feed loader.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Never contacts a server and ignores the app sid: each load yields one fabricated response,
 * whereas the Baidu SDK requests feed ads over the network.
 */
public class BaiduNativeManager {

    private final Context context;
    private final String adPlaceId;
    private String appSid;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    /**
     * Answers on the main looper with one response made from the request (placement id, size,
     * download policy), or with no ad when the placement id is empty.
     */
    public void loadFeedAd(final RequestParameters parameters, final FeedAdListener listener) {
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (BaiduStub.isEmpty(adPlaceId)) {
                    listener.onNoAd(BaiduStub.ERROR_NO_PLACEMENT, BaiduStub.MSG_NO_PLACEMENT);
                    return;
                }
                int width = parameters != null ? parameters.getWidth() : 0;
                int height = parameters != null ? parameters.getHeight() : 0;
                int policy = parameters != null ? parameters.getDownloadAppConfirmPolicy() : 0;
                List<NativeResponse> list = new ArrayList<>();
                list.add(new XAdNativeResponse(adPlaceId, width, height, policy));
                BaiduStub.log("feed loaded " + adPlaceId + " x" + list.size());
                listener.onNativeLoad(list);
            }
        });
    }

    public interface FeedAdListener {
        void onNativeFail(int errorCode, String message);

        void onNativeLoad(List<NativeResponse> list);

        void onNoAd(int errorCode, String message);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();

        void onLpClosed();
    }
}
