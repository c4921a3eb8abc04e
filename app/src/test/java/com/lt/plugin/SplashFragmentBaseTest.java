/*
 * Shows a splash fragment subclass through SplashFragmentBase.show on a Robolectric activity and
 * advances the main looper's clock to see when fetchSplash runs and what happens after. The static
 * fetched field is written by the subclass and read by the tests, so it serves as the signal that
 * a fetch took place. One test lets a successful fetch run and then closes the splash by hand. The
 * other destroys the activity before the delay ends.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashFragmentBaseTest {
    /**
     * Set by AdSplash.fetchSplash to "id/timeout"; static so a test can read it without holding
     * the fragment.
     */
    static String fetched;

    /** A splash as a plugin author writes one: it shows its ad at once and reports success. */
    public static class AdSplash extends SplashFragmentBase {
        @Override
        protected void fetchSplash(ViewGroup adContainer, String splashAdId, int timeout) {
            fetched = splashAdId + "/" + timeout;
            TextView ad = new TextView(adContainer.getContext());
            ad.setText(splashAdId);
            adContainer.addView(ad);
            // Reports success; the first test shows that this keeps the dialog open after the
            // timeout window has passed.
            setFetchStatus(true);
        }

        /**
         * Gives the test a way to call the protected finish and dismiss the splash.
         */
        void close() {
            finish();
        }
    }

    @Test
    public void fetchesAfterDelayAndStaysOpenOnSuccess() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // Passes 3000 for ad-7, yet the check after 800 ms reads "ad-7/5000", so show does not
        // hand this number straight to fetchSplash.
        SplashFragmentBase.show(activity, AdSplash.class, true, 3000, "ad-7");
        shadowOf(Looper.getMainLooper()).idle();
        AdSplash splash = (AdSplash) activity.getSupportFragmentManager().findFragmentByTag("splash");
        assertTrue(splash.getDialog().isShowing());
        // After an idle with no clock advance nothing has been fetched, so the fetch is deferred.
        assertNull(fetched);

        // Moving the clock 800 ms runs the fetch: the ad view goes into R.id.container and the
        // progress bar is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("ad-7/5000", fetched);
        ViewGroup container = splash.getView().findViewById(R.id.container);
        assertEquals("ad-7", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, splash.getView().findViewById(R.id.progressBar).getVisibility());

        // Another 6000 ms is past any timeout, and the dialog still showing is what shows success
        // stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue("success cancels the timeout", splash.getDialog() != null && splash.getDialog().isShowing());
        splash.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("splash"));
    }

    @Test
    public void leavingWithin800msCancelsTheFetch() {
        // Reset because fetched is static and an earlier test may have set it.
        fetched = null;
        ActivityController<ActivityBase> controller = Robolectric.buildActivity(ActivityBase.class).setup();
        SplashFragmentBase.show(controller.get(), AdSplash.class, true, 3000, "ad-8");
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is destroyed before the 800 ms delay ends, so the pending fetch must be
        // dropped and fetched stays null even 6000 ms later.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(fetched);
    }
}
