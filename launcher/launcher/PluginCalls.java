/*
 * Runs com.lt plugin methods the way their host would, for the launcher. run picks a scenario by
 * command name. Each scenario sets up device state (call log rows, installed packages, granted or
 * denied permissions) and then calls plugin methods through call, which invokes them by reflection
 * on a shared ActivityBase and idles the main looper until a reply comes. Printer counts replies
 * so that call and callLog can tell when none arrived. Services the plugins start and
 * notifications they post are replayed afterwards by runStartedServices, which keeps its place in
 * static counters so each is handled once.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.igexin.sdk.PushManager;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.ListenerPluginBase;
import com.lt.plugin.ReplyCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.SplashFragmentBase;
import com.lt.plugin.applist.AppList;
import com.lt.plugin.calllog.CallLog;
import com.lt.plugin.gtpush.GtPush;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's com.lt plugin calls. It plays the com.lt host: it holds the host activity
 * (ActivityBase), calls plugin methods by name with JSON arguments and a ReplyCallback, registers
 * the push plugin and runs what Android would (started services, the permission dialog's answer,
 * the device's call log and installed packages). Every reply, event and callback is printed with
 * the prefix "[plugin] ".
 *
 * <pre>
 * gtpush [alias] [tag,tag,...] [payload-json]   GtPush commands, then a pushed message
 * calllog [from] [number:type:duration ...]     CallLog.callLog over these rows, permission granted
 * calllog-denied [from]                         CallLog.callLog, the user denies READ_CALL_LOG
 * applist [package:label:versionName:versionCode[:system] ...]
 *                                               AppList.appList without and with include_system
 * splash [adId] [timeout-ms] [showBottom]       SplashFragmentBase.show with a small subclass
 * listener [message]                            ListenerPluginBase setListener / removeListener
 * </pre>
 */
public final class PluginCalls {
    /**
     * Prefix for every line this class prints, so its output stands apart from the Host's lines.
     */
    private static final String P = "[plugin] ";
    /**
     * Shared by all scenarios and rebuilt by activity() once destroyed.
     */
    private static ActivityBase activity;
    /**
     * Index into the list of started services; every intent below it has already been run.
     */
    private static int servicesHandled;
    /**
     * The same kind of index, for posted notifications.
     */
    private static int notificationsShown;
    /**
     * Set once the call log provider is registered, so later calllog commands only replace its
     * rows.
     */
    private static boolean callLogProvider;

    private PluginCalls() {
    }

