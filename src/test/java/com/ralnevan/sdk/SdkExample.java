/*
 * Every stage waits with SdkRun.await before reading a result; await pumps the main looper and
 * runs the services the app started until its condition holds. It gives up after 10 seconds
 * without throwing, so a print can show what is missing. The finally block stops the host routing
 * even when a wait or a print throws.
 */
package com.ralnevan.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's example, not a test: the host app's part, run under Robolectric with the push server
 * stand-in. It builds the manager, registers, delivers one push and opens the inbox, printing
 * what came back. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void example() throws Exception {
        SdkRun run = new SdkRun().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The constructor writes the app key, sender id, package name and icon to preferences
            // and makes sure an installation id exists, all before register runs.
            RalnevanNotificationManager manager = new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42",
                    nl.cylatro.SuperDeals.R.drawable.icon);
            manager.register();
            // Both sides must agree: the registration id is saved locally, and the server holds a
            // device under this installation id.
            SdkRun.await(() -> RalnevanPreferences.getRegistrationId(app).length() > 0
                    && run.push.devices.containsKey(RalnevanPreferences.getInstallationId(app)));
            System.out.println("Registered: " + run.push.devices.get(RalnevanPreferences.getInstallationId(app)));

            // The extras mark a rich notification whose data is the message id, and they give the
            // title and text that the notification shows.
            SdkRun.deliver(new Intent()
                    .putExtra("com.ralnevan.sdk.NOTIF_ACTION_TYPE", "com.ralnevan.sdk.RICH_NOTIF")
                    .putExtra("com.ralnevan.sdk.NOTIF_ACTION_DATA", "rn-1001")
                    .putExtra("com.ralnevan.sdk.NOTIFICATION_TITLE", "Weekend deals")
                    .putExtra("com.ralnevan.sdk.NOTIFICATION_CONTENT", "Extra deals this weekend"));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            SdkRun.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
            for (Notification posted : shadowOf(notifications).getAllNotifications()) {
                System.out.println("Notification: " + posted.tickerText + " opens "
                        + shadowOf(posted.contentIntent).getSavedIntent());
            }

            // setup takes the activity through create, start and resume. Its list adapter appears
            // only once the messages have loaded, hence the wait.
            RichNotificationInboxActivity inbox = Robolectric.buildActivity(RichNotificationInboxActivity.class).setup().get();
            SdkRun.await(() -> inbox.getListAdapter() != null);
            for (Object message : RichNotificationInboxActivity.notifList) {
                RichNotification rn = (RichNotification) message;
                System.out.println("Inbox: " + rn.getMid() + " " + rn.getSubject() + " (" + rn.getDate() + ")");
            }
        } finally {
            run.stop();
        }
    }
}
