package launcher;

import com.garlaren.ipdsdk.IPD;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start under Robolectric: Android boots MainApplication (which initialises the SDK
 * against the stand-in config server) and MainActivity, then the commands of the system property
 * "run" (separated by ';') are carried out in order and everything that follows is printed.
 *
 * <pre>
 * flutter METHOD ADID [USERID]   a Flutter call on the "ad-event" channel (splash-ad, insert-ad,
 *                                reward-video-ad)
 * click IDNAME | tap TEXT | back | up
 *                                a tap on a view (by id, or by the text it shows) of the top
 *                                screen, Back, the action bar's Up
 * wait MS                        lets the app run MS more milliseconds of its clock
 * h5 reward | h5 event NAME | h5 close
 *                                the H5 page's script: a reward, a behaviour event, exit
 * h5 call OBJECT METHOD [ARG...] the page's script calls a method of a JS object of the top
 *                                screen's WebView (whole numbers passed as int); prints its result
 * loadBannerAd POSID, loadNativeAdList POSID, ...   an SDK call (see SdkCalls)
 * gtpush, calllog, applist, splash, listener ...    a com.lt plugin call (see PluginCalls)
 * </pre>
 * Every script that the app sends to a page is printed as the page receives it. With -Dlog=true
 * the app's log is printed too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class Launcher {

    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    @Test
    public void run() {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        Host host = new Host();
        boolean ready = host.awaitInit(20000);
        host.print("SDK init: " + (ready ? "success" : "failed " + ShadowLog.getLogsForTag("init")));
        host.startMain();
        host.pump(500);
        SdkCalls sdk = new SdkCalls(host);
        for (String command : System.getProperty("run", "").split(";")) {
            List<String> words = new ArrayList<>(Arrays.asList(command.trim().split("\\s+")));
            if (words.get(0).isEmpty()) {
                continue;
            }
            host.print("> " + command.trim());
            String verb = words.remove(0);
            String first = words.isEmpty() ? "" : words.get(0);
            switch (verb) {
                case "flutter":
                    host.flutter(first, words.size() > 1 ? words.get(1) : "", words.size() > 2 ? words.get(2) : "u1");
                    break;
                case "click":
                    host.click(first);
                    break;
                case "tap":
                    host.tap(command.trim().substring(4).trim());
                    break;
                case "back":
                    host.back();
                    break;
                case "up":
                    host.up();
                    break;
                case "wait":
                    host.pump(Long.parseLong(first));
                    break;
                case "h5":
                    h5(host, words);
                    break;
                default:
                    if (!sdk.run(verb, first) && !PluginCalls.run(verb, words)) {
                        host.print("unknown command: " + verb);
                    }
                    break;
            }
            host.pump(3000);
        }
    }

    private static void h5(Host host, List<String> words) {
        String name = words.size() > 1 ? words.get(1) : "";
        switch (words.isEmpty() ? "" : words.get(0)) {
            case "reward":
                host.callBridge("ZjJSAdSdk", "onZjAdReward", "h5", 1);
                break;
            case "event":
                host.callBridge("ZjJSAdSdk", "onZjUserBehavior", "h5", name);
                break;
            case "call":
                List<Object> args = new ArrayList<>();
                for (String word : words.subList(Math.min(3, words.size()), words.size())) {
                    args.add(word.matches("-?\\d+") ? (Object) Integer.valueOf(word) : word);
                }
                host.callBridge(name, words.size() > 2 ? words.get(2) : "", args.toArray());
                break;
            default:
                host.callBridge("ActivityHelper", "exit");
                break;
        }
    }
}
