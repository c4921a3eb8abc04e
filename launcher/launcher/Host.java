package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dl.AdEventPlugin;
import io.flutter.embedding.engine.DartExecutor;
import ipdserver.ConfigServer;
import plus.H50DA80B5.MainActivity;

/**
 * Plays Android's part around the app under Robolectric, for the launcher and the tests: it
 * starts the stand-in config server before the app boots, opens each screen that the app starts,
 * closes each that finishes, plays videos through the media shadows and records every line it
 * prints (screens, Toasts, callbacks).
 */
public class Host {

    /** How long the device's videos last. */
    public static final int VIDEO_MS = 15000;

    private static ConfigServer server;
    private static Host current;

    public final List<String> lines = new ArrayList<>();
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int toasts;

    /** Starts the config server once; call it before the app boots (in @BeforeClass). */
    public static synchronized void startServer() {
        if (server == null) {
            try {
                server = ConfigServer.start(new File("../stubs/ipdserver/config"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Host() {
        current = this;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
    }

    /** A script that the app sends to a page (see PageShadow). */
    static void pageReceives(String script) {
        if (current != null) {
            current.print("page receives " + script);
        }
    }

    public void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    /**
     * Waits (in real time, the fetch runs on its own thread) until the SDK has initialised. The
     * SDK is a process-wide singleton while Robolectric makes a new app for each test: an SDK
     * still bound to an earlier test's app is initialised again for this one, as the app's own
     * start would in a new process.
     */
    public boolean awaitInit(long timeoutMs) {
        IPDImpl sdk = IPDImpl.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        if (sdk.initConfig != null && sdk.getAppContext() != app) {
            sdk.initialized = false;
            IPD.init(app, sdk.initConfig);
        }
        long end = System.currentTimeMillis() + timeoutMs;
        while (IPD.getLoadManager() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        return IPD.getLoadManager() != null;
    }

    public MainActivity startMain() {
        return show(Robolectric.buildActivity(MainActivity.class)).get();
    }

    /** Opens a screen that the launcher itself starts (the app's launcher screen, a host screen). */
    public <A extends Activity> ActivityController<A> show(ActivityController<A> controller) {
        screens.add(controller);
        print("screen opened: " + controller.get().getClass().getSimpleName());
        return controller.setup();
    }

    public DartExecutor dart() {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() instanceof MainActivity) {
                return ((MainActivity) controller.get()).getFlutterEngine().getDartExecutor();
            }
        }
        throw new IllegalStateException("MainActivity is not open");
    }

    /** A call from Dart into the app's channel, with the arguments {"adId", "userId"}. */
    public void flutter(String method, String adId, String userId) {
        Map<String, Object> args = new HashMap<>();
        args.put("adId", adId);
        args.put("userId", userId);
        print("Flutter calls " + method + " " + args + ": " + dart().invokeFromDart(AdEventPlugin.CHANNEL, method, args));
    }

    /**
     * Lets the app run for virtualMs of its clock: the main looper advances in 100 ms steps while
     * background threads get real time; screens that the app starts are opened, finished ones
     * closed, and new Toasts printed.
     */
    public void pump(long virtualMs) {
        for (long t = 0; t < virtualMs; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
            followScreens();
        }
    }

    public void followScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        if (shown.size() > toasts) {
            toasts = shown.size();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                print("screen closed: " + controller.get().getClass().getSimpleName());
                screens.remove(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void open(Intent intent) {
        if (intent.getComponent() == null) {
            print("system screen: " + intent.getAction());
            return;
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
            screens.add(controller);
            String target = intent.getStringExtra("TA");
            print("screen opened: " + screen.getSimpleName() + (target != null ? " (" + target.substring(target.lastIndexOf('.') + 1) + ")" : ""));
            controller.setup();
            showWindow(controller.get());
        } catch (ClassNotFoundException e) {
            print("no such screen: " + intent.getComponent().getClassName());
        }
    }

    /** The device shows the screen's window (Robolectric leaves its visibility at GONE). */
    public void showWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWindowVisibility() != View.VISIBLE) {
            decor.dispatchWindowVisibilityChanged(View.VISIBLE);
        }
    }

    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** Clicks the top screen's view with this id name (in the app's resources). */
    public void click(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            print("no view " + idName + " on " + activity.getClass().getSimpleName());
            return;
        }
        view.performClick();
    }

    /** Clicks the top screen's view that shows this text. */
    public void tap(String text) {
        View view = findText(top().getWindow().getDecorView(), text);
        if (view == null) {
            print("no view shows " + text);
            return;
        }
        view.performClick();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Back key, as the device sends it. */
    public void back() {
        Activity activity = top();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The action bar's Up button on the top screen. */
    public void up() {
        MenuItem home = new RoboMenuItem(android.R.id.home);
        top().onOptionsItemSelected(home);
    }

    /**
     * Calls a method of a JS bridge object that the top screen's WebView holds under name, as the
     * page's script would.
     */
    public void callBridge(String name, String method, Object... args) {
        WebView webView = find(top().getWindow().getDecorView(), WebView.class);
        Object bridge = webView == null ? null : shadowOf(webView).getJavascriptInterface(name);
        if (bridge == null) {
            print("no JS object " + name);
            return;
        }
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    print("page calls " + name + "." + method + Arrays.toString(args) + ": " + candidate.invoke(bridge, args));
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    print("page call failed: " + (e.getCause() != null ? e.getCause() : e));
                }
                return;
            }
        }
        print("no method " + name + "." + method);
    }

    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
