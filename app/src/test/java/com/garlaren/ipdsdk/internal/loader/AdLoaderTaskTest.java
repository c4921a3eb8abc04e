/*
 * Drives AdLoaderTask with ScriptedAd instances that answer after scripted delays on the main
 * looper, then checks which rule wins or whether the load fails. run builds the task with a
 * factory that reads the script map and a BidListener that records wins and failures in results.
 * It starts the task with bid rules and waterfall steps, then keeps advancing Robolectric's main
 * looper for three seconds of wall time. outcomes keeps only the win and fail entries; the report
 * entries from ScriptedAd stay in results for separate checks.
 */
package com.garlaren.ipdsdk.internal.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.bidding.BidListener;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.settings.RuleOptions;
import com.garlaren.ipdsdk.internal.settings.Step;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The engine's rules, with ads that answer as scripted: the best bid wins, the waterfall keeps
 * its order and its step timeout, and a load ends in exactly one win or one failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTaskTest {

    /** An ad that answers its load after delayMs: loaded (with its price), failed, or never (-1). */
    static class ScriptedAd extends BiddingAd implements BidInfo {
        final boolean fills;
        final long delayMs;
        final List<String> results;

        ScriptedAd(RequestController controller, Rule rule, boolean fills, long delayMs, List<String> results) {
            super(controller, "pos", rule);
            this.fills = fills;
            this.delayMs = delayMs;
            this.results = results;
        }

        @Override
        public void loadAd() {
            // A delay of -1 stands for an ad that never answers, so only a step timeout can get
            // past it.
            if (delayMs < 0) {
                return;
            }
            // Posted to the main looper, so the answer lands when the test's idling reaches the
            // scripted virtual time.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (fills) {
                    requestController.handleResponse(adSlot, this);
                } else {
                    // 72008 is the code that the no-fill test expects to see exactly once.
                    requestController.notifyResult(adSlot, 72008, "no fill " + adSlot.key);
                }
            }, delayMs);
        }

        @Override
        public String getToken() {
            return adSlot.key;
        }

        @Override
        public int getPrice() {
            return (int) adSlot.price;
        }

        @Override
        public void reportResult(boolean success, int winPrice, int bidPrice, int lossCode, int adnId) {
            // Records each outcome report with the winning price, e.g. "report low false 20" when
            // low lost to a price of 20.
            results.add("report " + adSlot.key + " " + success + " " + winPrice);
        }

        @Override
        public int getWinPrice() {
            return 0;
        }
    }

    final List<String> results = new ArrayList<>();
    /** key → (fills, delay ms); a rule not listed gets no ad. */
    final java.util.Map<String, long[]> script = new java.util.HashMap<>();

    Rule rule(String key, float price, boolean bid) {
        Rule rule = new Rule();
        rule.key = key;
        rule.price = price;
        // The bid flag is stored in fromCache.
        rule.fromCache = bid;
        rule.extra = new RuleOptions(null);
        return rule;
    }

    Step step(int count, int limitMs, Rule... tiers) {
        Step step = new Step();
        step.count = count;
        step.timeout = limitMs;
        step.actions = new LinkedList<>(Arrays.asList(tiers));
        return step;
    }

    void run(List<Rule> bids, Step... steps) {
        AdLoaderTask task = new AdLoaderTask("pos", (rule, controller) -> {
            long[] answer = script.get(rule.key);
            // A key missing from the script gets a null ad, as "unknown" does in the no-fill test.
            return answer == null ? null : new ScriptedAd(controller, rule, answer[0] == 1, answer[1], results);
        }, new BidListener() {
            @Override
            public void onBidSuccess(Rule slot) {
            }

            @Override
            public void onBidFail(Rule slot, int status, String msg, boolean reportToServer) {
                results.add("fail " + status);
            }

            @Override
            public void onBidWin(Rule slot, BiddingAd ad) {
                results.add("win " + slot.key);
            }
        });
        task.start(new LinkedList<>(bids), new LinkedList<>(Arrays.asList(steps)));
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // Each idle advances the virtual clock 50 ms and runs whatever falls due, so scripted
            // delays and step timeouts fire in virtual time rather than real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    List<String> outcomes() {
        List<String> outcomes = new ArrayList<>();
        for (String result : results) {
            // Keeps only listener results; report entries start with "report" and are left out.
            if (result.startsWith("win") || result.startsWith("fail")) {
                outcomes.add(result);
            }
        }
        return outcomes;
    }

    @Test
    public void highestBidWinsAndEveryBidHearsTheOutcome() {
        // low fills after 10 ms at price 10, and high after 30 ms at price 20. The test expects
        // high as the sole outcome, and both bids reported with the win price 20.
        script.put("low", new long[]{1, 10});
        script.put("high", new long[]{1, 30});
        run(Arrays.asList(rule("low", 10, true), rule("high", 20, true)));

        assertEquals(Arrays.asList("win high"), outcomes());
        assertEquals(true, results.contains("report high true 20"));
        assertEquals(true, results.contains("report low false 20"));
    }

    @Test
    public void waterfallKeepsOrderAndSkipsTierThatTimesOut() {
        script.put("first", new long[]{1, 200});
        script.put("second", new long[]{1, 10});
        // first answers at 200 ms and second at 10 ms, both in one step with a 5 s limit. The
        // expected winner is first, the earlier tier, even though it loads later.
        run(new ArrayList<>(), step(2, 5000, rule("first", 8, false), rule("second", 6, false)));
        assertEquals("an earlier tier that loads later still wins", Arrays.asList("win first"), outcomes());

        results.clear();
        // results is cleared but the script keeps its old keys. silent never answers, so its 300
        // ms step limit must expire before the next step's tier can win.
        script.put("silent", new long[]{0, -1});
        script.put("next", new long[]{1, 10});
        run(new ArrayList<>(), step(1, 300, rule("silent", 8, false)), step(1, 5000, rule("next", 6, false)));
        assertEquals(Arrays.asList("win next"), outcomes());
    }

    @Test
    public void bidReachingTierPriceBeatsTheTier() {
        script.put("bid", new long[]{1, 10});
        script.put("tier", new long[]{1, 10});
        // Both load in 10 ms; the bid's price of 12 is at least the tier's 10, so the bid is
        // expected to win.
        run(Arrays.asList(rule("bid", 12, true)), step(1, 5000, rule("tier", 10, false)));

        assertEquals(Arrays.asList("win bid"), outcomes());
    }

    @Test
    public void noFillAnywhereEndsInOneFailure() {
        script.put("bid", new long[]{0, 10});
        script.put("a", new long[]{0, 10});
        script.put("b", new long[]{0, 20});
        // Every ad fails, and "unknown" gets no ad at all. Across two bids and two steps, exactly
        // one "fail 72008" is expected.
        run(Arrays.asList(rule("bid", 9, true), rule("unknown", 9, true)),
                step(1, 5000, rule("a", 5, false)), step(1, 5000, rule("b", 4, false)));

        assertEquals(Arrays.asList("fail 72008"), outcomes());
    }
}
