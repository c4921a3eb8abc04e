// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): what a content or feed page holds (its request, listeners, fragment).
package com.kwad.sdk.api;

final class KsPageState {

    final KsScene scene;
    final String name;
    KsContentPage.PageListener pageListener;
    KsContentPage.VideoListener videoListener;
    private KsPageFragment fragment;
    private boolean entered;

    KsPageState(KsScene scene, String name) {
        this.scene = scene;
        this.name = name;
    }

    KsPageFragment fragment() {
        if (fragment == null) {
            fragment = new KsPageFragment();
            fragment.state = this;
        }
        return fragment;
    }

    String title() {
        return name + " posId=" + scene.posId;
    }

    /** The item on screen: one content item made from the page's request. */
    KsContentPage.ContentItem item() {
        KsContentPage.ContentItem item = new KsContentPage.ContentItem();
        item.id = String.valueOf(scene.posId);
        item.materialType = 1;
        item.videoDuration = 1000L * (10 + Math.abs(scene.posId % 50));
        return item;
    }

    void onResume() {
        KsContentPage.ContentItem item = item();
        boolean first = !entered;
        entered = true;
        if (pageListener != null) {
            if (first) {
                pageListener.onPageEnter(item);
            } else {
                pageListener.onPageResume(item);
            }
        }
        if (videoListener != null) {
            if (first) {
                videoListener.onVideoPlayStart(item);
            } else {
                videoListener.onVideoPlayResume(item);
            }
        }
    }

    void onPause() {
        KsContentPage.ContentItem item = item();
        if (pageListener != null) {
            pageListener.onPagePause(item);
        }
        if (videoListener != null) {
            videoListener.onVideoPlayPaused(item);
        }
    }

    /**
     * Only page leave is reported on destroy; complete and error on the video listener never fire
     * in this stub.
     */
    void onDestroy() {
        if (pageListener != null) {
            pageListener.onPageLeave(item());
        }
    }
}
