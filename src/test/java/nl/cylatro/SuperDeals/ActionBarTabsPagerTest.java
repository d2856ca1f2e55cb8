/*
 * Starts the main tabbed screen under Robolectric and checks that it has four action-bar tabs,
 * opens on page 0, and has the food search fragment as its shared tabs adapter's first item.
 */
package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTabsPagerTest {

    @Test
    public void opensWithFourTabsAndTheSearchTab() {
        ActionBarTabsPager activity = Robolectric.buildActivity(ActionBarTabsPager.class).setup().get();
        // Runs the queued main-looper work first, so the tabs and the pager's first page exist
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, activity.getSupportActionBar().getTabCount());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(ActionBarTabsPager.mTabsAdapter.getItem(0) instanceof Search_Food_Activity.Search_Food_Fragment);
    }
}
