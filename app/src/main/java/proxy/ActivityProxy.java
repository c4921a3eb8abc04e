package proxy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.garlaren.ipdsdk.api.IActivityLifeCycle;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.open.act.IPDProxyActivity;

/**
 * Runs an SDK page (an {@link IActivityLifeCycle} named by the intent extra TA) inside
 * IPDProxyActivity, with the theme named by the extra TB, and forwards the activity's lifecycle
 * to it. The page reaches back through {@link #getActivity()} and {@link #showActionBar()}, which
 * it finds by reflection on this object, so both are declared here.
 */
public class ActivityProxy {

    public static final String TAG = "ActivityProxy";

    public final IPDProxyActivity activity;
    public IActivityLifeCycle page;

    public ActivityProxy(IPDProxyActivity activity) {
        this.activity = activity;
    }

    /** No downloaded code is loaded: null lets the activity use its own class loader. */
    public ClassLoader getClassLoader() {
        return null;
    }

    /** Called before the activity's super.onCreate; a throw makes the activity finish. */
    public void onCreate() throws Exception {
        Intent intent = activity.getIntent();
        String target = intent == null ? null : intent.getStringExtra(IActivityLifeCycle.TA);
        if (TextUtils.isEmpty(target)) {
            throw new IllegalStateException("no target page");
        }
        applyTheme(intent.getStringExtra(IActivityLifeCycle.TB));
        Class<?> pageClass = Class.forName(target, true, ActivityProxy.class.getClassLoader());
        page = (IActivityLifeCycle) pageClass.getDeclaredConstructor().newInstance();
        page.handleEvent(this);
        page.onCreate(null);
    }

    /** A null or unknown name keeps the theme the manifest gives the activity. */
    public final void applyTheme(String themeName) {
        if (TextUtils.isEmpty(themeName)) return;
        int themeId = resolveStyle(themeName);
        if (themeId != 0) {
            activity.setTheme(themeId);
        } else {
            Logger.warn(TAG, "theme not found: " + themeName);
        }
    }

    public final int resolveStyle(String name) {
        String[] names = {name, name.replace('.', '_')};
        String[] packages = {activity.getPackageName(), "android"};
        for (String pkg : packages) {
            for (String n : names) {
                int id = activity.getResources().getIdentifier(n, "style", pkg);
                if (id != 0) return id;
            }
        }
        String[] rClasses = {activity.getPackageName() + ".R$style", "androidx.appcompat.R$style"};
        for (String rClass : rClasses) {
            try {
                return Class.forName(rClass).getField(name.replace('.', '_')).getInt(null);
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }

    public IPDProxyActivity getActivity() {
        return activity;
    }

    public void showActionBar() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (page != null) page.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode) {
        return page != null && page.onKeyDown(keyCode);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return page != null && page.onOptionsItemSelected(item);
    }

    /** The page interface has no onStart; its onPostCreate stands for it. */
    public void onStart() {
        if (page != null) page.onPostCreate();
    }

    public void onResume() {
        if (page != null) page.onResume();
    }

    public void onPause() {
        if (page != null) page.onPause();
    }

    public void onRestart() {
        if (page != null) page.onRestart();
    }

    public void onStop() {
        if (page != null) page.onStop();
    }

    public void onDestroy() {
        if (page != null) page.onDestroy();
        page = null;
    }
}
