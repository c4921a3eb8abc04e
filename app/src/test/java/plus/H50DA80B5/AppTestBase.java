package plus.H50DA80B5;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import launcher.Host;
import launcher.PageShadow;
import launcher.SdkCalls;

/**
 * The app as Android starts it under Robolectric, against the stand-in config server: the SDK is
 * initialised and MainActivity open before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public abstract class AppTestBase {

    protected Host host;
    protected SdkCalls sdk;

    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    @Before
    public void startApp() {
        host = new Host();
        assertTrue("SDK init", host.awaitInit(20000));
        host.startMain();
        host.pump(300);
        sdk = new SdkCalls(host);
    }

    /** Fails unless the printed lines hold each expected text, in this order. */
    protected void assertLines(String... expected) {
        List<String> lines = host.lines;
        int at = 0;
        for (String text : expected) {
            while (at < lines.size() && !lines.get(at).contains(text)) {
                at++;
            }
            if (at == lines.size()) {
                fail("no \"" + text + "\" (in order) in " + String.join("\n", lines));
            }
            at++;
        }
    }

    /** How many times Flutter received this call ("channel method arguments"). */
    protected int received(String call) {
        return java.util.Collections.frequency(host.dart().getReceived(), call);
    }

    /** How many printed lines hold the text. */
    protected int count(String text) {
        int n = 0;
        for (String line : host.lines) {
            if (line.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
