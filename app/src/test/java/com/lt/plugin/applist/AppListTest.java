/*
 * Installs fake packages through Robolectric's shadow package manager and calls AppList.appList
 * with include_system off and then on. The install helper builds a PackageInfo with a label,
 * version name, long version code and an optional system flag. The list helper runs the plugin,
 * requires status 0 and turns the JSON array reply into a map keyed by package name. The test
 * checks the fields of a user app and that the system app shows up only when asked for.
 */
package com.lt.plugin.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.Replies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppListTest {

    private static void install(ActivityBase activity, String pkg, String label, String ver, long code, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = ver;
        // The plugin reports this as ver_code; 21 in comes back as 21.
        info.setLongVersionCode(code);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel supplies the name field without a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is the only difference between the dialer and the notes app, so it decides
        // whether include_system false leaves the dialer out.
        if (system) info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static Map<String, JSONObject> list(ActivityBase activity, boolean includeSystem) throws Exception {
        Replies replies = new Replies();
        new AppList().appList(new JSONObject().put("include_system", includeSystem), activity, replies);
        // A Replies entry is status|data|open-or-closed, so splitting on the escaped pipe puts the
        // status at index 0 and the JSON at index 1; this relies on the JSON holding no pipe.
        String[] reply = replies.last().split("\\|");
        assertEquals("0", reply[0]);
        JSONArray array = new JSONArray(reply[1]);
        Map<String, JSONObject> byPackage = new HashMap<>();
        // Keyed by package, so a package listed twice would keep only its last entry.
        for (int i = 0; i < array.length(); i++) byPackage.put(array.getJSONObject(i).getString("package"), array.getJSONObject(i));
        return byPackage;
    }

    @Test
    public void listsInstalledPackagesWithAndWithoutSystem() throws Exception {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        install(activity, "com.example.notes", "Notes", "2.1", 21, false);
        install(activity, "com.example.dialer", "Dialer", "1.0", 1, true);

        Map<String, JSONObject> user = list(activity, false);
        JSONObject notes = user.get("com.example.notes");
        assertEquals("Notes", notes.getString("name"));
        assertEquals("2.1", notes.getString("ver_name"));
        assertEquals(21, notes.getLong("ver_code"));
        assertFalse(notes.getBoolean("system"));
        // Left out because it is flagged as a system app and include_system is false.
        assertFalse(user.containsKey("com.example.dialer"));

        Map<String, JSONObject> all = list(activity, true);
        assertTrue(all.get("com.example.dialer").getBoolean("system"));
        assertEquals("Dialer", all.get("com.example.dialer").getString("name"));
        // Comparing sizes rather than fixed counts means packages already present before the test
        // don't matter; the dialer is the only extra entry.
        assertEquals(user.size() + 1, all.size());
    }
}
