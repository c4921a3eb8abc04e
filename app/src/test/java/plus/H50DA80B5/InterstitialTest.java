/*
 * Tests interstitial and full-screen ads end to end, started from Flutter or from SdkCalls. It
 * also tests two parts of the mediation engine on their own. One is the daily cap filter in
 * AdRecordManager.copyAndFilter. The other is how adapter events on an AdRequestDispatcher are
 * passed to the app's interaction and reward listeners. The rule helper builds a Rule from a key
 * and a platform type with options made from null, and both of these tests use it.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.ad.IPDInterstitialAd;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.dispatch.AdRequestDispatcher;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.settings.RuleOptions;
import com.garlaren.ipdsdk.internal.settings.Step;
import com.garlaren.ipdsdk.request.IPDInterstitialAdRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import launcher.Host;

/** Interstitial and full-screen ads, through the mediation engine and the network stand-ins. */
public class InterstitialTest extends AppTestBase {

    @Test
    public void interstitialShowsAndBackViewTellsFlutterClose() {
        host.flutter("insert-ad", "interstitial", "u1");
        host.pump(3000);
        // Clicking the view named back closes the screen, and Flutter gets exactly one close
        // event.
        host.click("back");
        host.pump(300);

        assertLines("screen opened: InterstitialActivity", "toast: 插屏广告展示", "screen closed: InterstitialActivity");
        assertEquals(1, received("ad-event insert-ad close"));
    }

    @Test
    public void unknownSlotEndsInLoadFailureToast() {
        host.flutter("insert-ad", "nope", "u1");
        host.pump(3000);

        // An unknown slot still opens the screen, then shows a toast beginning with the failure
        // code and never the show toast.
        assertLines("screen opened: InterstitialActivity", "toast: 72004-");
        assertEquals(0, count("插屏广告展示"));
    }

    @Test
    public void noLoadManagerTakesTheOverlayAway() {
        // With the SDK marked as not initialised, the screen shows the not-initialised toast and
        // its progress bar is removed.
        IPDImpl.getInstance().initialized = false;
        host.flutter("insert-ad", "interstitial", "u1");
        host.pump(300);

        assertLines("screen opened: InterstitialActivity", "toast: SDK未初始化");
        assertNull(Host.find(host.top().getWindow().getDecorView(), ProgressBar.class));
    }

    @Test
    public void fullScreenAdLoadsShowsAndCloses() {
        sdk.run("loadFullScreenAd", "fullscreen");
        host.pump(3000);

        assertLines("FullScreenAdLoadListener.onIPDAdLoadSuccess[fullscreen", "onFullScreenAdShow",
                "onFullScreenAdClose");
    }

    @Test
    public void ruleAtItsDailyCapIsSkipped() {
        Rule capped = rule("capped-rule", 1);
        // A start limit of 1 with two recorded actions puts capped-rule over its cap, so
        // copyAndFilter drops it and keeps only free-rule.
        capped.startLimit = 1;
        Rule free = rule("free-rule", 1);
        ConfigGroup group = new ConfigGroup();
        group.name = "capped";
        group.rules = new LinkedList<>(Arrays.asList(capped, free));
        Step step = new Step();
        step.actions = new LinkedList<>(Arrays.asList(rule("step-rule", 1)));
        group.items = new LinkedList<>(Arrays.asList(step));
        AdRecordManager.recordAction(capped, 0);
        AdRecordManager.recordAction(capped, 0);

        ConfigGroup filtered = AdRecordManager.copyAndFilter(group);

        assertEquals(1, filtered.rules.size());
        assertEquals("free-rule", filtered.rules.get(0).key);
        // active stays true because the step's rule has no cap.
        assertTrue("a later step without a cap keeps the limited flag", filtered.active);
    }

    @Test
    public void adapterEventNamesReachTheAppListener() {
        final List<String> events = new ArrayList<>();
        AdRequestDispatcher dispatcher = new AdRequestDispatcher(
                new IPDInterstitialAdRequest.Builder("interstitial").userId("u1").build(),
                sdk.listener(IPDAdLoadManager.InterstitialAdLoadListener.class), true);
        dispatcher.adEventListener.setListener(new IPDInterstitialAd.InteractionListener() {
            @Override
            public void onInterstitialAdShow() {
                events.add("show");
            }

            @Override
            public void onInterstitialAdShowError(int code, @NonNull String msg, @Nullable String traceId) {
                events.add("error " + code);
            }

            @Override
            public void onInterstitialAdClick() {
                events.add("click");
            }

            @Override
            public void onInterstitialAdClose() {
                events.add("close");
            }
        });
        dispatcher.adEventListener.setRewardListener(new IPDRewardListener() {
            @Override
            public void onAdReward() {
                events.add("reward");
            }
        });
        Rule rule = rule("1000000001", 1);

        // Fed as exposure, click, close, end and error, the events reach the app as show, click,
        // reward, close, error 73002, so the reward from onAdEnd comes before the close even
        // though onAdClose was fed first.
        dispatcher.adEventListener.onAdExposure(rule);
        dispatcher.adEventListener.onClick(rule);
        dispatcher.adEventListener.onAdClose(rule, null);
        dispatcher.adEventListener.onAdEnd(rule);
        dispatcher.adEventListener.onAdError(rule, 73002, "", "detail");
        // Pumped before reading in case the events are posted to the main thread.
        host.pump(100);

        assertEquals(Arrays.asList("show", "click", "reward", "close", "error 73002"), events);
    }

    /**
     * The platform number goes into type, and the options are built from null.
     */
    private static Rule rule(String key, int platform) {
        Rule rule = new Rule();
        rule.key = key;
        rule.type = platform;
        rule.extra = new RuleOptions(null);
        return rule;
    }
}
