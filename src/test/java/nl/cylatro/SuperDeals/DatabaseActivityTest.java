/*
 * Tests the launch screen's start-up: which shops' deals it downloads from the local deals server,
 * when it replaces them, and which screen and extras it hands on. Each test starts a fresh AppRun
 * in setUp and stops it in tearDown. A test first writes stores or options to the database, then
 * AppRun.launch runs the splash until it finishes and returns the intent it started. Some tests
 * put the deals hosts behind a failing or rewritten handler for one launch and stop it in a
 * finally block, so later launches reach the normal server again.
 */
package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import servers.StubHosts;

@RunWith(RobolectricTestRunner.class)
public class DatabaseActivityTest {

    /**
     * A new AppRun for each test, so each test gets its own deals server and its request count
     * starts anew.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun().start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void firstStartDownloadsTheSelectedShopsAndOpensTheMainScreen() {
        AppRun.selectStores(3, 41);

        // With stores 3 and 41 selected, the first launch stores three deals for each of AH and
        // Etos, leaves the unselected Jumbo with none, and flags the main screen as a first start.
        Intent next = AppRun.launch(false);

        assertEquals(ActionBarTabsPager.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("firstTime", false));
        assertEquals(3, AppRun.dealCount("AH"));
        assertEquals(3, AppRun.dealCount("Etos"));
        assertEquals(0, AppRun.dealCount("Jumbo"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void onlyANewerDayNrReplacesAShopsDeals() {
        AppRun.selectStores(3, 41);
        AppRun.launch(false);
        // Taken after the first full download: a second launch with unchanged DayNrs may add only
        // the tracker request.
        int requests = run.deals.requestCount();

        Intent unchanged = AppRun.launch(false);
        assertEquals("only the tracker is fetched", requests + 1, run.deals.requestCount());
        assertTrue(unchanged.getStringArrayListExtra("updatedStores").isEmpty());

        // Raising AH's DayNr to 2 on the server must make the next launch download AH again and
        // list only AH in updatedStores, while Etos keeps its three deals.
        run.deals.setDayNr("AH", 2);
        Intent updated = AppRun.launch(false);
        assertEquals(Arrays.asList("AH"), updated.getStringArrayListExtra("updatedStores"));
        AppRun.show(ActionBarTabsPager.class, updated);
        // The main screen opened with that intent shows a dialog whose text names the updated
        // shop.
        TextView named = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextViewSimple01);
        assertTrue(named.getText().toString().contains("AH"));
        assertEquals("14dp at xhdpi, in pixels", 28.5f, named.getTextSize(), 0.01f);
        assertEquals(3, AppRun.dealCount("AH"));
        assertEquals(3, AppRun.dealCount("Etos"));
    }

    @Test
    public void searchOptionAllDownloadsEveryShop() {
        AppRun.setOption("search", "all");

        AppRun.launch(false);

        assertEquals(3, AppRun.dealCount("Jumbo"));
        assertEquals(3, AppRun.dealCount("Jumbo3"));
        assertEquals(3, AppRun.dealCount("Kwantum"));
    }

    @Test
    public void offlineStartGoesStraightOnAndARestartOpensNothing() {
        // With no active network the splash goes straight to the main screen without a single
        // server request, and a restart launch starts nothing, so launch returns null without
        // polling.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRun.selectStores(3);

        assertEquals(ActionBarTabsPager.class.getName(), AppRun.launch(false).getComponent().getClassName());
        assertEquals(0, run.deals.requestCount());
        assertNull(AppRun.launch(true));
    }

    @Test
    public void aTrackerThatFailsOrHasAnItemWithoutStoreIdStillOpensTheMainScreen() throws Exception {
        AppRun.selectStores(3, 41);
        StubHosts broken = AppRun.reroute(run.dropping("/UpdateTracker.xml"));
        try {
            assertEquals(ActionBarTabsPager.class.getName(), AppRun.launch(false).getComponent().getClassName());
        } finally {
            broken.stop();
        }

        // The tracker's first item gives Etos an empty StoreId and its second is AH with StoreId 3
        // and DayNr 1; the main screen still opens and AH's three deals are stored.
        StubHosts blank = AppRun.reroute(run.tracker("", "Etos", 1, 3, "AH", 1));
        try {
            assertEquals(ActionBarTabsPager.class.getName(), AppRun.launch(false).getComponent().getClassName());
        } finally {
            blank.stop();
        }
        assertEquals(3, AppRun.dealCount("AH"));
    }

    @Test
    public void aShopWhoseDealsFailToDownloadIsFetchedAgainAtTheNextStart() throws Exception {
        AppRun.selectStores(3, 41);
        // Requests for AH's products file are closed unanswered, so AH ends with no deals while
        // Etos gets three; the next launch, on the normal server, downloads AH again.
        StubHosts broken = AppRun.reroute(run.dropping("/products/AH.xml"));
        try {
            AppRun.launch(false);
        } finally {
            broken.stop();
        }
        assertEquals(0, AppRun.dealCount("AH"));
        assertEquals(3, AppRun.dealCount("Etos"));

        AppRun.launch(false);
        assertEquals(3, AppRun.dealCount("AH"));
    }

    @Test
    public void aRaisedDatabaseVersionStartsOnNewTables() {
        AppRun.selectStores(3);
        DBAdapter db = AppRun.db();
        // Lowers the stored schema version by one, so the next open sees the app's version as
        // raised; after the launch the tables hold exactly one list.
        db.get().setVersion(db.get().getVersion() - 1);
        db.close();

        assertEquals(ActionBarTabsPager.class.getName(), AppRun.launch(false).getComponent().getClassName());
        db = AppRun.db();
        Cursor lists = db.getAllLists(null);
        assertEquals(1, lists.getCount());
        lists.close();
        db.close();
    }
}
