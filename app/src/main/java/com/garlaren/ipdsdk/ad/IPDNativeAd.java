/*
 * Self-rendered native ad contract extending IBid. The caller reads the material through the
 * getters (title, description, images, icon, button text, app score and download count) and builds
 * its own layout inside an IPDNativeContainer. It then registers that container and its clickable
 * views with an Activity. Video material is bound to an IPDVideoView with a VideoListener, and
 * images are bound to a list of ImageViews. onDestroy releases the ad.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDField;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IBid;
import com.garlaren.ipdsdk.open.widget.IPDNativeContainer;
import com.garlaren.ipdsdk.open.widget.IPDVideoView;

import java.util.List;

/**
 * 信息流接口
 */
@IPDClass
public interface IPDNativeAd extends IBid {

    @IPDMethod
    void registerViewForInteraction(
            @NonNull Activity activity,
            @NonNull IPDNativeContainer container,
            @Nullable List<View> clickViews);

    /**
     * Overload adding an optional FrameLayout.LayoutParams for a custom click area; clickViews may
     * be null in both overloads.
     */
    @IPDMethod
    void registerViewForInteraction(
            @NonNull Activity activity,
            @NonNull IPDNativeContainer container,
            @Nullable List<View> clickViews,
            @Nullable FrameLayout.LayoutParams customClickArea);

    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener listener);

    @IPDMethod
    void bindVideoView(@NonNull IPDVideoView videoView,
                       @NonNull VideoListener listener);

    /**
     * Overload with an explicit autoPlay flag; the two-argument form leaves that choice to the
     * implementation.
     */
    @IPDMethod
    void bindVideoView(@NonNull IPDVideoView videoView,
                       @NonNull VideoListener listener,
                       boolean autoPlay);

    /**
     * There are two ways to fill images: this one takes optional blur data bytes, the other takes
     * an int fill type. Both require a non-null ImageView list.
     */
    @IPDMethod
    void bindImageView(@NonNull List<ImageView> imageViewList, @Nullable byte[] blurData);

    @IPDMethod
    void bindImageView(@NonNull List<ImageView> imageViewList, int fillType);

    @IPDMethod
    void onDestroy();

    @NonNull
    @IPDMethod
    List<String> getImageList();

    @NonNull
    @IPDMethod
    String getImageUrl();

    @IPDMethod
    int getMaterialType();

    @IPDMethod
    int getImageWidth();

    @IPDMethod
    int getImageHeight();

    @IPDMethod
    int getVideoDuration();

    @NonNull
    @IPDMethod
    String getIconUrl();

    @NonNull
    @IPDMethod
    String getTitle();

    @NonNull
    @IPDMethod
    String getDesc();

    @NonNull
    @IPDMethod
    String getActionButtonText();

    @IPDMethod
    float getAppScore();

    @IPDMethod
    String getDownloadCount();

    @IPDMethod
    boolean isAppAd();

    @IPDMethod
    String getPosId();

    /**
     * Plain int constants 0 to 3 rather than an enum, so nothing stops other int values from being
     * passed around.
     */
    @IPDClass
    interface MaterialType {
        @IPDField
        int UNKNOWN = 0;
        @IPDField
        int VIDEO = 1;
        @IPDField
        int SINGLE_IMG = 2;
        @IPDField
        int GROUP_IMG = 3;
    }

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onNativeAdShow();

        @IPDMethod
        void onNativeAdClick();
    }

    @IPDClass
    interface VideoListener {
        @IPDMethod
        void onVideoReady();

        @IPDMethod
        void onVideoStart();

        @IPDMethod
        void onVideoPause();

        @IPDMethod
        void onVideoResume();

        @IPDMethod
        void onVideoComplete();

        @IPDMethod
        void onVideoError(int code, @NonNull String msg, @Nullable String traceId);
    }
}
