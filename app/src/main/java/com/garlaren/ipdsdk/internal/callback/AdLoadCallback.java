package com.garlaren.ipdsdk.internal.callback;

/**
 * What a network loader hands back once it has loaded. The loaders name the one accessor
 * differently (getAds, getAd, getVoiceAd); each implements one name and the others reach it.
 *
 * @param <T> the loaded result: an ad or a list of ads
 */
public interface AdLoadCallback<T> {

    default T getAd() {
        return getAds();
    }

    default T getAds() {
        return getVoiceAd();
    }

    default T getVoiceAd() {
        return null;
    }
}
