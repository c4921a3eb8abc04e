package com.lt.plugin.calllog;

import android.Manifest;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.JsonUtil;
import com.lt.plugin.PairCallback;
import com.lt.plugin.PluginMethod;
import com.lt.plugin.ReplyCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.calllog.model.CallLogModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CallLog implements PluginMethod {

    public void callLog(JSONObject params, ActivityBase activityBase, ReplyCallback callback) {
        CallLogModel request = JsonUtil.fromJson(params.toString(), CallLogModel.class);
        if (request == null) return;
        // Forces a permission check before the first query attempt.
        request._perm = true;
        queryCallLog(activityBase, request, callback);
    }


    private void queryCallLog(final ActivityBase activity, final CallLogModel request, final ReplyCallback callback) {
        if (request._perm) {
            // Cleared before requesting, so the call after a grant goes straight to the query
            // instead of asking again.
            request._perm = false;
            //检查权限
            activity.requestPermissionSimple(new PairCallback<Boolean, Boolean>() {
                @Override
                public void onResult(Boolean isGranted, Boolean isMust) {
                    if (isGranted) {
                        queryCallLog(activity, request, callback);
                    } else {
                        // A denied permission replies with status 1 and runs no query.
                        ResultSender.sendStatus(1, "隐私权限不足", callback);
                    }
                }
            }, new String[]{Manifest.permission.READ_CALL_LOG});
        } else {
            new CallLogQuery(request, activity, callback).execute();
        }

    }

    /**
     * Runs the query off the main thread and delivers the result on it. Weak references keep the
     * pending work from holding the activity or callback alive.
     */
    private static class CallLogQuery {
        private final CallLogModel request;
        private final WeakReference<ActivityBase> activityRef;
        private final WeakReference<ReplyCallback> callbackRef;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        CallLogQuery(CallLogModel request, ActivityBase activity, ReplyCallback callback) {
            this.request = request;
            activityRef = new WeakReference<>(activity);
            callbackRef = new WeakReference<>(callback);
        }

        private void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // If the activity is already gone, the empty result is sent instead.
                    final String result = queryCallLogs(request, activityRef.get());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ResultSender.sendResult(result, callbackRef.get());
                        }
                    });
                }
            });
            executor.shutdown();
        }

        private String queryCallLogs(final CallLogModel request, final ActivityBase activity) {
            // Returned unchanged when there is no activity or the query yields no cursor.
            String json = "{\"count\":0,\"list\":[]}";
            if (activity == null) return json;
            Cursor cur = activity.getContentResolver().query(Calls.CONTENT_URI,
                    new String[]{Calls._ID, Calls.TYPE, Calls.NUMBER, Calls.DURATION, Calls.DATE},
                    null, null, null);
            if (cur == null) return json;

            StringBuilder sb = new StringBuilder(32768);
            boolean next_id = false;
            // count is the total number of rows in the log, not the number returned in the list.
            int count = cur.getCount();
            int listed = 0;
            sb.append("{\"count\":" + count + ",\"list\":[");
            if (cur.moveToFirst()) {
                int id_col = cur.getColumnIndex(Calls._ID);
                int type_col = cur.getColumnIndex(Calls.TYPE);
                int number_col = cur.getColumnIndex(Calls.NUMBER);
                int duration_col = cur.getColumnIndex(Calls.DURATION);
                int date_col = cur.getColumnIndex(Calls.DATE);

                int index = 0;
                // A negative from is treated as 0.
                final int from = Math.max(request.from, 0);
                Map<String, Object> item = new HashMap<>(4);

                // skip the first "from" rows, then return at most 100 entries
                do {
                    // continue jumps to the while condition, so the cursor still advances past
                    // skipped rows.
                    if (index++ < from) continue;
                    item.put("id", cur.getInt(id_col));
                    item.put("type", cur.getInt(type_col));
                    item.put("number", cur.getString(number_col));
                    item.put("duration", cur.getInt(duration_col));
                    item.put("date", cur.getLong(date_col));
                    if (next_id) sb.append(",");
                    else next_id = true;
                    sb.append(JsonUtil.toJson(item));

                    // Example: with 250 rows and from=120, rows 121 to 220 are returned. With
                    // from=240, only the last 10 are returned.
                    if (++listed >= 100) break;
                } while (cur.moveToNext());
            }
            if (!cur.isClosed()) cur.close();
            sb.append("]}");
            return sb.toString();
        }
    }
}
