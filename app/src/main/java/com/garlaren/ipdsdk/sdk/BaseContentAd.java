package com.garlaren.ipdsdk.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garlaren.ipdsdk.ad.IPDContentAd;

/**
 * A content page whose network hands out its fragment as a plain object; this base gives the
 * page the public showAd and getFragment forms.
 */
public abstract class BaseContentAd implements IPDContentAd {

    /** The network's page fragment, or null. */
    public abstract Object getFragmentObj();

    /** Shows the page's fragment in the container, with the given manager or the activity's. */
    public abstract void onShowAd(Activity activity, int containerId, Object fragmentManager);

    @Override
    public void showAd(@NonNull FragmentActivity activity, int containerViewId) {
        onShowAd(activity, containerViewId, null);
    }

    @Override
    public void showAd(@NonNull FragmentActivity activity, int containerViewId, @NonNull FragmentManager fragmentManager) {
        onShowAd(activity, containerViewId, fragmentManager);
    }

    @Nullable
    @Override
    public Fragment getFragment() {
        Object fragment = getFragmentObj();
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }
}
