package com.garlaren.ipdsdk.internal.event;

import android.view.View;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.settings.Rule;

import java.util.Map;

/**
 * Carries an ad's events to the loader that made it. The adapters were written against several
 * names for the same event; each name below hands on to one of the nine hooks that a loader
 * overrides. Every hook does nothing unless overridden.
 *
 * @param <T> the public interaction listener the app sets on the ad
 */
public abstract class AdEventListener<T> {

    // The hooks a loader overrides.

    /** The ad was clicked. */
    public void onAdClicked(Rule rule) {
    }

    /** The ad failed to show. */
    public void onAdFailed(Rule rule, int code, String msg, String detail) {
    }

    public void onAdRewarded(Rule rule, Map<String, Object> data) {
    }

    public void onInteractionListenerSet(T listener) {
    }

    public void onRewardListenerSet(IPDRewardListener rewardListener) {
    }

    public void onAdShown(Rule rule) {
    }

    /** The ad is about to play. */
    public void onAdPlayed(Rule rule) {
    }

    /** The ad's video played to its end. */
    public void onAdPlayEnded(Rule rule) {
    }

    public void onAdClosed(Rule rule) {
    }

    // The names the adapters call.

    public void setListener(T listener) {
        onInteractionListenerSet(listener);
    }

    public void setRewardListener(IPDRewardListener rewardListener) {
        onRewardListenerSet(rewardListener);
    }

    public void onAdShow(Rule rule) {
        onAdShown(rule);
    }

    public void onAdExposure(Rule rule) {
        onAdShown(rule);
    }

    public void onOpen(Rule rule) {
        onAdShown(rule);
    }

    public void onShow(Rule rule) {
        onAdShown(rule);
    }

    public void notifyExposure(Rule rule) {
        onAdShown(rule);
    }

    /** A second exposure report after the show; nothing follows from it. */
    public void onAdExposed(Rule rule, Map<String, Object> data) {
    }

    public void onBeforeShow(Rule rule) {
        onAdPlayed(rule);
    }

    public void onAdWillShow(Rule rule) {
        onAdPlayed(rule);
    }

    public void onAdClick(Rule rule) {
        onAdClicked(rule);
    }

    public void onClick(Rule rule) {
        onAdClicked(rule);
    }

    public void notifyClick(Rule rule) {
        onAdClicked(rule);
    }

    public void onAdError(Rule rule, int code, String msg, String detail) {
        onAdFailed(rule, code, msg, detail);
    }

    public void onError(Rule rule, int code, String msg, String detail) {
        onAdFailed(rule, code, msg, detail);
    }

    public void onShowError(Rule rule, int code, String msg, String detail) {
        onAdFailed(rule, code, msg, detail);
    }

    public void notifyShowError(Rule rule, int code, String msg, String detail) {
        onAdFailed(rule, code, msg, detail);
    }

    public void onAdShowError(Rule rule, int code, String msg, String detail) {
        onAdFailed(rule, code, msg, detail);
    }

    public void onReward(Rule rule, Map<String, Object> data) {
        onAdRewarded(rule, data);
    }

    public void onAdReward(Rule rule, Map<String, Object> data) {
        onAdRewarded(rule, data);
    }

    /** The Kuaishou interstitial and full-screen adapters report their reward under this name. */
    public void onAdClose(Rule rule, Map<String, Object> data) {
        onAdRewarded(rule, data);
    }

    public void onAdClose(Rule rule) {
        onAdClosed(rule);
    }

    public void onClose(Rule rule) {
        onAdClosed(rule);
    }

    public void onAdEnd(Rule rule) {
        onAdClosed(rule);
    }

    public void notifyClose(Rule rule) {
        onAdClosed(rule);
    }

    public void onVideoComplete(Rule rule) {
        onAdPlayEnded(rule);
    }

    public void onComplete(Rule rule) {
        onAdPlayEnded(rule);
    }

    public void onAdComplete(Rule rule) {
        onAdPlayEnded(rule);
    }

    public void onAdSkipped(Rule rule) {
    }

    public void onRenderSuccess(View view) {
    }

    public void onRenderFail(Rule rule, int code, String msg, String detail) {
    }
}