    /**
     * Returns false for a command it does not know, which lets the launcher report it as unknown.
     * Checked exceptions from a scenario are rethrown wrapped in a RuntimeException, and runtime
     * ones as they are.
     */
    public static boolean run(String command, List<String> args) {
        try {
            return runCommand(command, args);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static boolean runCommand(String command, List<String> args) throws Exception {
        switch (command) {
            case "gtpush":
                gtpush(args);
                return true;
            case "calllog":
                callLog(args, true);
                return true;
            case "calllog-denied":
                callLog(args, false);
                return true;
            case "applist":
                appList(args);
                return true;
            case "splash":
                splash(args);
                return true;
            case "listener":
                listener(args);
                return true;
            default:
                return false;
        }
    }

    // ---- host part ------------------------------------------------------------------------

    private static ActivityBase activity() {
        // A new, fully set up ActivityBase is built on first use and whenever the previous one was
        // destroyed.
        if (activity == null || activity.isDestroyed()) {
            activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        }
        return activity;
    }

    private static void out(String line) {
        System.out.println(P + line);
    }

    private static String arg(List<String> args, int i, String fallback) {
        // An empty word counts as missing, so "" falls back too; for example, arg([], 1, "3000")
        // returns "3000".
        return args.size() > i && !args.get(i).isEmpty() ? args.get(i) : fallback;
    }

    private static void idle() {
        // idle runs only tasks already due, while idleFor also advances the main looper's clock,
        // which delayed posts such as the splash's 3 s finish need.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A callback that prints each reply and counts them. */
    private static final class Printer implements ReplyCallback {
        final String name;
        /**
         * Counts onReply calls; call polls it to stop waiting at the first reply.
         */
        int replies;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onReply(int status, String data, boolean keepCallback) {
            replies++;
            // keepCallback true is shown as "(open)", marking a callback that may reply again.
            out(name + " -> status=" + status + (keepCallback ? " (open)" : "") + " data=" + data);
        }
    }

    /** Calls plugin.method(args, activity, callback) as the host does; waits up to waitMs for a reply. */
    private static Printer call(Object plugin, String method, JSONObject args, long waitMs) throws Exception {
        String name = plugin.getClass().getSimpleName() + "." + method;
        out(name + " " + args);
        Printer printer = new Printer(name);
        // Every plugin method called here must take (JSONObject, ActivityBase, ReplyCallback). A
        // different signature fails with NoSuchMethodException, and an exception thrown inside the
        // method arrives wrapped in InvocationTargetException.
        plugin.getClass().getMethod(method, JSONObject.class, ActivityBase.class, ReplyCallback.class)
                .invoke(plugin, args, activity(), printer);
        long deadline = System.currentTimeMillis() + waitMs;
        // With waitMs 0 the main looper is still idled once, so replies already posted to it are
        // counted. Only longer waits poll every 10 ms of real time.
        idle();
        while (printer.replies == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        if (printer.replies == 0) out(name + " -> (no reply)");
        return printer;
    }

    /** Runs the com.lt services started since the last call, as Android would. */
    private static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started;
        while (servicesHandled < (started = shadowOf(app).getAllStartedServices()).size()) {
            // The post-increment marks this intent as handled before the service runs, so a
            // service that throws is not replayed on the next call.
            Intent intent = started.get(servicesHandled++);
            // Implicit intents and services outside com.lt. are skipped but still counted as
            // handled.
            if (intent.getComponent() == null) continue;
            String cls = intent.getComponent().getClassName();
            if (!cls.startsWith("com.lt.")) continue;
            out("service started: " + cls + " " + extras(intent.getExtras()));
            // Builds the service, runs onCreate, then runs onStartCommand with flags 0 and start
            // id 1, as a single start would.
            Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create().startCommand(0, 1);
            idle();
        }
        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The counter persists between calls, so only notifications posted since the last call are
        // printed.
        for (; notificationsShown < notes.size(); notificationsShown++) {
            Bundle e = notes.get(notificationsShown).extras;
            out("notification: title=" + e.getCharSequence(Notification.EXTRA_TITLE)
                    + " text=" + e.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static String extras(Bundle b) {
        if (b == null) return "{}";
        StringBuilder sb = new StringBuilder("{");
        for (String k : b.keySet()) {
            Object v = b.get(k);
            // Byte array extras are printed as UTF-8 text instead of an array reference.
            if (v instanceof byte[]) v = new String((byte[]) v, StandardCharsets.UTF_8);
            // The separator goes before every entry but the first, since only then is the builder
            // longer than "{".
            sb.append(sb.length() > 1 ? ", " : "").append(k).append('=').append(v);
        }
        return sb.append('}').toString();
    }

    // ---- gtpush -----------------------------------------------------------------------------

    private static void gtpush(List<String> args) throws Exception {
        String alias = arg(args, 0, "user-1");
        String[] tags = arg(args, 1, "news,sports").split(",");
        // The default payload names the alias; with the default alias its content reads "to
        // user-1".
        String payload = arg(args, 2, "{\"notify\":true,\"title\":\"Hello\",\"content\":\"to " + alias
                + "\",\"sound\":\"/sdcard/ding.mp3\",\"message\":\"ding\"}");

        GtPush gt = new GtPush();
        // Registers this instance with ResultSender as the push plugin before the deliveries
        // below.
        ResultSender.setPushPlugin(gt);
        out("GtPush.isSupported -> " + gt.isSupported(activity()));
        // bindAlias runs once before init and again after it, so the output shows both cases.
        call(gt, "bindAlias", new JSONObject().put("alias", alias), 0);
        out("GtPush.init");
        gt.init(activity());
        // Runs the services that init started before any further plugin call.
        runStartedServices();
        call(gt, "setListener", new JSONObject(), 0);
        call(gt, "bindAlias", new JSONObject().put("alias", alias), 0);
        call(gt, "setTag", new JSONObject().put("tags", new JSONArray(Arrays.asList(tags))), 0);
        // A second tag list made of the first tag and an empty string.
        call(gt, "setTag", new JSONObject().put("tags", new JSONArray(Arrays.asList(tags[0], ""))), 0);
        call(gt, "getClientid", new JSONObject(), 0);
        call(gt, "isPushTurnedOn", new JSONObject(), 0);
        call(gt, "turnOffPush", new JSONObject(), 0);
        call(gt, "isPushTurnedOn", new JSONObject(), 0);
        // Delivered while push is turned off; the printed result shows how that delivery is
        // handled.
        out("Getui delivers msg-0 while push is off -> " + PushManager.getInstance()
                .deliverMessage("msg-0", payload.getBytes(StandardCharsets.UTF_8)));
        call(gt, "turnOnPush", new JSONObject(), 0);
        call(gt, "isPushTurnedOn", new JSONObject(), 0);
        call(gt, "setBadge", new JSONObject().put("badge", 3), 0);
        call(gt, "setSilentTime", new JSONObject().put("beginHour", 22).put("duration", 8), 0);
        out("Getui delivers msg-1 " + payload + " -> " + PushManager.getInstance()
                .deliverMessage("msg-1", payload.getBytes(StandardCharsets.UTF_8)));
        // Replays the services and notifications that arose since init, including those from
        // delivering msg-1.
        runStartedServices();
        call(gt, "unBindAlias", new JSONObject().put("alias", alias), 0);
        out("Getui state: " + PushManager.getInstance());
    }

    // ---- calllog ----------------------------------------------------------------------------

    /** The device's call log: rows the launcher puts in place. */
    public static class CallLogRows extends ContentProvider {
        /**
         * Static and shared by every query; access is synchronized on the list both here and in
         * callLog, which refills it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The column order fixes each row's layout: id, type, number, duration, date.
            String[] columns = {Calls._ID, Calls.TYPE, Calls.NUMBER, Calls.DURATION, Calls.DATE};
            MatrixCursor cursor = new MatrixCursor(columns);
            synchronized (rows) {
                // Projection, selection and sort order are ignored, so every query returns all
                // rows.
                for (Object[] row : rows) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void callLog(List<String> args, boolean grant) throws Exception {
        // A non-numeric first word throws NumberFormatException, which run wraps.
        int from = Integer.parseInt(arg(args, 0, "0"));
        // Each spec is "number:type:duration"; without specs, three default rows are used.
        List<String> specs = args.size() > 1 ? args.subList(1, args.size())
                : Arrays.asList("10086:1:65", "13800000000:2:12", "95555:3:0");
        if (!callLogProvider) {
            // Registers the provider under the call log authority, so call log queries reach
            // CallLogRows.
            Robolectric.setupContentProvider(CallLogRows.class, android.provider.CallLog.AUTHORITY);
            callLogProvider = true;
        }
        synchronized (CallLogRows.rows) {
            // Each command replaces the rows rather than adding to them.
            CallLogRows.rows.clear();
            long date = 1700000000000L;
            for (String spec : specs) {
                String[] f = spec.split(":");
                // The id and date come from the count before the add. "10086:1:65" first gives {1,
                // 1, "10086", 65, base date}, and the next spec gets id 2 and the base plus
                // 3,600,000 ms, one hour later.
                CallLogRows.rows.add(new Object[]{CallLogRows.rows.size() + 1, Integer.parseInt(f[1]), f[0],
                        Integer.parseInt(f[2]), date + CallLogRows.rows.size() * 3_600_000L});
            }
            out("device call log: " + CallLogRows.rows.size() + " rows " + specs);
        }
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
            // Waits up to 5000 ms of real time for the reply.
            call(new CallLog(), "callLog", new JSONObject().put("from", from), 5000);
            return;
        }
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        ActivityBase a = activity();
        String name = "CallLog.callLog";
        JSONObject params = new JSONObject().put("from", from);
        out(name + " " + params);
        Printer printer = new Printer(name);
        // Called directly rather than through call, so the permission request can be answered
        // before checking for a reply.
        new CallLog().callLog(params, a, printer);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Only a request the plugin actually made is answered; without one, the plugin is left to
        // reply by itself.
        if (request != null) {
            out("permission dialog " + Arrays.toString(request.requestedPermissions) + " -> user denies");
            int[] results = new int[request.requestedPermissions.length];
            // Every requested permission is answered as denied, as when the user refuses the
            // dialog.
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // A single idle, without call's polling, lets replies already posted to the main looper
        // arrive before the check.
        idle();
        if (printer.replies == 0) out(name + " -> (no reply)");
    }

    // ---- applist ----------------------------------------------------------------------------

    private static void appList(List<String> args) throws Exception {
        // Each spec is "package:label:versionName:versionCode[:system]". Missing parts default to
        // the package name as label, versionName "1.0" and version code 1.
        List<String> specs = !args.isEmpty() ? args
                : Arrays.asList("com.example.notes:Notes:2.1:21", "com.example.maps:Maps:7.0.3:703", "com.example.dialer:Dialer:1.0:1:system");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String spec : specs) {
            String[] f = spec.split(":");
            PackageInfo info = new PackageInfo();
            info.packageName = f[0];
            info.versionName = f.length > 2 ? f[2] : "1.0";
            info.setLongVersionCode(f.length > 3 ? Long.parseLong(f[3]) : 1);
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = f[0];
            info.applicationInfo.nonLocalizedLabel = f.length > 1 ? f[1] : f[0];
            // Only a fifth field equal to "system" marks the package as a system app, as in
            // "com.example.dialer:Dialer:1.0:1:system".
            if (f.length > 4 && "system".equals(f[4])) info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
            shadowOf(pm).installPackage(info);
        }
        out("device packages installed: " + specs);
        // The same packages are listed twice, first without system apps and then with them, so the
        // two replies can be compared.
        call(new AppList(), "appList", new JSONObject().put("include_system", false), 0);
        call(new AppList(), "appList", new JSONObject().put("include_system", true), 0);
    }

    // ---- splash -----------------------------------------------------------------------------

    /** A splash as a plugin author writes one: its "ad" is a text view that closes after 3 s. */
    public static class DemoSplash extends SplashFragmentBase {
        @Override
        protected void fetchSplash(ViewGroup adContainer, String splashAdId, int timeout) {
            out("DemoSplash.fetchSplash adId=" + splashAdId + " timeout=" + timeout);
            // An empty id reports a failed fetch and adds no view; the default splash command
            // passes an empty id.
            if (TextUtils.isEmpty(splashAdId)) {
                out("DemoSplash.setFetchStatus(false)");
                setFetchStatus(false);
                return;
            }
            TextView ad = new TextView(adContainer.getContext());
            ad.setText("splash ad " + splashAdId);
            adContainer.addView(ad);
            out("DemoSplash.setFetchStatus(true)");
            setFetchStatus(true);
            // The posted finish runs on the main looper after 3000 ms of its clock, so only
            // idleFor in splash can bring it about.
            adContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    out("DemoSplash ad finished");
                    finish();
                }
            }, 3000);
        }
    }

    private static void splash(List<String> args) {
        String adId = arg(args, 0, "");
        // Defaults are an empty ad id, a 3000 ms timeout and the bottom shown.
        int timeout = Integer.parseInt(arg(args, 1, "3000"));
        boolean showBottom = Boolean.parseBoolean(arg(args, 2, "true"));
        ActivityBase a = activity();
        out("SplashFragmentBase.show(DemoSplash, showBottom=" + showBottom + ", timeout=" + timeout + ", adId=" + adId + ")");
        SplashFragmentBase.show(a, DemoSplash.class, showBottom, timeout, adId);
        idle();
        splashState(a, "after show");
        idleFor(800);
        splashState(a, "after 800 ms");
        // Waits the longer of 5000 ms and the timeout, plus 1000 ms. The default 3000 ms timeout
        // gives 6000 ms and a timeout of 8000 gives 9000, past both the demo's 3 s finish and the
        // timeout.
        idleFor(Math.max(5000, timeout) + 1000);
        splashState(a, "after the timeout");
    }

    private static void splashState(ActivityBase a, String when) {
        // Looks the fragment up by the tag "splash".
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("splash");
        // A missing fragment, one without a dialog, or a dialog no longer showing all count as
        // closed.
        if (!(f instanceof SplashFragmentBase) || ((SplashFragmentBase) f).getDialog() == null
                || !((SplashFragmentBase) f).getDialog().isShowing()) {
            out("splash " + when + ": closed");
            return;
        }
        View root = f.getView();
        // Reads the ad container, progress bar and bottom views by their com.lt.plugin ids.
        ViewGroup container = root.findViewById(com.lt.plugin.R.id.container);
        out("splash " + when + ": showing, ad views=" + container.getChildCount() + ", progress "
                + (root.findViewById(com.lt.plugin.R.id.progressBar).getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", bottom " + (root.findViewById(com.lt.plugin.R.id.bottom).getVisibility() == View.VISIBLE ? "visible" : "hidden"));
    }

    // ---- listener ---------------------------------------------------------------------------

    /** A listener plugin as a plugin author writes one: echo sends its message to the listener. */
    public static class EchoPlugin extends ListenerPluginBase {
        public void echo(JSONObject params, ActivityBase activity, ReplyCallback callback) {
            // optString gives "" for a missing key, so a call without "message" takes the
            // invalid-params path.
            String message = params.optString("message");
            if (TextUtils.isEmpty(message)) {
                replyInvalidParams(callback);
                return;
            }
            // The listener is notified before the success reply is sent.
            notifyListener("echo", "echo", message);
            replySuccess(callback);
        }
    }

    private static void listener(List<String> args) throws Exception {
        String message = arg(args, 0, "hello");
        EchoPlugin plugin = new EchoPlugin();
        call(plugin, "setListener", new JSONObject(), 0);
        call(plugin, "echo", new JSONObject().put("message", message), 0);
        // An echo without a message, which takes the invalid-params reply.
        call(plugin, "echo", new JSONObject(), 0);
        call(plugin, "removeListener", new JSONObject(), 0);
        // Echo after removeListener, so the output shows what echo does once no listener is set.
        call(plugin, "echo", new JSONObject().put("message", message), 0);
    }
}
