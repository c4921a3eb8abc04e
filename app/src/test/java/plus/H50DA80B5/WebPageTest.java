/*
 * Opens the H5 page and the mini program through SDK calls, then plays the page's script by
 * calling the WebView's JS bridge objects. It checks the printed listener callbacks and the
 * scripts the page receives.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;

import launcher.Host;

/** The H5 page with its JS bridges, and the WeChat mini program. */
public class WebPageTest extends AppTestBase {

    @Test
    public void pageOpensCarriesBridgeEventsAndCloses() {
        sdk.run("loadHH5Page", "h5");
        host.pump(500);
        WebView page = Host.find(host.top().getWindow().getDecorView(), WebView.class);
        // The URL is read before the bridge calls, while the page is still the top screen.
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        host.callBridge("ZjJSAdSdk", "onZjAdReward", "h5", 1);
        host.callBridge("ZjJSAdSdk", "integralExpend", "h5", 30);
        host.callBridge("ActivityHelper", "exit");
        host.pump(500);

        assertEquals("https://h5.example/page", url);
        assertLines("screen opened: IPDProxyActivity (WebActivity)", "InteractionListener.onReward",
                "InteractionListener.onEvent[ExpendPoints, {\"points\":30}", "InteractionListener.onPageClose",
                "screen closed: IPDProxyActivity");
        // Besides the line check, the reward must be reported exactly once.
        assertEquals(1, count("onReward"));
    }

    @Test
    public void pageLoadsARewardVideoAndReceivesItsCallbacks() {
        sdk.run("loadHH5Page", "h5");
        host.pump(500);
        host.callBridge("ZjJSAdSdk", "loadRewardVideo", "reward", "u1", "coin", 10, "extra");
        // VIDEO_MS + 1000 = 16000 ms lets the 15000 ms video end, so the reward script arrives
        // before Back closes the video.
        host.pump(Host.VIDEO_MS + 1000);
        host.back();
        host.pump(500);

        assertLines("page receives javascript:zjJSAdSdkCallBack('onZjAdShow','')",
                "page receives javascript:zjJSAdSdkCallBack('onZjAdReward','reward')",
                "page receives javascript:zjJSAdSdkCallBack('onZjAdClose','')");
    }

    @Test
    public void miniProgramWithoutWeChatReportsItCouldNotLaunch() {
        sdk.run("loadWXMiniProgram", "mini");
        host.pump(300);

        assertLines("WXMiniProgramLoadListener.onIPDAdLoadFail[72002");
    }

    @Test
    public void unknownSlotFails() {
        sdk.run("loadHH5Page", "nope");
        host.pump(300);

        assertLines("H5PageLoadListener.onIPDAdLoadFail[72004");
    }
}
