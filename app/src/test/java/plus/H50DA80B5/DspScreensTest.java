/*
 * Opens the DSP SDK's reward video from a Flutter reward-video-ad call, advances the host clock
 * and counts the events sent back to Flutter. The tests cover when the reward arrives, playback
 * that starts late, a close right after the screen resumes, and the landing page opened by a
 * click.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.garlaren.dsp.open.AdWebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import launcher.Host;

/** The DSP SDK's own reward player and landing page. */
public class DspScreensTest extends AppTestBase {

    @Test
    public void rewardComesOnlyAfterTheRewardPointThenClose() {
        host.flutter("reward-video-ad", "reward-dsp-3", "u1");
        // At 6 s the reward point has not been reached; by 14 s exactly one reward event has
        // arrived.
        host.pump(6000);
        int rewardsEarly = received("ad-event reward-video-ad-event reward");
        host.pump(8000);
        int rewardsLater = received("ad-event reward-video-ad-event reward");
        host.back();
        host.pump(500);

        assertEquals(0, rewardsEarly);
        assertEquals(1, rewardsLater);
        assertEquals(1, received("ad-event reward-video-ad-event close"));
        assertLines("screen opened: RewardActivity", "screen closed: RewardActivity");
    }

    @Test
    public void videoStartingAfterThe30sTimerStillRewards() {
        // MediaInfo takes the duration and then a preparation delay, so every video now takes 35 s
        // to prepare and starts after the 30 s timer; pumping 52 s must still produce one reward.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Host.VIDEO_MS, 35000));
        host.flutter("reward-video-ad", "reward-dsp-3", "u1");
        host.pump(52000);
        host.back();
        host.pump(500);

        assertEquals(1, received("ad-event reward-video-ad-event reward"));
        assertEquals(1, received("ad-event reward-video-ad-event close"));
    }

    @Test
    public void closeRightAfterResumeEndsCleanly() {
        host.flutter("reward-video-ad", "reward-dsp-3", "u1");
        host.pump(11000);
        // Pauses and resumes the top screen just before the close tap, which must still send one
        // close event and close both reward screens.
        host.screens.get(host.screens.size() - 1).pause().resume();
        host.tap("关闭");
        host.pump(500);

        assertEquals(1, received("ad-event reward-video-ad-event close"));
        assertLines("screen closed: RewardActivity", "screen closed: RewardVideoActivity");
    }

    @Test
    public void clickOpensLandingPageAndUpClosesIt() {
        host.flutter("reward-video-ad", "reward-dsp-3", "u1");
        host.pump(2000);
        host.tap("查看详情");
        host.pump(500);
        AdWebViewActivity landing = (AdWebViewActivity) host.top();
        // Finds the WebView in the landing screen and reads the last URL it loaded, which is built
        // from the slot id.
        String url = Shadows.shadowOf(Host.find(landing.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // Up navigation has to destroy the landing activity, not just hide it.
        host.up();
        host.pump(500);

        assertEquals("https://dsp.example/landing/dsp-reward-dsp-3", url);
        assertTrue(landing.isDestroyed());
        assertLines("screen opened: AdWebViewActivity", "screen closed: AdWebViewActivity");
    }
}
