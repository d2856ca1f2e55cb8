/*
 * setUp gives each test a fresh run. The test then drives one SDK job through the notification
 * manager, a delivered push, an activity or a broadcast. It checks the result against the server's
 * recorded devices, events and locations, against Robolectric's shadows of alarms, notifications,
 * broadcasts and started activities, or against the SDK's preferences and database. The SDK does
 * its work on worker threads and services, so checks wait through SdkRun.await, or through settle
 * when nothing should happen.
 */
package com.ralnevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** S1 to S6: the push SDK's jobs, each from its start, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Rebuilt by setUp before every test; tearDown stops the run afterwards.
     */
    private SdkRun run;
    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun().start();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the given action, or null when
     * there is none. Tests treat non-null as meaning the alarm is scheduled.
     */
    private ScheduledAlarm alarmFor(String action) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Scans every broadcast the app has sent for a NOTIFIER broadcast whose FEEDBACK_KEY extra
     * equals status. This is how the SDK reports how registration went.
     */
    private boolean fedBack(String status) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.ralnevan.sdk.NOTIFIER".equals(sent.getAction()) && status.equals(sent.getStringExtra("FEEDBACK_KEY"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the rows of the stats cursor, then closes both the cursor and the database, which is
     * opened again on each call.
     */
    private int stats() {
        NotificationDatabase db = new NotificationDatabase(app).open();
        Cursor c = db.getStats();
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void registerRegistersTheDeviceWithTheServer() throws Exception {
        // register starts the C2DM request on a worker thread. Each await pass then runs the
        // started services, which delivers the C2DM answer that leads to the server registration.
        new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42", android.R.drawable.sym_def_app_icon).register();

        assertTrue(SdkRun.await(() -> fedBack("com.ralnevan.sdk.SDK_REGISTERED")));
        // The server keys devices by installation id, and the registration id it received must
        // equal the one saved locally.
        JSONObject device = run.push.devices.get(RalnevanPreferences.getInstallationId(app));
        assertEquals(SdkRun.APP_KEY, device.getString("appKey"));
        assertEquals(RalnevanPreferences.getRegistrationId(app), device.getString("registrationId"));
        assertTrue(app.getSharedPreferences("RALNEVAN_SDK_DATA", 0).getBoolean("REGISTERD_WITH_RALNEVAN", false));
        // A stats upload alarm is scheduled once registration succeeds.
        assertNotNull(alarmFor("com.ralnevan.sdk.STATS_UPDATE"));
    }

    @Test
    public void refusedRegistrationRetriesWithADoublingBackoff() throws Exception {
        // An empty app key makes the server refuse the device.
        new RalnevanNotificationManager(app, "", "sender-42", android.R.drawable.sym_def_app_icon).register();
        assertTrue(SdkRun.await(() -> alarmFor("com.ralnevan.sdk.REG_RETRY") != null));
        // The first backoff is 10000 ms.
        assertEquals(10000L, app.getSharedPreferences("RALNEVAN_SDK_DATA", 0).getLong("BACKOFF_TIME", 0));
        assertTrue(run.push.devices.isEmpty());

        // The retry alarm's broadcast reaches RalnevanIntentReceiver, which registers again.
        alarmFor("com.ralnevan.sdk.REG_RETRY").operation.send();
        // One refused retry doubles the backoff: 10000 becomes 20000 ms.
        assertTrue(SdkRun.await(() -> app.getSharedPreferences("RALNEVAN_SDK_DATA", 0).getLong("BACKOFF_TIME", 0) == 20000L));

        // The next retry reads the key from preferences, so it now registers and records exactly
        // one device.
        RalnevanPreferences.setAppKey(app, SdkRun.APP_KEY);
        alarmFor("com.ralnevan.sdk.REG_RETRY").operation.send();
        assertTrue(SdkRun.await(() -> fedBack("com.ralnevan.sdk.SDK_REGISTERED")));
        assertEquals(1, run.push.devices.size());
    }

    @Test
    public void emptySenderIdIsAnError() throws Exception {
        // An empty sender id gives SDK_ERROR feedback, and no request reaches the server.
        new RalnevanNotificationManager(app, SdkRun.APP_KEY, "", android.R.drawable.sym_def_app_icon).register();
        assertTrue(SdkRun.await(() -> fedBack("com.ralnevan.sdk.SDK_ERROR")));
        assertTrue(run.push.devices.isEmpty());
    }

    /**
     * The title carries HTML bold tags; the ticker text checked below shows them stripped.
     */
    private static Intent push(String type, String data) {
        return new Intent()
                .putExtra("com.ralnevan.sdk.NOTIF_ACTION_TYPE", type)
                .putExtra("com.ralnevan.sdk.NOTIF_ACTION_DATA", data)
                .putExtra("com.ralnevan.sdk.NOTIFICATION_TITLE", "<b>Deals</b> for you")
                .putExtra("com.ralnevan.sdk.NOTIFICATION_CONTENT", "New deals are in");
    }

    /** Delivers the push and answers what a tap on the one notification it posts opens. */
    private Intent tapOfNotificationFor(Intent push) throws Exception {
        // Clearing first makes size() == 1 count only this push's notification.
        notifications.cancelAll();
        SdkRun.deliver(push);
        assertTrue(SdkRun.await(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        // The intent saved in the notification's content PendingIntent is the one a tap would
        // start.
        return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsANotificationThatOpensWhatItsTypeSays() throws Exception {
        // Only the constructor runs, with no register, so preferences hold the key and icon that
        // the notification uses.
        new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42", android.R.drawable.sym_def_app_icon);

        // Each type maps to what a tap opens: RICH_NOTIF opens the details screen with RN_ID,
        // OPEN_URL opens the data as a URI, CUSTOM_ACTION uses the data as the intent action, and
        // SHOW_NOTIF opens the inbox.
        Intent details = tapOfNotificationFor(push("com.ralnevan.sdk.RICH_NOTIF", "rn-1002"));
        assertEquals(RichNotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("rn-1002", details.getStringExtra("RN_ID"));
        assertEquals("Deals for you", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());

        assertEquals("http://deals.example/", tapOfNotificationFor(push("com.ralnevan.sdk.OPEN_URL", "http://deals.example/")).getDataString());
        assertEquals("nl.cylatro.SuperDeals.OPEN_DEALS",
                tapOfNotificationFor(push("com.ralnevan.sdk.CUSTOM_ACTION", "nl.cylatro.SuperDeals.OPEN_DEALS")).getAction());
        assertEquals(RichNotificationInboxActivity.class.getName(),
                tapOfNotificationFor(push("com.ralnevan.sdk.SHOW_NOTIF", null)).getComponent().getClassName());
    }

    @Test
    public void eachRichNotificationOpensItsOwnMessage() throws Exception {
        new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42", android.R.drawable.sym_def_app_icon);
        SdkRun.deliver(push("com.ralnevan.sdk.RICH_NOTIF", "m-201"));
        SdkRun.deliver(push("com.ralnevan.sdk.RICH_NOTIF", "m-202"));
        // Two rich pushes give two notifications, each carrying its own message id. The ids are
        // compared as a set because the order of the posted notifications is not assumed.
        assertTrue(SdkRun.await(() -> shadowOf(notifications).getAllNotifications().size() == 2));
        java.util.Set<String> opened = new java.util.HashSet<String>();
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            opened.add(shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("RN_ID"));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("m-201", "m-202")), opened);
    }

    @Test
    public void noNotificationWhileNotificationsAreDisabled() throws Exception {
        // The disabled flag is checked when a push arrives. With nothing to wait for, settle just
        // runs the looper for 1.5 s.
        RalnevanPreferences.setNotifEnabled(app, false);
        SdkRun.deliver(push("com.ralnevan.sdk.SHOW_NOTIF", null));
        SdkRun.settle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private RichNotificationInboxActivity openInbox() throws Exception {
        new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42", android.R.drawable.sym_def_app_icon);
        // setup runs the activity lifecycle; the adapter appears only after the server's messages
        // have loaded.
        RichNotificationInboxActivity inbox = Robolectric.buildActivity(RichNotificationInboxActivity.class).setup().get();
        assertTrue(SdkRun.await(() -> inbox.getListAdapter() != null));
        return inbox;
    }

    @Test
    public void inboxListsTheServersMessagesNewestFirstDeletesAndOpens() throws Exception {
        RichNotificationInboxActivity inbox = openInbox();
        ListView list = inbox.getListView();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("New in the app", ((RichNotification) RichNotificationInboxActivity.notifList.get(2)).getSubject());
        View newest = list.getAdapter().getView(1, null, list);
        assertTrue(textOf(newest).contains("New in the app"));

        // Builds the menu item for a long press on position 2: getMenuInfo is overridden so the
        // inbox reads that position from it.
        final AdapterView.AdapterContextMenuInfo second = new AdapterView.AdapterContextMenuInfo(null, 2, 0);
        RoboMenuItem delete = new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return second;
            }
        };
        delete.setTitle("Delete");
        inbox.onContextItemSelected(delete);
        // The deletion reaches both the in-memory list and the stored rows, and both drop to 2.
        assertEquals(2, RichNotificationInboxActivity.notifList.size());
        NotificationDatabase db = new NotificationDatabase(app).open();
        Cursor stored = db.getAllNotifications();
        assertEquals(2, stored.getCount());
        stored.close();
        db.close();

        // A click on a row starts the details screen with that message's id as RN_MID.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals("rn-1003", open.getStringExtra("RN_MID"));
    }

    /**
     * Joins the text of every TextView in the tree, depth first, one per line. Buttons are
     * TextViews, so their labels are included.
     */
    private static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Returns the first view of the given type in a depth-first walk that starts at root itself,
     * or null when there is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void detailsFromTheDatabaseActOnTheirActionShareAndMap() throws Exception {
        // Opening the inbox stores the server's messages, so these details come from the database
        // by RN_MID.
        openInbox();
        RichNotificationDetailsActivity details = Robolectric.buildActivity(RichNotificationDetailsActivity.class,
                new Intent(app, RichNotificationDetailsActivity.class).putExtra("RN_MID", "rn-1002")).setup().get();
        View root = details.findViewById(android.R.id.content);

        ((Button) find(root, Button.class)).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0201234567", call.getDataString());

        // The details screen gives its share and map views the ids 2 and 3. Share opens a chooser,
        // and map opens a geo URI of latitude and longitude.
        root.findViewById(2).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());
        root.findViewById(3).performClick();
        assertEquals("geo:52.3676,4.9041", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void detailsFromTheServerAreStored() throws Exception {
        new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42", android.R.drawable.sym_def_app_icon);
        // Opened by RN_ID with nothing stored yet, the details are fetched from the server, so the
        // test waits for the button to appear.
        RichNotificationDetailsActivity details = Robolectric.buildActivity(RichNotificationDetailsActivity.class,
                new Intent(app, RichNotificationDetailsActivity.class).putExtra("RN_ID", "rn-1001")).setup().get();
        assertTrue(SdkRun.await(() -> find(details.findViewById(android.R.id.content), Button.class) != null));

        ((Button) find(details.findViewById(android.R.id.content), Button.class)).performClick();
        assertEquals("http://deals-host.example/superdeals/web/pages/help.html", shadowOf(details).getNextStartedActivity().getDataString());
        NotificationDatabase db = new NotificationDatabase(app).open();
        Cursor stored = db.getNotification("rn-1001");
        // In the cursor that getNotification returns, column 6 holds the title and column 4 the
        // message text.
        assertEquals("Weekend deals", stored.getString(6));
        assertTrue(stored.getString(4).endsWith("from € 0,99."));
        stored.close();
        db.close();
    }

    @Test
    public void statsAreUploadedAndClearedOnlyWhenTheServerTakesThem() throws Exception {
        openInbox();
        // Opening the inbox records one stats row.
        assertTrue(SdkRun.await(() -> stats() == 1));
        // Sent as the STATS_UPDATE alarm would send it, limited to the app's package.
        Intent upload = new Intent("com.ralnevan.sdk.STATS_UPDATE").setPackage(app.getPackageName());

        // A refused upload (503, no body) keeps the stats and ends the upload thread normally.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from the upload thread are collected here instead of ending the run.
        // The finally block puts the previous handler back so that later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            run.push.setMetricsDown(true);
            app.sendBroadcast(upload);
            SdkRun.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(java.util.Collections.emptyList(), crashes);
        assertEquals(1, stats());

        run.push.setMetricsDown(false);
        app.sendBroadcast(upload);
        // Once the server accepts the upload, the stats table is emptied.
        assertTrue(SdkRun.await(() -> stats() == 0));
        assertEquals("NRIC", run.push.events.get(0).getString("action"));
    }

    @Test
    public void aFixBetterThanTheThresholdIsPostedOnceAndTheListenerRemoved() throws Exception {
        RalnevanNotificationManager manager = new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42", android.R.drawable.sym_def_app_icon);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only a fix more accurate than 100 m is posted.
        manager.startLocationUpdates(100);

        Location rough = new Location(LocationManager.NETWORK_PROVIDER);
        // 500 m is worse than the 100 m limit, so this fix is skipped; the 20 m fix below is
        // posted.
        rough.setAccuracy(500);
        shadowOf(locations).simulateLocation(rough);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.37);
        fix.setLongitude(4.89);
        fix.setAccuracy(20);
        shadowOf(locations).simulateLocation(fix);
        assertTrue(SdkRun.await(() -> run.push.locations.size() == 1));

        // No network provider request remains, so the listener has been removed after the first
        // posted fix.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(fix);
        SdkRun.settle();
        assertEquals(1, run.push.locations.size());
        assertEquals(52.37, run.push.locations.get(0).getDouble("lat"), 0.0001);
        // The post carries the app key as apiKey.
        assertEquals(SdkRun.APP_KEY, run.push.locations.get(0).getString("apiKey"));
    }

    @Test
    public void requestedUpdatesArePostedThroughTheReceiverUntilStopped() throws Exception {
        RalnevanNotificationManager manager = new RalnevanNotificationManager(app, SdkRun.APP_KEY, "sender-42", android.R.drawable.sym_def_app_icon);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Fixes arrive as LOCATION_UPDATE broadcasts, which the intent receiver posts to the
        // server.
        manager.requestLocationUpdates();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.92);
        fix.setAccuracy(30);
        shadowOf(locations).simulateLocation(fix);
        assertTrue(SdkRun.await(() -> run.push.locations.size() == 1));

        // After stopping, a further fix reaches nobody, and the count stays at 1.
        manager.stopLocationUpdates();
        shadowOf(locations).simulateLocation(fix);
        SdkRun.settle();
        assertEquals(1, run.push.locations.size());
    }

    @Test
    public void inboxFeedMayHoldOneMessageAsAnObjectOrSeveralAsAnArray() throws Exception {
        // A single message may come as an object or several as an array; a response other than
        // SUCCESS gives null.
        assertEquals(1, RichNotificationInboxActivity.getRNMsgFromJson("{\"response\":\"SUCCESS\",\"messages\":{\"mid\":\"a\"}}").length());
        assertEquals(2, RichNotificationInboxActivity.getRNMsgFromJson("{\"response\":\"SUCCESS\",\"messages\":[{\"mid\":\"a\"},{\"mid\":\"b\"}]}").length());
        assertNull(RichNotificationInboxActivity.getRNMsgFromJson("{\"response\":\"ERROR\",\"messages\":[]}"));
    }

    @Test
    public void aMessageIdIsStoredOnce() {
        NotificationDatabase db = new NotificationDatabase(app).open();
        // The second insert uses the same message id "dup" and is dropped; the first row keeps its
        // text.
        db.insertNotification(null, null, null, "first", "", "One", null, null, "dup");
        db.insertNotification(null, null, null, "second", "", "Two", null, null, "dup");
        Cursor all = db.getAllNotifications();
        assertEquals(1, all.getCount());
        all.moveToFirst();
        assertEquals("first", all.getString(4));
        all.close();
        db.close();
    }

    @Test
    public void onlyPhoneWebAndCustomActionsAreActionable() {
        // PHN and CST are actionable and MAP is not. WEB counts only when its second argument is
        // set, and here that argument is null.
        assertTrue(new RichNotification("1", "x", "l", "PHN", "", "", "", null, null, "m").isActionable());
        assertTrue(new RichNotification("1", "x", "l", "CST", "", "", "", null, null, "m").isActionable());
        assertFalse(new RichNotification("1", "x", "l", "MAP", "", "", "", null, null, "m").isActionable());
        assertFalse(new RichNotification("1", null, "l", "WEB", "", "", "", null, null, "m").isActionable());
    }
}
