package com.garlaren.ipdsdk.internal.cache;

import com.garlaren.ipdsdk.internal.bidding.BiddingAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The waterfall tiers of one step that were asked to load: pending until they answer, then
 * loaded (with their ad) or failed.
 */
public class LoadQueue {

    private static final int PENDING = 0;
    private static final int LOADED = 1;
    private static final int FAILED = 2;
    private static final int RELEASED = 3;

    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, BiddingAd> ads = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public synchronized void add(String key) {
        states.put(key, PENDING);
    }

    public synchronized boolean contains(String key) {
        return states.containsKey(key);
    }

    public synchronized boolean isPending(String key) {
        Integer state = states.get(key);
        return state != null && state == PENDING;
    }

    public synchronized boolean isLoaded(String key) {
        Integer state = states.get(key);
        return state != null && state == LOADED;
    }

    public synchronized void put(String key, int count, BiddingAd ad) {
        states.put(key, LOADED);
        ads.put(key, ad);
        counts.put(key, count);
    }

    public synchronized void markFailed(String key) {
        if (contains(key)) {
            states.put(key, FAILED);
        }
    }

    /** A key that is still pending stops waiting; a late answer for it is then not valid. */
    public synchronized void release(String key) {
        if (isPending(key)) {
            states.put(key, RELEASED);
        }
    }

    public synchronized BiddingAd get(String key) {
        return ads.get(key);
    }

    /** The number of loaded tiers. */
    public synchronized int size() {
        return ads.size();
    }

    /** Some tier is still loading. */
    public synchronized boolean isBusy() {
        return states.containsValue(PENDING);
    }
}
