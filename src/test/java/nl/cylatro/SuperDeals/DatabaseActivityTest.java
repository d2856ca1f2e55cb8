package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseActivityTest {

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

        Intent next = AppRun.launch(false);

        assertEquals(ActionBarTabsPager.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("firstTime", false));
        assertEquals(3, AppRun.dealCount("AH"));
        assertEquals(3, AppRun.dealCount("Etos"));
        assertEquals(0, AppRun.dealCount("Jumbo"));
    }

    @Test
    public void onlyANewerDayNrReplacesAShopsDeals() {
        AppRun.selectStores(3, 41);
        AppRun.launch(false);
        int requests = run.deals.requestCount();

        Intent unchanged = AppRun.launch(false);
        assertEquals("only the tracker is fetched", requests + 1, run.deals.requestCount());
        assertTrue(unchanged.getStringArrayListExtra("updatedStores").isEmpty());

        run.deals.setDayNr("AH", 2);
        Intent updated = AppRun.launch(false);
        assertEquals(Arrays.asList("AH"), updated.getStringArrayListExtra("updatedStores"));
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
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRun.selectStores(3);

        assertEquals(ActionBarTabsPager.class.getName(), AppRun.launch(false).getComponent().getClassName());
        assertEquals(0, run.deals.requestCount());
        assertNull(AppRun.launch(true));
    }
}
