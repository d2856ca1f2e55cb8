/*
 * Drives the main tabbed screen, ActionBarTabsPager, under Robolectric. Each test starts a fresh
 * AppRun, selects shops 3, 41 and 81 and calls AppRun.launch(false), then opens the screen. The
 * tests check that tabs and pager pages follow each other, that stored options choose the start
 * page and theme, and that menu items and back presses change options, rebuild pages, open dialogs
 * or finish the screen. The main looper is idled after each navigation call so that work the
 * screen posts has run before the assertions read views or options.
 */
package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A2: the main screen's tabs, options and action-bar menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Started in setUp and stopped in tearDown, so each test works on its own run.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun().start();
        // The shops are selected before launch(false) so the launch sees them; the sort test below
        // relies on ids 41 and 81 being among them.
        AppRun.selectStores(3, 41, 81);
        AppRun.launch(false);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Opens the screen through AppRun.show with an explicit intent. A test that changes options
     * must call setOption before this, because the screen reads them while it is being created.
     */
    private static ActionBarTabsPager open() {
        return AppRun.show(ActionBarTabsPager.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActionBarTabsPager.class));
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        ActionBarTabsPager main = open();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

        // Tab 3 must move the pager to page 3 and set the bar's title to the extra string. Idling
        // first lets the tab listener's posted work finish.
        main.getSupportActionBar().setSelectedNavigationItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(main.getString(R.string.extra), main.getSupportActionBar().getTitle());

        // The reverse direction: moving the pager to page 1 must select tab 1 and set the stores
        // title.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(main.getString(R.string.stores), main.getSupportActionBar().getTitle());
    }

    @Test
    public void startTabAndThemeComeFromTheOptions() {
        // Both options are written before open(), so the new screen reads them during creation;
        // bootscreen "2" must land the pager on page 2.
        AppRun.setOption("bootscreen", "2");
        AppRun.setOption("theme", "light");

        ActionBarTabsPager main = open();

        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // THEME and isLight are static, so they are read from the class rather than the instance.
        assertEquals(R.style.Theme_Sherlock_Light, ActionBarTabsPager.THEME);
        assertTrue(ActionBarTabsPager.isLight);
    }

    @Test
    public void layoutMenuSwitchesToTheLightThemeAndRestartsTheScreen() {
        ActionBarTabsPager main = open();
        // With no theme option set, the screen starts on Theme_Sherlock, the state the menu entry
        // below switches away from.
        assertEquals(R.style.Theme_Sherlock, ActionBarTabsPager.THEME);

        // Menu group 1, item 4 must write theme=light, finish this screen and start a new
        // ActionBarTabsPager; a new screen is needed because the theme is read when a screen is
        // created.
        AppRun.menu(main, 1, 4, null);

        assertEquals("light", AppRun.option("theme"));
        assertTrue(main.isFinishing());
        assertEquals(ActionBarTabsPager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridSwitchRebuildsOnlyTheShownTab() {
        // No refresh left pending by an earlier screen in this JVM.
        ActionBarTabsPager.mStoresUpdate = false;
        ActionBarTabsPager main = open();
        // A reference to the stores page is kept so the check at the end can show that this page
        // was not rebuilt.
        View storesPage = AppRun.page(main, 1);

        // Menu 1/2 is chosen while the first tab is shown. It must switch only that tab's button
        // layout to grid, leaving storesbuttonlayout as list.
        AppRun.menu(main, 1, 2, null);

        assertEquals("grid", AppRun.option("searchbuttonlayout"));
        assertEquals("list", AppRun.option("storesbuttonlayout"));
        assertNotNull(AppRun.page(main, 0).findViewById(R.id.gridview));
        // Reference equality, not equals: a rebuilt page would be a new View object.
        assertTrue(storesPage == AppRun.page(main, 1));
    }

    @Test
    public void sortStoresByGroupReordersTheStoresTab() {
        ActionBarTabsPager main = open();
        main.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView byName = (ListView) AppRun.page(main, 1).findViewById(R.id.listview);
        // Sorted by name, row 1 of the stores list is shop 81. After menu 2/2 the same row is shop
        // 41, which shows that the adapter was reloaded in group order.
        assertEquals(81, ((SelectedStoreObject) byName.getAdapter().getItem(1)).getId());

        AppRun.menu(main, 2, 2, null);

        assertEquals("group", AppRun.option("sortStores"));
        ListView byGroup = (ListView) AppRun.page(main, 1).findViewById(R.id.listview);
        assertEquals(41, ((SelectedStoreObject) byGroup.getAdapter().getItem(1)).getId());
    }

    @Test
    public void newListMenuOpensTheNewListDialog() {
        // Tab 2 is shown first because the dialog with the name input is expected from menu 0/0 on
        // that tab.
        ActionBarTabsPager main = open();
        main.getSupportActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        AppRun.menu(main, 0, 0, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.input));
    }

    @Test
    public void backPressedTwiceCloses() {
        ActionBarTabsPager main = open();
        // The toast count is read as a baseline and only the increase is asserted, so toasts shown
        // earlier in the test do not matter.
        int toasts = ShadowToast.shownToastCount();

        // The first back press must only show one toast and keep the screen open; the second press
        // must finish it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
