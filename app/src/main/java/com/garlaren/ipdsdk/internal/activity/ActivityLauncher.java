/*
 * Builds the intents that open the SDK's internal screens, and both of them are routed through
 * IPDProxyActivity. The real screen class travels as the "TA" extra and a theme name as "TB", so
 * the proxy decides what it hosts. The reward ad copies the caller's bundle as it is, while the
 * web screen packs its four strings under the keys "a" to "d".
 */
package com.garlaren.ipdsdk.internal.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.garlaren.ipdsdk.open.act.IPDProxyActivity;

public class ActivityLauncher {

    // "TA" carries the target class name and "TB" the theme for the proxy activity
    public static void startRewardAd(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("TA", RewardAdActivity.class.getName());
        intent.setComponent(new ComponentName(activity, IPDProxyActivity.class));
        intent.putExtra("TB", "Theme.AppCompat.NoActionBar");
        activity.startActivity(intent);
    }

    /**
     * The keys "a" to "d" are the ones WebActivity.initContent reads back. The theme may be null,
     * which is what the reward ad's click path passes.
     */
    public static void startWebActivity(Activity activity, String url, String js, String jsad, String uuid, String theme) {
        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("a", url);
        bundle.putString("b", js);
        bundle.putString("c", jsad);
        bundle.putString("d", uuid);
        intent.putExtras(bundle);
        // The constructor already set the component to WebActivity, so its class name is recorded
        // here before the next step swaps in the proxy.
        if (intent.getComponent() != null) {
            intent.putExtra("TA", intent.getComponent().getClassName());
        }
        intent.setComponent(new ComponentName(activity, IPDProxyActivity.class));
        intent.putExtra("TB", theme);
        activity.startActivity(intent);
    }
}
