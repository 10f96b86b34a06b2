/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * sends a message with no data pairs to showNotification, which uses its notification title and
 * body. Any other message goes to showDataNotification, which reads title, body, type and packId
 * from the data map and adds a tap action. On Android 8.0 and later both paths register a channel
 * before posting, since a notification posted to an unregistered channel is not shown.
 */
package com.evvebex.tamilstickers.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.activity.EntryActivity;
import com.evvebex.tamilstickers.activity.StickerPackDetailsActivity;

import java.util.Map;
import java.util.Random;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Passes the refreshed token only to the superclass; this class neither stores nor sends it.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    private void showNotification(String title, String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same id as the builder below and as the untyped branch of showDataNotification, so
            // both kinds of message post to one channel.
            String CHANNEL_ID = "com.evvebex.tamilstickers";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "Notification",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("New Stickers");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // Values are milliseconds, alternating wait and buzz: no delay, buzz 1000, pause 500,
            // buzz 1000.
            notificationChannel.setVibrationPattern(new long[]{
                    0,
                    1000,
                    500,
                    1000});

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.evvebex.tamilstickers")
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setContentInfo("Info");
        // A new random id for each post means a later message usually adds a notification rather
        // than replacing one posted under the same id.
        notificationManager.notify(new Random().nextInt(),
                builder.build());
    }

    /**
     * The type value both picks the tap target and names the channel. For example, {type:
     * stickerPack, packId: p1} creates channel stickerPack and opens StickerPackDetailsActivity
     * with packId p1, while any other type opens EntryActivity.
     */
    private void showDataNotification(Map<String, String> data) {
        String title = data.get("title");
        String message = data.get("body");
        // A message without a type opens the app, on the app's general channel.
        String type = data.containsKey("type") ? data.get("type") : "com.evvebex.tamilstickers";

        Intent resultIntent;
        switch (type) {
            case "stickerPack":
                resultIntent = new Intent(this, StickerPackDetailsActivity.class);
                resultIntent.putExtra("from", "Notification");
                resultIntent.putExtra("packId", data.get("packId"));
                break;
            default:
                resultIntent = new Intent(this, EntryActivity.class);
                break;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    type,
                    "Notification",
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationChannel.setDescription("New Stickers");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 1000});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The random request code keeps each PendingIntent distinct. With FLAG_UPDATE_CURRENT, two
        // notifications sharing a code and equal intents would share one PendingIntent whose
        // extras the newest overwrites, so tapping the older pack notification would open the
        // newer packId.
        PendingIntent resultPendingIntent = TaskStackBuilder.create(
                getApplicationContext())
                .addNextIntentWithParentStack(resultIntent)
                .getPendingIntent(new Random().nextInt(), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, type)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setContentInfo(type);
        notificationManager.notify(new Random().nextInt(), builder.build());
    }

    /**
     * An empty data map is read as a notification-payload message; any data pair sends the message
     * down the data path even if it also has a notification part.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().isEmpty()) {
            showNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody());
        } else {
            showDataNotification(remoteMessage.getData());
        }
    }
}
