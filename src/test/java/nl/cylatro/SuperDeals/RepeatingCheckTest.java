/*
 * Tests RepeatingCheck, the check that posts a notification for selected shops with new deals.
 * Each test selects shops and calls AppRun.launch(false), which leaves a repeating alarm. It then
 * either sends that alarm's PendingIntent or calls onReceive directly, and pumps the main looper
 * while the check runs on other threads. Afterwards it inspects the notifications and alarms
 * recorded by the shadows. The day numbers set through run.deals decide which shops count as
 * having new deals. One test reroutes the host so the check reads a failing or odd tracker.
 */
package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import servers.StubHosts;

@RunWith(RobolectricTestRunner.class)
public class RepeatingCheckTest {

    private AppRun run;
    private Context context;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        run = new AppRun().start();
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Fires the daily alarm the first start set, as the alarm delivers it, and waits for the check. */
    private void fireDailyAlarm() throws Exception {
        // Takes the first scheduled alarm and requires an interval of 86400000 ms, one day, so a
        // wrong schedule fails here rather than as a missing notification.
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(86400000L, alarm.interval);
        // Sending the stored PendingIntent delivers the broadcast the way the alarm would, instead
        // of calling the receiver by hand.
        alarm.operation.send();
        // Polls at most 100 times. Each round advances the looper clock by 100 ms and sleeps 30 ms
        // of real time for the worker threads, stopping once any notification is active. If none
        // appears, notificationText fails afterwards.
        for (int i = 0; i < 100 && notifications.getActiveNotifications().length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Runs the main looper for about three seconds while a check started by hand runs on its threads. */
    private static void letTheCheckRun() throws InterruptedException {
        // Always runs all 30 rounds, with no early stop, because the offline case is expected to
        // post nothing that could end the wait.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private String notificationText() {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must have been posted; none, or a second one, fails before its
        // text is read.
        assertEquals(1, posted.size());
        return posted.get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void dailyCheckNotifiesTheSelectedShopWithNewDealsAndOpensTheStart() throws Exception {
        AppRun.selectStores(3, 41);
        AppRun.launch(false);
        // Only this shop gets day number 2, so the expected text names it alone after the
        // for_string prefix.
        run.deals.setDayNr("AH", 2);

        fireDailyAlarm();

        assertEquals(context.getString(R.string.for_string) + " AH", notificationText());
        // The tap intent is taken out of the notification's PendingIntent to check that it starts
        // DatabaseActivity.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DatabaseActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void namesUpToFiveShopsAndCountsMore() throws Exception {
        AppRun.selectStores(3, 41, 61);
        AppRun.launch(false);
        // Three shops get new day numbers, but only two names appear in the expected text, joined
        // by ", ".
        run.deals.setDayNr("AH", 2);
        run.deals.setDayNr("Etos", 2);
        run.deals.setDayNr("Jumbo", 2);
        fireDailyAlarm();
        assertEquals(context.getString(R.string.for_string) + " AH, Etos", notificationText());

        // Clearing the first notification lets notificationText's one-notification rule apply to
        // the second check.
        notifications.cancelAll();
        // Seven shops are selected and all seven get new deals. That is more than five, so the
        // text gives the count and the stores label instead of the names.
        int[] seven = {2, 8, 17, 18, 43, 61, 81};
        AppRun.selectStores(seven);
        AppRun.launch(false);
        for (String shop : new String[] {"Aldi", "C1000", "Jumbo", "Lidl", "Kruidvat", "GallGall", "Action"}) {
            run.deals.setDayNr(shop, 3);
        }
        fireDailyAlarm();
        assertEquals(context.getString(R.string.for_string) + " 7 " + context.getString(R.string.stores), notificationText());
    }

    @Test
    public void offlineCheckKeepsTheFourHourRetry() throws Exception {
        AppRun.selectStores(3);
        AppRun.launch(false);
        // With no active network the check finds no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Calls the receiver directly, so the test does not depend on the alarm being due.
        new RepeatingCheck().onReceive(context, new Intent(context, RepeatingCheck.class));
        letTheCheckRun();

        // After the offline run exactly one alarm is left, with an interval of 14400000 ms (four
        // hours), and no notification was posted.
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(14400000L, scheduled.get(0).interval);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aTrackerThatFailsOrHasAnItemWithoutStoreIdEndsTheCheckWithoutACrash() throws Exception {
        AppRun.selectStores(3);
        AppRun.launch(false);
        // Uncaught exceptions from the check's threads are collected instead of ending those
        // threads silently. The list is a CopyOnWriteArrayList because other threads add to it.
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // First run: the rerouted host drops the tracker path, so fetching the tracker fails.
        StubHosts broken = AppRun.reroute(run.dropping("/UpdateTracker.xml"));
        try {
            new RepeatingCheck().onReceive(context, new Intent(context, RepeatingCheck.class));
            letTheCheckRun();
            broken.stop();
            // Second run: the tracker is built from these arguments, with the empty string as the
            // item without a store id. The daily alarm must still end in a notification that names
            // one shop.
            broken = AppRun.reroute(run.tracker("", "Etos", 2, 3, "AH", 2));
            fireDailyAlarm();
        } finally {
            broken.stop();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // An empty list shows that neither tracker made any thread throw.
        assertEquals(java.util.Collections.emptyList(), crashes);
        assertEquals(context.getString(R.string.for_string) + " AH", notificationText());
    }
}
