// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): the fragment of a content or feed page.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class KsPageFragment extends Fragment {

    KsPageState state;

    public KsPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page shows only a text label naming it, not the real SDK's content feed.
        return KsStandIn.label(inflater.getContext(), state == null ? "ks page" : state.title());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (state != null) {
            state.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (state != null) {
            state.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (state != null) {
            state.onDestroy();
        }
    }
}
