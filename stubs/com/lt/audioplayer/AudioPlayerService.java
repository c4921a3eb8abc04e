// Stand-in for the com.lt host framework's audio player service (com.lt.audioplayer): started with the
// media to play (k_MediaPath), the text of its notification (k_Message) and whether a tap removes that
// notification (k_ClickToRemoveNotification). It goes to the foreground with that notification, logs the
// media it would play, and stops.
package com.lt.audioplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class AudioPlayerService extends Service {
    private static final String CHANNEL_ID = "audio_player";
    private static final int NOTIFICATION_ID = 0x4150;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent == null ? null : intent.getStringExtra("k_MediaPath");
        String message = intent == null ? null : intent.getStringExtra("k_Message");
        boolean clickToRemove = intent != null && intent.getBooleanExtra("k_ClickToRemoveNotification", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "audio", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(path == null ? "" : path)
                .setContentText(message == null ? "" : message)
                .setAutoCancel(clickToRemove)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        Log.i("AudioPlayerService", "play " + path);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
