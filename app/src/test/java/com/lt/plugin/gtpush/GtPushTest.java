/*
 * Tests the GtPush plugin against the push SDK's PushManager under Robolectric: commands sent
 * before and after init, a delivered message reaching the listener, and the push on/off state
 * across an app stop and start. Robolectric only queues service start intents, so
 * runStartedServices takes each queued intent and creates and starts that service by hand. Replies
 * may be posted to the main looper, so reply idles it before reading. ResultSender.setPushPlugin
 * registers the plugin instance before any message is delivered.
 */
package com.lt.plugin.gtpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.Replies;
import com.lt.plugin.ResultSender;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GtPushTest {

    /** Runs the services the push service started, as Android would; returns how many. */
    private static int runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int n = 0;
        Intent intent;
        // getNextStartedService removes the intent it returns, so the loop drains the queue and
        // the count covers only starts made since the last drain.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // No flags and start id 1, as for a first start of the service.
            Robolectric.buildService(c, intent).create().startCommand(0, 1);
            n++;
        }
        return n;
    }

    private static String reply(Replies r) {
        shadowOf(Looper.getMainLooper()).idle();
        return r.last();
    }

    @Test
    public void commandsAndDeliveredMessage() throws Exception {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        GtPush gt = new GtPush();
        ResultSender.setPushPlugin(gt);

        Replies early = new Replies();
        gt.bindAlias(new JSONObject().put("alias", "u1"), activity, early);
        // Before init, bindAlias sends no reply at all.
        assertTrue("no reply before init", early.list.isEmpty());

        gt.init(activity);
        // init starts exactly one service, and running it here lets the later commands reply.
        assertEquals(1, runStartedServices());
        Replies listener = new Replies();
        gt.setListener(new JSONObject(), activity, listener);

        Replies r = new Replies();
        gt.bindAlias(new JSONObject().put("alias", "u1"), activity, r);
        assertEquals("0|true|closed", reply(r));
        gt.setTag(new JSONObject().put("tags", new JSONArray().put("news").put("sports")), activity, r);
        assertEquals("0|true|closed", reply(r));
        // A tag list with an empty string still gives status 0, but the data is false.
        gt.setTag(new JSONObject().put("tags", new JSONArray().put("news").put("")), activity, r);
        assertEquals("0|false|closed", reply(r));
        gt.getClientid(new JSONObject(), activity, r);
        String cid = reply(r).split("\\|")[1];
        assertEquals(PushManager.getInstance().getClientid(activity), cid);
        // The client id in the reply equals the SDK's own id and the one PushIntentService keeps
        // in its static clientId.
        assertEquals(cid, PushIntentService.clientId);
        gt.turnOffPush(new JSONObject(), activity, r);
        gt.isPushTurnedOn(new JSONObject(), activity, r);
        assertEquals("0|false|closed", reply(r));
        gt.turnOnPush(new JSONObject(), activity, r);
        gt.isPushTurnedOn(new JSONObject(), activity, r);
        assertEquals("0|true|closed", reply(r));
        gt.setSilentTime(new JSONObject().put("beginHour", 22).put("duration", 8), activity, r);
        assertEquals("0|true|closed", reply(r));
        gt.setBadge(new JSONObject().put("badge", 3), activity, r);
        assertEquals("0|true|closed", reply(r));
        // A non-numeric badge adds no reply, so the list size is compared instead of reading the
        // last entry.
        int before = r.list.size();
        gt.setBadge(new JSONObject().put("badge", "many"), activity, r);
        assertEquals("bad argument: no reply", before, r.list.size());
        gt.unBindAlias(new JSONObject().put("alias", "u1"), activity, r);
        assertEquals("0|true|closed", reply(r));
        // The commands send nothing to the listener; it only hears about delivered messages.
        assertTrue(listener.list.isEmpty());

        String payload = "{\"notify\":false,\"text\":\"hi\"}";
        // With push on, delivery is accepted and starts one more service, which gives the listener
        // a reply with status 0, kept open, that holds messageId and the unchanged payload.
        assertTrue(PushManager.getInstance().deliverMessage("m1", payload.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, runStartedServices());
        assertEquals(1, listener.list.size());
        String[] event = listener.last().split("\\|");
        assertEquals("0", event[0]);
        assertEquals("open", event[2]);
        JSONObject data = new JSONObject(event[1]);
        assertEquals("m1", data.getString("messageId"));
        assertEquals(payload, data.getString("payload"));

        gt.turnOffPush(new JSONObject(), activity, r);
        // After turnOffPush the SDK refuses delivery.
        assertFalse(PushManager.getInstance().deliverMessage("m2", payload.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void pushIsOnAgainWhenTheAppComesBack() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        GtPush gt = new GtPush();
        gt.init(activity);
        // A stop then start on its own leaves push on, so the next delivery is accepted.
        gt.onStop(activity);
        gt.onStart(activity);

        assertTrue(PushManager.getInstance().deliverMessage("m3", new byte[0]));
        // Push turned off by the caller is not turned back on by the next stop and start.
        gt.turnOffPush(new JSONObject(), activity, null);
        gt.onStop(activity);
        gt.onStart(activity);
        assertFalse("the user's own turnOffPush stays", PushManager.getInstance().deliverMessage("m4", new byte[0]));
    }
}
