package com.garlaren.ipdsdk.internal.cache;

import com.garlaren.ipdsdk.internal.bidding.BidInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bids of one header-bidding round, by rule key, and the keys still waiting for an answer.
 */
public class BidCache {

    private final Map<String, BidInfo> bids = new LinkedHashMap<>();
    private final Set<String> pending = new HashSet<>();

    public synchronized void expect(String key) {
        pending.add(key);
    }

    public synchronized void put(BidInfo bidInfo) {
        pending.remove(bidInfo.getToken());
        bids.put(bidInfo.getToken(), bidInfo);
    }

    public synchronized void remove(String key) {
        pending.remove(key);
        bids.remove(key);
    }

    /** Every expected bid has answered. */
    public synchronized boolean isReady() {
        return pending.isEmpty();
    }

    /** At least one bid is held. */
    public synchronized boolean isValid() {
        return !bids.isEmpty();
    }

    /** The highest bid, the first one held on a tie; null when none is held. */
    public synchronized BidInfo best() {
        BidInfo best = null;
        for (BidInfo bid : bids.values()) {
            if (best == null || bid.getPrice() > best.getPrice()) {
                best = bid;
            }
        }
        return best;
    }

    public synchronized List<BidInfo> all() {
        return new ArrayList<>(bids.values());
    }
}
