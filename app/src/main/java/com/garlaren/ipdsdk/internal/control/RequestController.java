/*
 * Routes the results of ad loads for a Rule to a ResultListener. Loaders report through
 * onLoadSuccess, onLoadFailed or onLoadFail; rules marked fromCache are settled in the BidCache,
 * and all others in the LoadQueue. A failure clears the key from the cache, or marks it failed and
 * releases it in the queue, records the error code and message, then calls onFail. The readiness
 * checks combine cache and queue state, counting a missing cache or queue as satisfied.
 */
package com.garlaren.ipdsdk.internal.control;

import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.bidding.BidListener;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.cache.BidCache;
import com.garlaren.ipdsdk.internal.cache.LoadQueue;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;

public class RequestController {
    public static final String LOG_TAG = "ARH";

    public Thread newThread(String name, Runnable runnable) {
        SecurityManager manager = System.getSecurityManager();
        ThreadGroup threadGroup = manager != null ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // With name "load" the thread is named IPD-req-load, and a stack size of 0 leaves the
        // default in place.
        Thread thread = new Thread(threadGroup, runnable, IPD.class.getSimpleName() + "-req-" + name, 0);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        // A per-thread handler, so an exception thrown by the request runnable is only logged.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                Logger.printStackTrace(e);
            }
        });
        return thread;
    }

    public interface ResponseLoader {
        BiddingAd createAd(Rule rule, RequestController requestController);
    }

    public interface ResultListener {
        void onSuccess(Rule rule);

        void onFail(Rule rule, int code, String message);
    }

    public interface ShowCallback extends ResultListener {
        void onShow(Rule rule, int price);
    }

    /**
     * Volatile so that flag reads from other threads see the latest write without taking the lock.
     */
    public volatile boolean started = false;
    public volatile boolean accepting = true;
    public volatile boolean loading = false;
    public volatile boolean finished = false;
    public volatile boolean valid = true;


    public BidListener adLoader;

    public int errorCode;

    public String errorMessage;

    public BidCache cache;


    public ResultListener listener;

    public LoadQueue queue;

    public void setListener(ResultListener resultListener) {
        this.listener = resultListener;
    }

    /**
     * Synchronized with handleResponse, so results for one controller are applied one at a time.
     * For a rule not from cache, the queue must already be set.
     */
    public synchronized void notifyResult(Rule rule, int errorCode, String errorMessage) {
        if (rule.fromCache) {
            BidCache cache = this.cache;
            if (cache != null) {
                cache.remove(rule.key);
            } else {
                Logger.debug("ARH", "map==null");
            }
        } else {
            this.queue.markFailed(rule.key);
            this.queue.release(rule.key);
        }
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        ResultListener resultListener = this.listener;
        if (resultListener != null) {
            resultListener.onFail(rule, errorCode, errorMessage);
        }
    }

    public synchronized void handleResponse(Rule rule, BiddingAd biddingAd) {
        if (rule.fromCache) {
            if (this.cache != null) {
                if (biddingAd instanceof BidInfo) {
                    // A cached BidInfo is kept only once accepting is false; while it is true, the
                    // response is logged as a timeout and dropped. That case and a non-BidInfo
                    // response both fall through to remove the key, so only a stored bid returns
                    // early.
                    if (!this.accepting) {
                        this.cache.put((BidInfo) biddingAd);
                        if (this.listener instanceof ShowCallback) {
                            ((ShowCallback) this.listener).onShow(rule, ((BidInfo) biddingAd).getPrice());
                        }
                        return;
                    } else {
                        Logger.debug("ARH", "h[" + rule.key + "].timeout, ignore");
                    }
                } else {
                    Logger.debug("ARH", "instanceof error");
                }
                this.cache.remove(rule.key);
            } else {
                Logger.debug("ARH", "map is null");
            }
        } else {
            boolean ok = true;
            // The condition yields true only when the queue holds the key and it is still pending.
            // Responses for unknown or non-pending keys are dropped with a warning.
            if ((!this.queue.contains(rule.key) || !this.queue.isPending(rule.key)) ? false : ok) {
                // The count is clamped to at least 1, so 0 or -2 stores 1 and 3 stays 3.
                this.queue.put(rule.key, Math.max(1, rule.extra.getCount()), biddingAd);
                if (this.listener != null) {
                    Logger.debug("ARH", "ret " + rule.key + " loaded");
                    this.listener.onSuccess(rule);
                }
            } else {
                Logger.warn("ARH", "ret " + rule.key + " not valid");
            }
        }
    }

    public void onLoadFailed(Rule rule, int errorCode, String errorMessage) {
        notifyResult(rule, errorCode, errorMessage);
    }

    public void onLoadFail(Rule rule, int errorCode, String errorMessage) {
        notifyResult(rule, errorCode, errorMessage);
    }

    public void onLoadSuccess(Rule rule, BiddingAd biddingAd) {
        handleResponse(rule, biddingAd);
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * True when the cache is ready and the queue holds at least one entry and is not busy. With
     * both cache and queue null, it is true.
     */
    public boolean isReady() {
        return isCacheReady() && isQueueAvailable();
    }

    /**
     * The queue side is the reverse of isReady: it needs zero entries and no busy state, plus a
     * valid cache.
     */
    public boolean isDisplayable() {
        return isQueueEmpty() && isCacheValid();
    }

    public boolean isCacheReady() {
        BidCache cache = this.cache;
        return cache != null ? cache.isReady() : true;
    }

    public boolean isCacheValid() {
        BidCache cache = this.cache;
        return cache != null ? cache.isValid() : true;
    }

    public boolean isQueueAvailable() {
        LoadQueue queue = this.queue;
        return queue == null || (queue.size() > 0 && !this.queue.isBusy());
    }

    public boolean isQueueEmpty() {
        LoadQueue queue = this.queue;
        return queue == null || (queue.size() == 0 && !this.queue.isBusy());
    }

    /**
     * Only accepting and started return to their initial values; the other flags and the stored
     * error are left as they are.
     */
    public void reset() {
        this.accepting = true;
        this.started = false;
    }
}
