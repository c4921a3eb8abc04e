/*
 * Checks that once the app has started, a Flutter insert-ad call goes through AdEventPlugin and
 * opens InterstitialActivity with the ad id and user id as intent extras, and that the screen
 * keeps the ad id in adId.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;

import dl.AdEventPlugin;

/** The app starts as Android starts it, and Flutter opens an ad screen through AdEventPlugin. */
public class AppStartTest extends AppTestBase {

    @Test
    public void flutterCallOpensInterstitialScreenWithItsIds() {
        // The channel has to exist before host.flutter can send the call.
        assertNotNull(AdEventPlugin.channel);

        host.flutter("insert-ad", "interstitial", "user-7");
        host.pump(100);

        InterstitialActivity screen = (InterstitialActivity) host.top();
        Intent intent = screen.getIntent();
        assertEquals("interstitial", intent.getStringExtra("adId"));
        assertEquals("user-7", intent.getStringExtra("userId"));
        assertEquals("interstitial", screen.adId);
    }
}
