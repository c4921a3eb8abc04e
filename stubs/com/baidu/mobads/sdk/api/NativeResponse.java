// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): one native ad's material and interaction.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    String getImageUrl();

    String getTitle();

    String getDesc();

    String getActButtonString();

    String getIconUrl();

    MaterialType getMaterialType();

    int getMainPicWidth();

    int getMainPicHeight();

    List<String> getMultiPicUrls();

    int getDuration();

    int getAdActionType();

    enum MaterialType {
        VIDEO, HTML, NORMAL
    }

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int errorCode);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
