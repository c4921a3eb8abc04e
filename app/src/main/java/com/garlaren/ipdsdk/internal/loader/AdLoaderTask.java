/*
 * Runs one placement request as two races that meet in decide(): start() launches every bid rule
 * through its own RequestController sharing one BidCache, then nextStep() walks the waterfall,
 * loadBatch() starts tiers into a per-step LoadQueue and checkStep() picks the tier that wins in
 * order. Controller callbacks and timer expiries are posted to one main-looper handler, so flags
 * and fields such as step, batch and tierWinner are changed in one place. decide() waits until
 * bidding has closed, by timeout or because the cache reports ready; win() or onBidFail then sets
 * finished, which makes later callbacks return early.
 */
package com.garlaren.ipdsdk.internal.loader;

import android.os.Handler;
import android.os.Looper;

import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.bidding.BidListener;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.cache.BidCache;
import com.garlaren.ipdsdk.internal.cache.LoadQueue;
import com.garlaren.ipdsdk.internal.control.CountdownTimer;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.settings.Step;
import com.garlaren.ipdsdk.internal.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads one placement: the header-bidding rules all at once, and the waterfall steps one after
 * another, each step loading Step.count tiers at a time and waiting at most Step.timeout
 * milliseconds. The first tier in waterfall order that loads is compared with the best bid: the
 * bid wins when its price reaches the tier's price. A bid that reaches a step's floor price
 * (Step.price) wins before that step loads. Exactly one onBidWin or one onBidFail ends
 * the task. Everything but the loads themselves runs on the main looper.
 */
public class AdLoaderTask {

    public static final String TAG = "ALT";
    /** Used when a step gives no limit, and for the bidding round when there is no step. */
    public static final long DEFAULT_TIMEOUT = 5000;

    public final String posId;
    public final RequestController.ResponseLoader loader;
    public final BidListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every bid controller; decide() reads its best bid and win() reports the outcome to
     * every entry.
     */
    public final BidCache cache = new BidCache();
    /**
     * Kept so finishBidding can reset every bid controller once the round closes.
     */
    public final List<RequestController> bidControllers = new ArrayList<>();
    /**
     * Optional; each controller callback is passed to it first, on the thread that delivered it,
     * before the task reacts on the main looper.
     */
    public RequestController.ShowCallback showCallback;

    /**
     * Replaced by start() only when a non-null list is given; an empty list ends the waterfall at
     * the first nextStep().
     */
    public LinkedList<Step> steps = new LinkedList<>();
    /**
     * Index of the next step to take, one past the current step after nextStep(); this is why the
     * timeout log shows a 1-based step number.
     */
    public int stepIndex;
    public Step step;
    public LoadQueue queue;
    public List<Rule> batch = new ArrayList<>();
    /**
     * Index in step.actions of the next tier to load; each batch advances it and nextStep() resets
     * it.
     */
    public int cursor;
    public CountdownTimer stepTimer;
    public CountdownTimer bidTimer;

    public boolean biddingDone;
    public boolean waterfallDone;
    public boolean finished;
    /**
     * First tier that loaded in waterfall order; once set, checkStep stops looking, and the tier
     * waits here until bidding closes and decide() can compare it.
     */
    public Rule tierWinner;
    public Rule lastRule;
    /**
     * Reported by onBidFail when no failure was ever seen; each failure callback overwrites all
     * three values, so the last failure is the one reported.
     */
    public int lastCode = 72003;
    public String lastMessage = "no fill";

    public AdLoaderTask(String posId, RequestController.ResponseLoader loader, BidListener listener) {
        this.posId = posId;
        this.loader = loader;
        this.listener = listener;
    }

    public AdLoaderTask setShowCallback(RequestController.ShowCallback showCallback) {
        this.showCallback = showCallback;
        return this;
    }

