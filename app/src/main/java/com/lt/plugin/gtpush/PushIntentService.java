/*
 * Receives push SDK callbacks as a GTIntentService. onReceiveClientId stores the client id in the
 * static clientId field, which GtPush.getClientid reads. Pass-through messages and arrived
 * notification messages are wrapped as JSON with messageId and payload and handed to the push
 * plugin's sendEvent. A pass-through payload that parses as a JSON object can also start a sound
 * through AudioPlayerService and then show a local notification or open a URL. Clicking an SDK
 * notification launches the app.
 */
package com.lt.plugin.gtpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lt.audioplayer.AudioPlayerService;
import com.lt.plugin.ResultSender;
import com.lt.plugin.JsonUtil;

import org.json.JSONObject;

public class PushIntentService extends GTIntentService implements DeviceTokenListener {

    /**
     * Channel id used both to create the channel on Android 8.0+ and to build each notification.
     */
    private static final String channelId = "com.ym.app";

    /**
     * Incremented before each notify, so notifications get ids 1, 2, 3 and do not replace one
     * another while this instance lives.
     */
    private int notificationCount = 0;
    /**
     * Runs the delayed URL launch on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Package-private so GtPush.getClientid can read it; null until the SDK reports an id.
     */
    static String clientId;

    public PushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientid) {
        Log.d("YM-GeTui", "ClientId:" + clientid);
        clientId = clientid;
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d(TAG, "[PushIntentService] 接收到推送下来的消息 messageId: " + msg.getMessageId() );
        byte[] payload = msg.getPayload();
        // Stays empty when the payload is null, which ends the method once the event has been
        // sent.
        String payloadText = "";
        try {
            final JSONObject json = new JSONObject();
            json.put("messageId", msg.getMessageId());
            if (payload != null) {
                // Bytes are decoded with the platform default charset.
                payloadText = new String(payload);
            }
            json.put("payload", payloadText);
            // The raw event is forwarded first, so the plugin gets it even if the payload is not
            // JSON.
            ResultSender.getPushPlugin().sendEvent(json.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(payloadText)) return;
        try {
            // A payload that is not a JSON object throws here and is only logged, so neither sound
            // nor notification follows.
            final JSONObject json = new JSONObject(payloadText);
            // Sound starts before the notification is shown.
            playSound(json);
            showNotification(context, json);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        // 通知栏消息到达
        try {
            final JSONObject json = new JSONObject();
            json.put("messageId", gtNotificationMessage.getMessageId());
            // The notification content is sent as payload, in the same shape as pass-through
            // messages.
            json.put("payload", gtNotificationMessage.getContent());
            ResultSender.getPushPlugin().sendEvent(json.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the app through JsonUtil.launchApp with no URI.
     */
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        // 通知栏消息被点击
        JsonUtil.launchApp(context, null);
    }

    private void playSound(JSONObject json) {
        // Only a non-empty sound value starts playback; message defaults to an empty string when
        // missing.
        if (json == null || !json.has("sound")) return;
        String sound = json.optString("sound");
        if (TextUtils.isEmpty(sound)) return;
        Log.d("YM", sound);
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.putExtra("k_MediaPath", sound);
        intent.putExtra("k_Message", json.optString("message"));
        intent.putExtra("k_ClickToRemoveNotification", true);
        // From Android 8.0 a service started from the background must go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showNotification(Context context, JSONObject json) {
        // Without a notify key, a non-empty url is opened by launching the app with that URI after
        // 1 second and nothing is shown; with notify false nothing happens at all.
        if (!json.has("notify")) {
            String url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        JsonUtil.launchApp(context, uri);
                    }
                }, 1000);
            }
            return;
        }
        if (!json.optBoolean("notify", false)) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // A null NotificationManager ends the method without notifying.
        if (manager == null) return;

        String title = json.optString("title");
        String content = json.optString("content");
        Intent action = null;
        int iconId = 0;

        try {
            action = JsonUtil.getLaunchIntent(context, null);
            // Without a launch intent there is nothing for the notification to open, so the method
            // returns.
            if (action == null) return;

            PackageManager pm = context.getPackageManager();

            String url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                action.setData(Uri.parse(url));
            }

            // App info supplies the small icon and, when title is empty, a fallback title: the
            // label resource if labelRes is above 0, otherwise the non-localized label.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            iconId = pi.applicationInfo.icon;
            if (TextUtils.isEmpty(title)) {
                int labelRes = pi.applicationInfo.labelRes;
                if (labelRes > 0) {
                    title = context.getResources().getString(labelRes);
                } else {
                    title = pi.applicationInfo.nonLocalizedLabel.toString();
                }
            }

        } catch (Exception ex) {
            // A failure here is only logged, and the notification is still built with whatever
            // icon, title and action were set before it.
            ex.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0, so the channel is created there before every
            // notification.
            NotificationChannel channel = new NotificationChannel(channelId, "app.example", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        // Tapping sends action through an immutable PendingIntent, and auto-cancel removes the
        // notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
                .setContentTitle(title)
                .setContentText(content == null ? "" : content)
                .setSmallIcon(iconId)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(++notificationCount, builder.build());
    }

    public void onReceiveDeviceToken(Context context, String deviceToken) {
        // The device token is only logged.
        Log.d("YM-GeTui", "DeviceToken:" + deviceToken);
    }
}
