/*
 * Registers a content provider under the call log authority and calls CallLog.callLog with the
 * permission granted, with it denied, and with a bad argument. The provider returns the same three
 * rows for every query. JUnit makes a new test instance for each test, so each one starts with an
 * empty Replies. The granted case is awaited by sleeping and idling the main looper in turn for up
 * to five seconds. The denied case answers the plugin's permission request by hand.
 */
package com.lt.plugin.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.Replies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallLogTest {

    /** The device's call log: three calls. */
    public static class Rows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores projection, selection and sort order, so every query sees all three rows in
            // this order whatever the plugin asks for.
            MatrixCursor c = new MatrixCursor(new String[]{Calls._ID, Calls.TYPE, Calls.NUMBER, Calls.DURATION, Calls.DATE});
            c.addRow(new Object[]{1, Calls.INCOMING_TYPE, "10086", 65, 1700000000000L});
            c.addRow(new Object[]{2, Calls.OUTGOING_TYPE, "13800000000", 12, 1700003600000L});
            c.addRow(new Object[]{3, Calls.MISSED_TYPE, "95555", 0, 1700007200000L});
            return c;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityBase activity;
    private final Replies replies = new Replies();

    @Before
    public void setUp() {
        // Binding Rows to CallLog.AUTHORITY makes the plugin's call log queries resolve to it.
        Robolectric.setupContentProvider(Rows.class, android.provider.CallLog.AUTHORITY);
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    @Test
    public void listsRowsFromOffset() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // from 1 skips the first row: the reply still counts 3 rows but lists only rows 2 and 3.
        new CallLog().callLog(new JSONObject().put("from", 1), activity, replies);
        long deadline = System.currentTimeMillis() + 5000;
        // Checks every 10 ms and idles the main looper each time so posted replies can run, then
        // stops after 5 s; if nothing arrived, replies.last() is null and the split below throws.
        while (replies.list.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] reply = replies.last().split("\\|");
        assertEquals("0", reply[0]);
        JSONObject result = new JSONObject(reply[1]);
        // count is the total number of rows, not the length of the returned list.
        assertEquals(3, result.getInt("count"));
        JSONArray list = result.getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("13800000000", list.getJSONObject(0).getString("number"));
        assertEquals(Calls.OUTGOING_TYPE, list.getJSONObject(0).getInt("type"));
        assertEquals(12, list.getJSONObject(0).getInt("duration"));
        // The second item is row 3, the missed call, and its date comes through unchanged as epoch
        // milliseconds.
        assertEquals(3, list.getJSONObject(1).getInt("id"));
        assertEquals(1700007200000L, list.getJSONObject(1).getLong("date"));
    }

    @Test
    public void permissionDeniedRepliesStatus1() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        new CallLog().callLog(new JSONObject().put("from", 0), activity, replies);
        // With the permission denied the plugin asks for it, and the test reads that request back
        // so it can answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALL_LOG, request.requestedPermissions[0]);
        // Answers with the same request code and a denial, as the system would after the user
        // refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A denial gives status 1 with the plugin's fixed message and closes the callback.
        assertEquals("1|隐私权限不足|closed", replies.last());
    }

    @Test
    public void badArgumentGetsNoReply() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // A non-numeric from gets no reply at all, neither success nor error. The 100 ms sleep and
        // the idle give any queued reply a chance to arrive before the check.
        new CallLog().callLog(new JSONObject().put("from", "first"), activity, replies);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.list.isEmpty());
    }
}
