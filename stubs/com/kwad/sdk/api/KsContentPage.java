// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a content page, shown through its fragment.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public final class KsContentPage {

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public static class ContentItem {
        public String id;
        public int materialType;
        public long videoDuration;

        public ContentItem() {
        }
    }

    final KsPageState state;

    KsContentPage(KsScene scene) {
        this.state = new KsPageState(scene, "ks content page");
    }

    public void setPageListener(PageListener pageListener) {
        state.pageListener = pageListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        state.videoListener = videoListener;
    }

    /** One fragment per page; its view is a plain view naming the page. */
    public Fragment getFragment() {
        return state.fragment();
    }
}
