/*
 * Exposes the push SDK's PushManager through action methods that each take JSON arguments, the
 * calling activity and a reply callback, call the SDK and answer through ResultSender. init must
 * run first, because it sets the ready flag that every SDK-backed method checks before doing
 * anything. sendEvent forwards a message to the callback stored by setListener. getClientid reads
 * the client id that PushIntentService records. onStop and onStart switch push off and back on
 * around the app's stop and start, sharing the stoppedPush flag.
 */
package com.lt.plugin.gtpush;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.ReplyCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.JsonUtil;
import com.lt.plugin.PushPlugin;
import com.lt.plugin.gtpush.model.BadgeModel;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GtPush implements PushPlugin {
    /**
     * Callback saved by setListener; sendEvent replies through it with code 0, and it stays null
     * until setListener runs.
     */
    private ReplyCallback listener = null;
    /**
     * Set by init; while false, every SDK-backed method returns at once without calling its
     * callback.
     */
    private boolean ready = false;
    /** Whether the stop hook turned push off, so that the start hook turns it on again. */
    private boolean stoppedPush = false;

    public void bindAlias(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        // optString gives an empty alias when the key is missing, and the SDK's boolean result is
        // passed straight back.
        String alias = args.optString("alias");
        boolean ok = PushManager.getInstance().bindAlias(base, alias);
        ResultSender.replyBoolean(ok, callback);
    }

    public void getClientid(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        // Each attempt runs on the main looper, so the reply is delivered on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Retry up to 10 times, once per second, until the client id is available
        final Runnable runnable = new Runnable() {
            private int retryCount = 0;

            public void run() {
                // The id recorded by PushIntentService.onReceiveClientId is preferred; the SDK is
                // asked only while that is still empty.
                String clientid = PushIntentService.clientId;
                if (TextUtils.isEmpty(clientid)) clientid = PushManager.getInstance().getClientid(base);
                // retryCount is checked before it increments, so without an id the reply comes on
                // the eleventh run, about 10 seconds after the first, and may carry an empty or
                // null id.
                if (!TextUtils.isEmpty(clientid) || retryCount++ >= 10) {
                    ResultSender.replyString(clientid, callback);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    @Override
    public void init(Context context) {
        Log.d("YM-GT", "initialize gtPush");

        PushManager pushManager = PushManager.getInstance();
        try {
            // initialize(Context) is looked up by reflection, so a missing or failing method is
            // only logged and ready is still set to true afterwards.
            Method m = pushManager.getClass().getMethod("initialize", new Class[] {Context.class});
            m.invoke(pushManager, context.getApplicationContext());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ready = true;
    }

    public void isPushTurnedOn(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        boolean ret = PushManager.getInstance().isPushTurnedOn(base);
        ResultSender.replyBoolean(ret, callback);
    }

    @Override
    public void sendEvent(String message) {
        ResultSender.reply(0, message, listener, true);
    }

    @Override
    public void onStart(Context context) {
        if (!ready) return;
        if (stoppedPush) PushManager.getInstance().turnOnPush(context);
    }

    @Override
    public void onStop(Context context) {
        if (!ready) return;
        // The state must be read before turnOffPush, otherwise stoppedPush would always be false
        // and onStart would never turn push back on.
        stoppedPush = PushManager.getInstance().isPushTurnedOn(context);
        PushManager.getInstance().turnOffPush(context);
    }

    public void setBadge(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        // Unparsable arguments give a null model and the method returns without replying; a
        // negative badge is clamped to 0.
        BadgeModel model = JsonUtil.fromJson(args.toString(), BadgeModel.class);
        if (model == null) return;
        if (model.badge < 0) model.badge = 0;
        // setHwBadgeNum is the default; oppo and vivo devices use their own method, each looked up
        // by name with a (Context, int) signature.
        String methodName = "setHwBadgeNum";
        // The manufacturer match ignores case, and every other device uses the
        // default method.
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            methodName = "setOPPOBadgeNum";
        } else if ("vivo".equals(Build.MANUFACTURER)) {
            methodName = "setVivoAppBadgeNum";
        }
        PushManager pushManager = PushManager.getInstance();
        try {
            Method m = pushManager.getClass().getMethod(methodName, new Class[] {Context.class, int.class});
            m.invoke(pushManager, base, model.badge);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Replies true even when the reflective lookup or call threw.
        ResultSender.replyBoolean(true, callback);
    }

    public void setListener(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        // Stores the callback without replying to it; a later call replaces it.
        listener = callback;
    }

    public void setSilentTime(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        // optInt gives 0 for a missing beginHour or duration, and both go to the SDK unchanged.
        int beginHour = args.optInt("beginHour");
        int duration = args.optInt("duration");
        boolean ok = PushManager.getInstance().setSilentTime(base, beginHour, duration);
        ResultSender.replyBoolean(ok, callback);
    }

    public void setTag(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        boolean ok = false;
        JSONArray tags = args.optJSONArray("tags");
        if (tags != null && tags.length() > 0) {
            ArrayList<Tag> list = new ArrayList<>(tags.length());
            for (int i = 0; i < tags.length(); i++) {
                String tagValue = tags.optString(i);
                Tag tag = new Tag();
                // Empty or SDK-rejected values are skipped, which leaves list shorter than tags.
                if (TextUtils.isEmpty(tagValue) || !tag.isValidTagValue(tagValue)) continue;
                tag.setName(tagValue);
                list.add(tag);
            }
            // One skipped value fails the whole call: for ["a", "", "b"] list holds 2 of 3
            // entries, the SDK is not called and false is sent; an empty or missing array also
            // replies false.
            if (list.size() == tags.length()) {
                Tag[] array = new Tag[list.size()];
                list.toArray(array);
                // The SDK result counts as success only when it is 0; "sn" is passed as given.
                ok = 0 == PushManager.getInstance().setTag(base, array, "sn");
            }
        }
        ResultSender.replyBoolean(ok, callback);
    }

    /**
     * Neither turnOffPush nor turnOnPush replies to its callback.
     */
    public void turnOffPush(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        PushManager.getInstance().turnOffPush(base);
    }

    public void turnOnPush(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        PushManager.getInstance().turnOnPush(base);
    }

    public void unBindAlias(final JSONObject args, final ActivityBase base, final ReplyCallback callback) {
        if (!ready) return;
        String alias = args.optString("alias");
        // isSelf defaults to true when the key is absent.
        boolean isSelf = args.optBoolean("isSelf", true);
        boolean ok = PushManager.getInstance().unBindAlias(base, alias, isSelf);
        ResultSender.replyBoolean(ok, callback);
    }

}
