/*
 * Drives reward videos through the Flutter channel and checks the events Dart received and the
 * screens that opened and closed. Two tests instead call network adapters directly or switch off
 * the SDK's initialised flag. Each flow pumps long enough for a video of Host.VIDEO_MS (15000 ms)
 * to end before Back is pressed.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlaren.ipdsdk.internal.baidu.RewardVideoAdapter;
import com.garlaren.ipdsdk.internal.baidu.SigmobRewardVideo;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import launcher.Host;

/** Reward videos: Flutter hears "reward" then "close", or "error" when nothing loads. */
public class RewardVideoTest extends AppTestBase {

    @Test
    public void rewardThenCloseAndScreenFinishes() {
        host.flutter("reward-video-ad", "reward", "u1");
        // 20000 ms exceeds the 15000 ms video length, so the video has ended and the reward has
        // fired before Back closes the screens.
        host.pump(20000);
        host.back();
        host.pump(500);

        assertEquals("[ad-event reward-video-ad-event reward, ad-event reward-video-ad-event close]", flutterEvents());
        assertLines("screen opened: RewardActivity", "screen closed: RewardActivity", "screen closed: RewardVideoActivity");
    }

    @Test
    public void unservedRuleFallsBackToLocalVideo() {
        host.flutter("reward-video-ad", "reward-dsp-lv", "u1");
        host.pump(20000);
        host.back();
        host.pump(500);

        assertEquals("[ad-event reward-video-ad-event reward, ad-event reward-video-ad-event close]", flutterEvents());
        assertLines("screen opened: IPDProxyActivity (RewardAdActivity)", "screen closed: IPDProxyActivity");
    }

    @Test
    public void localVideoGoesOnFromWhereItWasPaused() {
        host.flutter("reward-video-ad", "reward-dsp-lv", "u1");
        host.pump(5000);
        host.screens.get(host.screens.size() - 1).pause();
        host.pump(1000);
        host.screens.get(host.screens.size() - 1).resume();
        // Worked numbers: 5000 ms played before the pause plus 11500 ms after resume is 16500 ms,
        // past the 15000 ms video. A video that restarted from zero would play only 11500 ms and
        // give no reward.
        host.pump(Host.VIDEO_MS - 3500);

        assertEquals(1, received("ad-event reward-video-ad-event reward"));
    }

    @Test
    public void unknownSlotSendsError() {
        host.flutter("reward-video-ad", "nope", "u1");
        host.pump(3000);

        assertEquals("[ad-event reward-video-ad-event error]", flutterEvents());
        assertTrue(host.screens.size() == 1);
    }

    @Test
    public void networkRewardNeedsVerificationAndCloseNeedsNoListener() {
        final List<String> events = new ArrayList<>();
        AdEventListener<Object> listener = new AdEventListener<Object>() {
            @Override
            public void onReward(Rule rule, Map<String, Object> data) {
                events.add("reward");
            }
        };
        RewardVideoAdapter baidu = new RewardVideoAdapter(null, listener, "reward", new Rule());
        // The false verification must give no reward; only the true one that follows adds the
        // single "reward" entry.
        baidu.onRewardVerify(false);
        baidu.onRewardVerify(true);
        // This adapter gets a null listener, and its close call must not throw for the test to
        // reach its assertion.
        new SigmobRewardVideo(null, null, "reward", new Rule()).onRewardAdClosed("");

        assertEquals("[reward]", events.toString());
    }

    @Test
    public void videoThatCannotPlaySendsErrorAndEnds() {
        // A provider that returns null media info replaces the one Host's constructor set, so the
        // video cannot play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        host.flutter("reward-video-ad", "reward", "u1");
        host.pump(3000);

        assertEquals(1, received("ad-event reward-video-ad-event error"));
        assertTrue(host.screens.size() == 1);
    }

    @Test
    public void noLoadManagerSendsErrorAndEnds() {
        // Clears the SDK's initialised flag before the call. An error is expected within 300 ms,
        // with no extra screen left open.
        IPDImpl.getInstance().initialized = false;
        host.flutter("reward-video-ad", "reward", "u1");
        host.pump(300);

        assertEquals("[ad-event reward-video-ad-event error]", flutterEvents());
        assertTrue(host.screens.size() == 1);
    }

    private String flutterEvents() {
        // The list's toString gives the "[a, b]" form that the assertions compare against.
        List<String> received = host.dart().getReceived();
        return received.toString();
    }
}
