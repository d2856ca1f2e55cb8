package nl.cylatro.SuperDeals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;

import servers.DealsServer;
import servers.StubHosts;

/** Test helper: the deals server stand-in on this machine and the app's start, run as a user starts it. */
class AppRun {

    final DealsServer deals = new DealsServer(new File("stubs/servers/deals"));
    final StubHosts hosts = new StubHosts().route(deals, "deals.example", "superdeals.example", "deals-host.example");

    AppRun start() throws Exception {
        hosts.start();
        return this;
    }

    void stop() {
        hosts.stop();
    }

    /** Starts the launcher activity with the extras given and returns the intent it hands on (null if none). */
    static Intent launch(boolean restart) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), DatabaseActivity.class);
        if (restart) {
            launcher.putExtra("restart", true);
        }
        Activity splash = Robolectric.buildActivity(DatabaseActivity.class, launcher).setup().get();
        idleUntilFinished(splash);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Runs the main looper until the activity has finished, as the splash's background thread waits on it. */
    static void idleUntilFinished(Activity activity) {
        long end = System.currentTimeMillis() + 60000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    static void setOption(String item, String value) {
        DBAdapter db = db();
        db.AddOptions();
        db.UpdateOption(item, value);
        db.close();
    }

    static void selectStores(int... storeIds) {
        DBAdapter db = db();
        db.AddStores();
        for (int id : storeIds) {
            db.UpdateStore(id, true);
        }
        db.close();
    }

    static int dealCount(String storeName) {
        DBAdapter db = db();
        Cursor c = db.get().rawQuery("select count(*) from deals where store = ?", new String[] {storeName});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }
}
