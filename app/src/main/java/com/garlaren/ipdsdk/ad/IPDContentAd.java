/*
 * Short-video content contract that does not extend IBid. Callers attach three listeners, for show
 * result, page navigation and video playback. They then show the content into a container view of
 * a FragmentActivity, optionally with a given FragmentManager, and can hide it later. Page and
 * video callbacks each carry a ContentItem for the current entry.
 */
package com.garlaren.ipdsdk.ad;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDField;
import com.garlaren.ipdsdk.annotation.IPDMethod;

/**
 * 短视频内容接口
 */
@IPDClass
public interface IPDContentAd {

    @IPDMethod
    void setShowListener(@NonNull ShowListener listener);

    @IPDMethod
    void setPageListener(@NonNull PageListener listener);

    @IPDMethod
    void setVideoListener(@NonNull VideoListener listener);

    @IPDMethod
    void showAd(@NonNull FragmentActivity activity, @IdRes int containerViewId);

    /**
     * Overload that takes an explicit FragmentManager instead of leaving the choice to the
     * implementation.
     */
    @IPDMethod
    void showAd(@NonNull FragmentActivity activity, @IdRes int containerViewId, @NonNull FragmentManager fragmentManager);

    @IPDMethod
    void hideAd();

    /**
     * May return null, so callers must check it before using the Fragment.
     */
    @Nullable
    @IPDMethod
    Fragment getFragment();

    @IPDMethod
    String getPosId();

    @IPDClass
    interface ShowListener {
        @IPDMethod
        void onContentAdShow();

        @IPDMethod
        void onContentAdShowError(int code, @NonNull String msg, @Nullable String traceId);
    }

    @IPDClass
    interface PageListener {
        @IPDMethod
        void onPageEnter(@NonNull ContentItem item);

        @IPDMethod
        void onPageLeave(@NonNull ContentItem item);

        @IPDMethod
        void onPagePause(@NonNull ContentItem item);

        @IPDMethod
        void onPageResume(@NonNull ContentItem item);
    }

    @IPDClass
    interface VideoListener {
        @IPDMethod
        void onVideoPlayStart(@NonNull ContentItem item);

        @IPDMethod
        void onVideoPlayError(@NonNull ContentItem item, int code, int extra);

        @IPDMethod
        void onVideoPlayCompleted(@NonNull ContentItem item);

        @IPDMethod
        void onVideoPlayPaused(@NonNull ContentItem item);

        @IPDMethod
        void onVideoPlayResume(@NonNull ContentItem item);
    }

    @IPDClass
    class ContentItem {
        @IPDField
        public String id;
        /**
         * Defaults to MaterialType.UNKNOWN (0) until set. MaterialType holds plain int constants
         * rather than an enum, so any int can be stored here.
         */
        @IPDField
        public int materialType = MaterialType.UNKNOWN;
        @IPDField
        public long videoDuration;

        @Override
        @IPDMethod
        @NonNull
        public String toString() {
            // Builds a debug string. For id "a1", materialType 2 and videoDuration 15 it yields
            // ContentItem{id='a1', materialType=2,videoDuration=15}, with no space before
            // videoDuration. A null id prints as id='null'.
            return "ContentItem{" +
                    "id='" + id + '\'' +
                    ", materialType=" + materialType +
                    ",videoDuration=" + videoDuration +
                    '}';
        }

        @IPDClass
        public interface MaterialType {
            @IPDField
            int UNKNOWN = 0;
            @IPDField
            int CONTENT = 1;
            @IPDField
            int AD = 2;
            @IPDField
            int THIRD_AD = 3;
            @IPDField
            int LIVE = 4;
        }
    }
}
