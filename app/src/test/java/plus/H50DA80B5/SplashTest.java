/*
 * Opens the splash screen from Flutter and checks that it shows one ad view, closes, and that Dart
 * hears "close" once, for both a known slot and an unknown one.
 */
package plus.H50DA80B5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The splash screen: Flutter hears "close" exactly once on every exit. */
public class SplashTest extends AppTestBase {

    @Test
    public void splashShowsInContainerThenClosesOnce() {
        host.flutter("splash-ad", "splash", "u1");
        host.pump(200);
        SplashActivity screen = (SplashActivity) host.top();
        // Counted at 200 ms, before the 3000 ms pump lets the splash close and drop its views.
        int shownViews = SplashActivity.getSplashContainer(screen).getChildCount();
        host.pump(3000);

        assertEquals(1, shownViews);
        assertLines("screen opened: SplashActivity", "screen closed: SplashActivity");
        assertEquals(1, received("ad-event splash-ad-event close"));
    }

    @Test
    public void unknownSlotToastsAndClosesOnce() {
        host.flutter("splash-ad", "nope", "u1");
        host.pump(3000);

        assertLines("screen opened: SplashActivity", "toast: 72004-", "screen closed: SplashActivity");
        assertEquals(1, received("ad-event splash-ad-event close"));
    }
}
