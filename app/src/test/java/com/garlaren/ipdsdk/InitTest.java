/*
 * Tests SDK start-up through IPD.init against the config server launched once for the class, plus
 * one parse of ad-config JSON. Each init test first waits for the app's own init, so that its
 * answer cannot reach the test. It then clears IPDImpl's initialized flag and calls IPD.init with
 * a recording callback. Finally it polls that callback while running the main looper.
 */
package com.garlaren.ipdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlaren.ipdsdk.internal.adconfig.AdConfigParser;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.RuleRegistry;

import org.json.JSONArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ipdserver.ConfigServer;
import launcher.Host;

/**
 * IPD.init runs the start-up chain against the stand-in config server. The app (MainApplication)
 * calls IPD.init itself before each test; IPDImpl keeps its `initialized` flag across tests, so a
 * test that needs a fresh init clears it first.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; the unreachable-server test swaps the server's address
        // out and puts it back afterwards.
        Host.startServer();
    }

    @Test
    public void initReachesOnSuccessThroughTheConfigServer() throws Exception {
        awaitAppInit();
        IPDImpl.getInstance().initialized = false;
        Callback callback = new Callback();

        IPD.init(RuntimeEnvironment.getApplication(), config("YOUR_IPD_APP_ID", callback));

        assertTrue(waitFor(callback::answered, 15000));
        // The list's string form shows that exactly one answer had been recorded by the time of
        // the check, and that it was a success.
        assertEquals("[success]", callback.results.toString());
        assertNotNull(IPD.getLoadManager());
    }

    @Test
    public void initFailsWith70003WhenTheServerIsUnreachable() throws Exception {
        awaitAppInit();
        IPDImpl.getInstance().initialized = false;
        Callback callback = new Callback();
        String serverUrl = System.getProperty(ConfigServer.PROPERTY);
        int closedPort;
        // Binding port 0 asks the system for a free port; try-with-resources closes the socket, so
        // nothing listens there and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ConfigServer.PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            IPD.init(RuntimeEnvironment.getApplication(), config("YOUR_IPD_APP_ID", callback));
            assertTrue(waitFor(callback::answered, 60000));
        } finally {
            // Restored in finally, so later tests reach the server even when the wait or init
            // throws.
            System.setProperty(ConfigServer.PROPERTY, serverUrl);
        }
        assertEquals("[fail 70003]", callback.results.toString());
        // A failed init is expected to leave the flag false.
        assertFalse(IPDImpl.getInstance().initialized);
    }

    @Test
    public void initWithABlankAppIdStartsNothing() throws Exception {
        awaitAppInit();
        IPDImpl.getInstance().initialized = false;
        Callback callback = new Callback();

        IPD.init(RuntimeEnvironment.getApplication(), config("", callback));

        // A blank app ID should give no answer at all, so the test waits 1 s and expects nothing
        // recorded.
        assertFalse(waitFor(callback::answered, 1000));
        assertFalse(IPDImpl.getInstance().initialized);
    }

    @Test
    public void configSlotIsParsedOnceAndAnItemWithoutTiersLosesOnlyItself() throws Throwable {
        // Slot s1 has two items: the first has only a timeout and no tiers, the second has one
        // tier. The expected result is one slot keeping one item, so only the item without tiers
        // is dropped.
        List<ConfigGroup> slots = AdConfigParser.parseAdList(new JSONArray("[{\"zj_adID\":\"s1\",\"type\":\"rewardvideo\","
                + "\"items_pd\":[{\"timeout\":1000},{\"tiers\":[{\"adId\":\"r1\",\"platform\":\"ks\"}]}]}]"));

        assertEquals(1, slots.size());
        assertEquals(1, slots.get(0).items.size());
        // An empty rule list is expected to serialize back to "[]".
        assertEquals("[]", new RuleRegistry("[]").toJsonString());
    }

    /** Lets the init that MainApplication started finish, so that its answer reaches no test. */
    private static void awaitAppInit() throws Exception {
        assertTrue(waitFor(() -> IPDImpl.getInstance().initialized, 15000));
    }

    private static IPDConfig config(String appId, Callback callback) {
        return new IPDConfig.Builder().appId(appId).debug(true).initCallback(callback).build();
    }

    /** Polls the condition, running the main looper in between, for at most timeoutMs. */
    private static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Robolectric runs tasks posted to the main looper only when it is idled, so callbacks
            // the init chain posts there arrive only through this call.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The pause gives background threads time to progress between polls.
            Thread.sleep(20);
        }
        return false;
    }

    private static class Callback implements IPDConfig.IPDInitCallback {
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFail(int code, String msg, String extra) {
            results.add("fail " + code);
        }

        boolean answered() {
            return !results.isEmpty();
        }
    }
}
