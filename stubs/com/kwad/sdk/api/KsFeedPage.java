// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a feed page, shown through its fragment.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public final class KsFeedPage {

    final KsPageState state;

    KsFeedPage(KsScene scene) {
        this.state = new KsPageState(scene, "ks feed page");
    }

    public void setPageListener(KsContentPage.PageListener pageListener) {
        state.pageListener = pageListener;
    }

    public void setVideoListener(KsContentPage.VideoListener videoListener) {
        state.videoListener = videoListener;
    }

    /** One fragment per page; its view is a plain view naming the page. */
    public Fragment getFragment() {
        return state.fragment();
    }
}
