package nl.cylatro.SuperDeals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import servers.DealsServer;
import servers.StubHosts;

/** Test helper: the deals server stand-in on this machine and the app's start, run as a user starts it. */
class AppRun {

    final DealsServer deals = new DealsServer(new File("stubs/servers/deals"));
    /** The host names the app reaches the deals server by. */
    static final String[] DEALS_HOSTS = {"deals.example", "superdeals.example", "deals-host.example"};

    final StubHosts hosts = new StubHosts().route(deals, DEALS_HOSTS);

    AppRun start() throws Exception {
        hosts.start();
        return this;
    }

    void stop() {
        hosts.stop();
    }

    /** Puts the deals hosts behind this handler until the hosts returned stop. */
    static StubHosts reroute(HttpHandler handler) throws Exception {
        return new StubHosts().route(handler, DEALS_HOSTS).start();
    }

    /** The deals server, with the requests whose path holds this part cut off unanswered. */
    HttpHandler dropping(final String part) {
        return exchange -> {
            if (exchange.getRequestURI().getPath().contains(part)) {
                exchange.close();
            } else {
                deals.handle(exchange);
            }
        };
    }

    /** The deals server with a tracker of these shops, each its StoreId, name and DayNr, valid today. */
    HttpHandler tracker(Object... idNameDayNr) {
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        StringBuilder xml = new StringBuilder("<UpdateTrackers>");
        for (int i = 0; i < idNameDayNr.length; i += 3) {
            xml.append("<UpdateTracker><StoreId>").append(idNameDayNr[i]).append("</StoreId><StoreName>").append(idNameDayNr[i + 1])
                    .append("</StoreName><WeekNr>1</WeekNr><DayNr>").append(idNameDayNr[i + 2]).append("</DayNr><ValidFrom>")
                    .append(today).append("</ValidFrom><ValidTill>").append(today).append("</ValidTill><ProductsXML>")
                    .append("http://deals.example/products/").append(idNameDayNr[i + 1]).append(".xml</ProductsXML></UpdateTracker>");
        }
        final byte[] body = xml.append("</UpdateTrackers>").toString().getBytes(StandardCharsets.UTF_8);
        return exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/UpdateTracker.xml")) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } else {
                deals.handle(exchange);
            }
        };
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
        return handedOn(splash, !restart);
    }

    /** The screen the finished splash hands on to: its thread finishes it first, then starts the next. */
    static Intent handedOn(Activity splash, boolean expected) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        for (int i = 0; i < 200 && next == null && expected; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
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

    /** Opens the screen an intent names, as the app hands it on. */
    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The view of the main screen's page at this position, as its pager adapter tagged it. */
    static android.view.View page(ActionBarTabsPager main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** Clicks the first view under root that has a click listener, as a tap on it does. */
    static boolean tap(android.view.View root) {
        if (root.hasOnClickListeners()) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Selects an action-bar menu item of the group and id given, as a tap on it does. */
    static void menu(Activity activity, int group, int id, android.view.View actionView) {
        org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem(id);
        item.setGroupId(group);
        if (actionView != null) {
            item.setActionView(actionView);
        }
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String option(String item) {
        DBAdapter db = db();
        Cursor c = db.GetOption(null, item);
        String value = c.getString(1);
        c.close();
        db.close();
        return value;
    }

    /** Runs the main looper until the activity starts another one (five seconds at most), and returns its intent. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** Long-presses the list's row at this position, as a finger does. */
    static void longPress(android.widget.ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, row.getId());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks this item of the menu dialog shown last. */
    static void pick(int item) {
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(item);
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
