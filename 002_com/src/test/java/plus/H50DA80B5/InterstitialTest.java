package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Interstitial and full-screen ads, through the mediation engine and the network stand-ins. */
public class InterstitialTest extends AppTestBase {

    @Test
    public void interstitialShowsAndBackViewTellsFlutterClose() {
        host.flutter("insert-ad", "interstitial", "u1");
        host.pump(3000);
        host.click("back");
        host.pump(300);

        assertLines("screen opened: InterstitialActivity", "toast: 插屏广告展示", "screen closed: InterstitialActivity");
        assertEquals(1, received("ad-event insert-ad close"));
    }

    @Test
    public void unknownSlotEndsInLoadFailureToast() {
        host.flutter("insert-ad", "nope", "u1");
        host.pump(3000);

        assertLines("screen opened: InterstitialActivity", "toast: 72004-");
        assertEquals(0, count("插屏广告展示"));
    }

    @Test
    public void fullScreenAdLoadsShowsAndCloses() {
        sdk.run("loadFullScreenAd", "fullscreen");
        host.pump(3000);

        assertLines("FullScreenAdLoadListener.onIPDAdLoadSuccess[fullscreen", "onFullScreenAdShow",
                "onFullScreenAdClose");
    }
}