    public void start(LinkedList<Rule> bidRules, LinkedList<Step> steps) {
        if (steps != null) {
            this.steps = steps;
        }
        if (bidRules != null) {
            for (Rule rule : bidRules) {
                startBid(rule);
            }
        }
        // When the cache already reports ready, the round closes here without a timer. Otherwise
        // it is capped by the first step's limit, which is DEFAULT_TIMEOUT when there is no step
        // or the step gives no positive timeout. decide() is not called here; the nextStep() below
        // calls it.
        if (cache.isReady()) {
            biddingDone = true;
        } else {
            long limit = this.steps.isEmpty() ? DEFAULT_TIMEOUT : limitOf(this.steps.getFirst());
            bidTimer = startTimer(limit, new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, posId + " bidding timeout");
                    finishBidding();
                }
            });
        }
        nextStep();
    }

    public void startBid(Rule rule) {
        RequestController controller = newController(rule);
        controller.cache = cache;
        // A bid is kept only while the round is open (accepting cleared), see handleResponse.
        controller.accepting = false;
        // The key is expected before the load starts, so the cache waits for it; a load that
        // cannot start removes the key again and the round is not held open until the timer fires.
        cache.expect(rule.key);
        bidControllers.add(controller);
        if (!load(rule, controller)) {
            cache.remove(rule.key);
        }
    }

    /** Asks the loader for the rule's ad and starts its load; false when there is nothing to load. */
    public boolean load(Rule rule, RequestController controller) {
        // Any Throwable from createAd or loadAd counts as not started. Only lastRule changes then,
        // so a later onBidFail pairs this rule with the previous code and message.
        try {
            BiddingAd ad = loader.createAd(rule, controller);
            if (ad == null) {
                return false;
            }
            controller.setLoading(true);
            ad.loadAd();
            return true;
        } catch (Throwable e) {
            Logger.error(TAG, "load " + rule.key, e);
            lastRule = rule;
            return false;
        }
    }

    /**
     * Each callback is forwarded to showCallback at once and then handled on the main looper: a
     * success re-runs checkStep, a show re-runs checkBidding, and a failure records the last rule,
     * code and message before re-running one of the two.
     */
    public RequestController newController(final Rule rule) {
        RequestController controller = new RequestController();
        controller.setListener(new RequestController.ShowCallback() {
            @Override
            public void onSuccess(Rule child) {
                if (showCallback != null) {
                    showCallback.onSuccess(child);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        checkStep();
                    }
                });
            }

            @Override
            public void onFail(final Rule child, final int code, final String message) {
                if (showCallback != null) {
                    showCallback.onFail(child, code, message);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        lastRule = child;
                        lastCode = code;
                        lastMessage = message;
                        // A fromCache rule is handled as a bid, so its failure may complete the
                        // round; any other rule is a waterfall tier.
                        if (child.fromCache) {
                            checkBidding();
                        } else {
                            checkStep();
                        }
                    }
                });
            }

            @Override
            public void onShow(Rule child, int price) {
                if (showCallback != null) {
                    showCallback.onShow(child, price);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        checkBidding();
                    }
                });
            }
        });
        return controller;
    }

    public void checkBidding() {
        // The round closes early only once the cache reports every expected bid settled, before
        // the timer would close it.
        if (!biddingDone && cache.isReady()) {
            finishBidding();
        }
    }

    public void finishBidding() {
        // Both the timer and the bid callbacks lead here; the flag makes the second call return.
        if (biddingDone) {
            return;
        }
        biddingDone = true;
        stop(bidTimer);
        // Late bids are no longer kept.
        for (RequestController controller : bidControllers) {
            controller.reset();
        }
        decide();
    }

    public void nextStep() {
        if (finished) {
            return;
        }
        // Stopping before moving on keeps the previous step's timer from firing, though a timeout
        // already posted is caught by the step check in its runnable.
        stop(stepTimer);
        // Past the last step the waterfall is done. decide() ends the task at once only if bidding
        // has closed; otherwise finishBidding makes the decision later.
        if (stepIndex >= steps.size()) {
            step = null;
            waterfallDone = true;
            decide();
            return;
        }
        step = steps.get(stepIndex++);
        queue = new LoadQueue();
        cursor = 0;
        // Steps without actions are skipped by recursion, so steps [empty, empty, S] reach S in
        // one call.
        if (step.actions == null || step.actions.isEmpty()) {
            nextStep();
            return;
        }
        final Step current = step;
        stepTimer = startTimer(limitOf(step), new Runnable() {
            @Override
            public void run() {
                // The captured step makes a posted timeout of an earlier step do nothing once step
                // has moved on.
                if (step == current && !finished) {
                    Logger.debug(TAG, posId + " step " + stepIndex + " timeout");
                    onStepTimeout();
                }
            }
        });
        // Checked before loading: when bidding has closed and the best bid reaches this step's
        // floor price, the task ends and no tier of the step loads.
        if (!decide()) {
            loadBatch();
        }
    }

    public void loadBatch() {
        batch = new ArrayList<>();
        // Loads at least one tier even when count is zero or less. With count 2 and five actions,
        // the batches are actions 0-1, 2-3 and then 4.
        int count = Math.max(1, step.count);
        while (cursor < step.actions.size() && batch.size() < count) {
            Rule rule = step.actions.get(cursor++);
            RequestController controller = newController(rule);
            controller.queue = queue;
                queue.add(rule.key);
            batch.add(rule);
            if (!load(rule, controller)) {
                // A tier that cannot start is marked failed at once, so checkStep passes over it.
                queue.markFailed(rule.key);
            }
        }
        // Checked at once, so a batch whose loads all failed moves on without waiting for any
        // callback.
        checkStep();
    }

    /** Takes the first loaded tier of the batch once every tier before it has failed. */
    public void checkStep() {
        if (finished || step == null || tierWinner != null) {
            return;
        }
        // Walks the batch in order: a pending tier blocks the tiers after it. With batch [A, B], B
        // loaded while A is pending does nothing yet; once A fails, B wins.
        for (Rule rule : batch) {
            if (queue.isLoaded(rule.key)) {
                tierWinner = rule;
                stop(stepTimer);
                decide();
                return;
            }
            if (queue.isPending(rule.key)) {
                return;
            }
        }
        // Every tier of the batch has failed: the next batch of the same step loads, or the next
        // step starts when no action is left.
        if (cursor < step.actions.size()) {
            loadBatch();
        } else {
            nextStep();
        }
    }

    public void onStepTimeout() {
        // Unlike checkStep, pending tiers do not block here: the first loaded tier in batch order
        // wins, and each tier passed before it is released. With [A pending, B loaded], A is
        // released and B wins; with none loaded, all are released and actions past the cursor are
        // skipped.
        for (Rule rule : batch) {
            if (queue.isLoaded(rule.key)) {
                tierWinner = rule;
                decide();
                return;
            }
            queue.release(rule.key);
        }
        nextStep();
    }

    /** Ends the task when the outcome is known; true when it ended. */
    public boolean decide() {
        // Nothing is decided while bidding is open, so a tier that loaded early waits for the
        // round to close.
        if (finished || !biddingDone) {
            return false;
        }
        BidInfo best = cache.best();
        if (tierWinner != null) {
            // A bid wins when its price reaches the tier's price: bid 350 against tier 300 wins,
            // bid 250 loses to the tier.
            if (best != null && best.getPrice() >= tierWinner.price) {
                winBid(best);
            } else {
                win(tierWinner, queue.get(tierWinner.key));
            }
            return true;
        }
        // Without a tier winner, a bid wins when the waterfall is done, or when the current step
        // has a positive floor price that the bid reaches, for instance floor 200 and bid 220.
        if (best != null && (waterfallDone || (step != null && step.price > 0 && best.getPrice() >= step.price))) {
            winBid(best);
            return true;
        }
        // Waterfall done and no bid: the task fails with the last recorded rule, code and message.
        if (waterfallDone) {
            finished = true;
            stop(stepTimer);
            listener.onBidFail(lastRule, lastCode, lastMessage, false);
            return true;
        }
        return false;
    }

    public void winBid(BidInfo bid) {
        BiddingAd ad = (BiddingAd) bid;
        win(ad.adSlot, ad);
    }

    public void win(Rule rule, BiddingAd ad) {
        finished = true;
        stop(stepTimer);
        stop(bidTimer);
        // The winning price is the bid's own price when the winner is a bid, otherwise the tier's
        // rule.price cut to an int.
        int winPrice = ad instanceof BidInfo ? ((BidInfo) ad).getPrice() : (int) rule.price;
        // Every cached bid, the winner included, is told the result: won with reason 0, lost with
        // reason 1, each with its own price and the winning price.
        for (BidInfo bid : cache.all()) {
            boolean won = bid == ad;
            bid.reportResult(won, winPrice, bid.getPrice(), won ? 0 : 1, rule.type);
        }
        listener.onBidWin(rule, ad);
    }

    public long limitOf(Step step) {
        return step.timeout > 0 ? step.timeout : DEFAULT_TIMEOUT;
    }

    public CountdownTimer startTimer(long limit, final Runnable onTimeout) {
        // The limit is passed as both arguments and ticks are ignored; the expiry is posted to the
        // main looper so timeouts run in order with the other callbacks.
        return new CountdownTimer(limit, limit, new CountdownTimer.TimerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTick(long remaining) {
            }

            @Override
            public void onTimeout() {
                post(onTimeout);
            }
        }).start();
    }

    public void stop(CountdownTimer timer) {
        if (timer != null) {
            timer.stop();
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
