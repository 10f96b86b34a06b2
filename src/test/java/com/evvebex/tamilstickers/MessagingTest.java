/*
 * Tests of the push-message service. A notification message shows its title and body, and a
 * stickerPack message opens the pack named by packId. A message of another type, or with none,
 * opens the launcher. The receive helper turns key-value pairs into a RemoteMessage, clears
 * earlier notifications and calls the service directly, so each call returns only its own
 * notifications. The tapped helper recovers the intent held in a notification's PendingIntent.
 * These tests check that a pack screen opened from a notification, and the screen under it in the
 * stack, both start.
 */
package com.evvebex.tamilstickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvebex.tamilstickers.activity.EntryActivity;
import com.evvebex.tamilstickers.activity.StickerPackDetailsActivity;
import com.evvebex.tamilstickers.service.NotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class MessagingTest extends AppTestCase {
    /**
     * JUnit builds a fresh test instance for each test, so every test gets its own service.
     */
    private final NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

    /** The notifications shown for this message alone. */
    private List<Notification> receive(String... keysAndValues) {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first leaves only this message's notifications, so get(0) is the one just
        // shown.
        notifications.cancelAll();
        Bundle message = new Bundle();
        // Arguments come as key, value pairs, so their count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(message));
        return shadowOf(notifications).getAllNotifications();
    }

    private static Intent tapped(Notification notification) {
        // For a pack message, this is the intent of the details screen that opens on a tap.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationMessageShowsItsTitleAndBody() {
        // Token handling runs first; the test only needs it to return.
        service.onNewToken("token");
        // gcm.n.e set to 1 marks the bundle as a notification message, which carries its title and
        // body under the gcm.n. keys.
        Notification shown = receive("gcm.n.e", "1", "gcm.n.title", "New stickers", "gcm.n.body", "Try them").get(0);
        assertEquals("New stickers", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void stickerPackMessageOpensThatPackAndOthersOpenTheApp() throws Exception {
        storeSamplePacks();
        // The details screen looks up pack 2 among the stored packs.
        Notification shown = receive("title", "Rajini", "body", "New pack", "type", "stickerPack", "packId", "2").get(0);
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, tapped(shown)).setup().get();
        assertEquals("Rajini Punch Dialogues", text(details, R.id.pack_name));
        // Opening the pack also saves its tray icon.
        waitFor(() -> new File(context.getFilesDir(), "stickers_asset/2/tray/tray.png").exists());
        // Back from the details screen starts the stack's first screen, which takes no extras.
        Intent first = shadowOf(shown.contentIntent).getSavedIntents()[0];
        // Building the screen from the saved class name is the whole check; no assertion follows.
        Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first).setup();

        // A message of any type other than stickerPack, or with no type at all, sends the tap to
        // EntryActivity.
        Intent other = tapped(receive("title", "Hello", "body", "News", "type", "news").get(0));
        assertEquals(EntryActivity.class.getName(), other.getComponent().getClassName());
        Intent untyped = tapped(receive("title", "Hello", "body", "News").get(0));
        assertEquals(EntryActivity.class.getName(), untyped.getComponent().getClassName());
    }

    @Test
    public void eachPackNotificationKeepsItsOwnPack() {
        Notification older = receive("title", "Vadivelu", "body", "New pack", "type", "stickerPack", "packId", "1").get(0);
        // The second pack notification must not overwrite the first one's PendingIntent extras, so
        // tapping the older notification still opens pack 1.
        receive("title", "Rajini", "body", "New pack", "type", "stickerPack", "packId", "2");
        assertEquals("1", tapped(older).getStringExtra("packId"));
    }
}
