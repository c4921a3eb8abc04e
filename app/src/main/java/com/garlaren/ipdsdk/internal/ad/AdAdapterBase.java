/*
 * Base for splash adapters: BiddingAd receives the request controller, position id and rule, the
 * host activity is held only weakly, and caller listeners are forwarded into a shared
 * AdEventListener. Subclasses implement load(), which loadAd() simply calls. The bidding members
 * are fixed: eCPM is -1, reward level is 0, and success or failure notices are ignored.
 */
package com.garlaren.ipdsdk.internal.ad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.ad.IPDSplashAd;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.settings.Rule;

import java.lang.ref.WeakReference;

/**
 * Base of the splash-slot adapters: the activity they load in, and the events they report.
 */
public abstract class AdAdapterBase extends BiddingAd implements IPDSplashAd {

    /**
     * Held weakly so the adapter does not keep the activity alive; get() can return null once the
     * activity is collected, and subclasses have to allow for that.
     */
    public final WeakReference<Activity> activityRef;
    public final AdEventListener<IPDSplashAd.InteractionListener> eventListener;

    public AdAdapterBase(Activity activity, RequestController requestController,
                         AdEventListener<IPDSplashAd.InteractionListener> eventListener, String posId, Rule adSlot) {
        super(requestController, posId, adSlot);
        this.activityRef = new WeakReference<>(activity);
        this.eventListener = eventListener;
    }

    public abstract void load();

    @Override
    public void loadAd() {
        load();
    }

    /**
     * Both listener setters only forward to eventListener; the adapter keeps no listener of its
     * own.
     */
    @Override
    public void setInteractionListener(@NonNull IPDSplashAd.InteractionListener listener) {
        eventListener.setListener(listener);
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        eventListener.setRewardListener(listener);
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public int getRewardLevel() {
        return 0;
    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public void biddingSuccess(int price) {
    }

    @Override
    public void biddingFail(int price, int reason) {
    }
}
