/*
 * Drives the main screen's tabs, search box and menus into the deals lists and a single deal, and
 * checks what each shows or stores. Every test starts from a launch with five shops selected and
 * the main screen opened with the intent the launch hands on. The deals list under test is read
 * through the static results field of DealsList_Activity.DealsList_Fragment, so titles() and
 * storesInResults() describe whichever list was shown last. Menus, long presses and dialog picks
 * go through AppRun's helpers, each of which idles the main looper, and the database is checked
 * through short-lived DBAdapter instances that are always closed.
 */
package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A3 to A7: from the main screen's tabs to the deals lists and one deal. */
@RunWith(RobolectricTestRunner.class)
public class DealsScreensTest {

    /**
     * Holds the deals server for the test; stopped in tearDown.
     */
    private AppRun run;
    /**
     * The main screen opened in setUp; searchFor and storeDeals read the next activity it started.
     */
    private ActionBarTabsPager main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun().start();
        // Aldi sells beer, Hema, Xenos and Zeeman beer glasses; Etos is a drugstore.
        AppRun.selectStores(2, 41, 82, 83, 90);
        main = AppRun.show(ActionBarTabsPager.class, AppRun.launch(false));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (DealObject deal : DealsList_Activity.DealsList_Fragment.results) {
            titles.add(deal.getTitle());
        }
        return titles;
    }

    /**
     * Selecting the tab and idling lets the pager create that page's fragment before AppRun.page
     * looks it up by its switcher tag.
     */
    private View page(int position) {
        main.getSupportActionBar().setSelectedNavigationItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.page(main, position);
    }

    private DealsList_Activity searchFor(String text) {
        // An inflated box stands in for the search item's action view, since the menu helper only
        // receives the view it is given.
        EditText box = (EditText) LayoutInflater.from(main).inflate(R.layout.collapsible_edittext, null);
        AppRun.menu(main, 0, 1, box);
        box.setText(text);
        // Enter in the box submits the search; if nothing was started, as with an empty box, null
        // is returned instead of a screen.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent open = shadowOf(main).getNextStartedActivity();
        return open == null ? null : AppRun.show(DealsList_Activity.class, open);
    }

    private DealsList_Activity storeDeals(int position) {
        ListView stores = (ListView) page(1).findViewById(R.id.listview);
        // The row from the adapter is not attached to the list, so the tap reaches a click
        // listener set on the row or one of its children, not the list's item listener.
        assertTrue(AppRun.tap(stores.getAdapter().getView(position, null, stores)));
        return AppRun.show(DealsList_Activity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void categoryButtonOpensThatCategorysDealsWithoutTheExcludedShops() {
        // Row 1 of the category page opens the beer category, as its searchitem extra shows.
        ListView buttons = (ListView) page(0).findViewById(R.id.listview);
        assertTrue(AppRun.tap(buttons.getAdapter().getView(1, null, buttons)));

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.beer), open.getStringExtra("searchitem"));
        AppRun.show(DealsList_Activity.class, open);

        // Xenos (83) is left out of food categories, Hema (82) and Zeeman (90) are not.
        assertEquals(Arrays.asList("Aldi", "Hema", "Zeeman"), storesInResults());
        // Aldi's beer is among the results.
        assertTrue(titles().contains("Heineken pils krat 24 flesjes"));
    }

    private static List<String> storesInResults() {
        List<String> stores = new ArrayList<String>();
        for (DealObject deal : DealsList_Activity.DealsList_Fragment.results) {
            // Keeps each shop once, in the order of its first deal, so the assertions compare that
            // order as well.
            if (!stores.contains(deal.storeName)) {
                stores.add(deal.storeName);
            }
        }
        return stores;
    }

    @Test
    public void searchScopeFollowsTheSearchOption() {
        searchFor("shampoo");
        assertEquals(Arrays.asList("Etos"), storesInResults());

        AppRun.setOption("search", "all");
        AppRun.launch(true);
        searchFor("shampoo");
        // Kruidvat is not among the selected shops; it appears only after the restart launch,
        // which runs with search set to all.
        assertTrue(storesInResults().toString(), storesInResults().size() > 1 && storesInResults().contains("Kruidvat"));
    }

    @Test
    public void searchBoxOpensMatchingDealsAndAnEmptyBoxOnlyToasts() {
        searchFor("Lamp");
        // Exactly two deals match, both titled "Led lamp".
        assertEquals(Arrays.asList("Led lamp", "Led lamp"), titles());

        int toasts = ShadowToast.shownToastCount();
        // An empty box starts no screen and shows one toast.
        assertNull(searchFor(""));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void storesTabListsTheSelectedShopsAndOpensOnesDeals() {
        ListView stores = (ListView) page(1).findViewById(R.id.listview);
        // One row for each of the five selected shops.
        assertEquals(5, stores.getAdapter().getCount());

        // Row 0 opens a store list for store id 2, which holds six deals.
        DealsList_Activity deals = storeDeals(0);
        assertEquals("store", deals.getIntent().getStringExtra("type"));
        assertEquals(2, deals.getIntent().getIntExtra("store_id", 0));
        // Aldi's food and non-food folders both carry store id 2.
        assertEquals(6, titles().size());
        assertTrue(titles().contains("Heineken pils krat 24 flesjes"));
    }

    @Test
    public void storesTabShowsTheHintWhenNoShopIsSelected() {
        DBAdapter db = AppRun.db();
        for (int id : new int[] {2, 41, 82, 83, 90}) {
            db.UpdateStore(id, false);
        }
        db.close();
        ActionBarTabsPager empty = AppRun.show(ActionBarTabsPager.class, new Intent(main, ActionBarTabsPager.class));
        empty.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout linear = (LinearLayout) empty.findViewById(R.id.linear);
        TextView hint = (TextView) linear.getChildAt(linear.getChildCount() - 1);
        assertTrue(hint.getText().toString().startsWith(main.getString(R.string.no_stores_part_1)));
    }

    @Test
    public void dealsListSortsByNameAndByPriceWithDecimalCommas() {
        // A single-letter search gives a wide list with prices in both notations.
        DealsList_Activity deals = searchFor("e");
        // Item 5 of group 2 sorts by price and saves "price" as the sort option.
        AppRun.menu(deals, 2, 5, null);
        List<String> prices = new ArrayList<String>();
        for (DealObject deal : DealsList_Activity.DealsList_Fragment.results) {
            prices.add(deal.getPriceNew());
        }
        // Sorted as text, "10.99" would come before "9,99" because '1' sorts before '9'; read as
        // numbers, 9.99 comes before 10.99.
        assertTrue(prices.toString(), prices.indexOf("9,99") < prices.indexOf("10.99"));
        assertEquals("price", AppRun.option("sort"));

        // Item 4 sorts by name; the titles must then match Java's natural String order.
        AppRun.menu(deals, 2, 4, null);
        List<String> sorted = new ArrayList<String>(titles());
        java.util.Collections.sort(sorted);
        assertEquals(sorted, titles());
        assertEquals("name", AppRun.option("sort"));
    }

    @Test
    public void longPressMenuDeletesADeal() {
        // Long-pressing the first row of Aldi's list and picking the dialog's item 1 deletes that
        // deal.
        AppRun.longPress((ListView) storeDeals(0).findViewById(android.R.id.list), 0);
        AppRun.pick(1);

        // The shown list drops from six to five. The database count is taken by store name, and it
        // leaves two rows under "Aldi".
        assertEquals(5, DealsList_Activity.DealsList_Fragment.results.size());
        assertFalse(titles().contains("Heineken pils krat 24 flesjes"));
        assertEquals(2, AppRun.dealCount("Aldi"));
    }

    private Article_Activity openFirstDeal() {
        DealsList_Activity deals = storeDeals(0);
        ListView list = (ListView) deals.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        // Goes through the list's item click listener, which starts the article screen for row 0.
        list.performItemClick(row, 0, row.getId());
        return AppRun.show(Article_Activity.class, shadowOf(deals).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheArticleWithItsImageFromTheServer() throws Exception {
        Article_Activity article = openFirstDeal();

        assertEquals("Heineken pils krat 24 flesjes", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
        // The price is compared without the euro sign and surrounding spaces.
        assertEquals("9,99", ((TextView) article.findViewById(R.id.article_price_new)).getText().toString().replace("\u20ac", "").trim());
        SmartImageView image = (SmartImageView) article.findViewById(R.id.article_image);
        // The image loads off the main thread, so this polls up to 50 times, about six seconds,
        // until a drawable is set.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void articleAddsToTheOnlyListAndRefusesItTwice() {
        Article_Activity article = openFirstDeal();
        // Item 6 of group 0 adds the deal to list 1, the only list there is.
        AppRun.menu(article, 0, 6, null);
        DBAdapter db = AppRun.db();
        Cursor items = db.getAllListItems(null, 1);
        assertEquals(1, items.getCount());
        items.close();
        db.close();

        int toasts = ShadowToast.shownToastCount();
        // Adding the same deal again shows a toast and leaves one item.
        AppRun.menu(article, 0, 6, null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        db = AppRun.db();
        items = db.getAllListItems(null, 1);
        assertEquals(1, items.getCount());
        items.close();
        db.close();
    }

    @Test
    public void articleShowsThePlaceholderWhenTheShopsImagesAreOff() {
        DBAdapter db = AppRun.db();
        // Turns images off for store 2, the shop of the first deal.
        db.UpdateShowImagesSetting(2, false);
        db.close();

        SmartImageView image = (SmartImageView) openFirstDeal().findViewById(R.id.article_image);

        // The background comes from the missing-photo drawable and no image is loaded.
        assertEquals(R.drawable.foto_ontbreekt2, shadowOf(image.getBackground()).getCreatedFromResId());
        assertNull(image.getDrawable());
    }

    @Test
    public void longPressAddsToTheListPickedFromTheChooser() {
        DBAdapter db = AppRun.db();
        // A second list makes the long-press "add" pick open a chooser instead of adding straight
        // away.
        long second = db.insertList(R.drawable.list_48, "Weekend");
        db.close();
        AppRun.longPress((ListView) storeDeals(0).findViewById(android.R.id.list), 0);
        AppRun.pick(2);

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser offers both lists; item 1 is the new one, so the deal lands in that list.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);

        db = AppRun.db();
        Cursor items = db.getAllListItems(null, (int) second);
        assertEquals(1, items.getCount());
        items.close();
        db.close();
    }

    @Test
    public void longPressSharesTheDealAsAnImage() throws Exception {
        // Records the rows inserted into the media store, so the written image file can be found
        // afterwards.
        LegacyMediaStore media = LegacyMediaStore.install();
        DealsList_Activity deals = storeDeals(0);
        AppRun.longPress((ListView) deals.findViewById(android.R.id.list), 0);
        AppRun.pick(3);

        // Picking item 3 shares the deal: a chooser intent wraps the share intent, which holds a
        // JPEG stream and the deal's title in its subject.
        Intent chooser = AppRun.awaitStarted(deals);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals("Super Deals: Heineken pils krat 24 flesjes", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The first media row's DATA path points to the saved image, which must not be empty.
        java.io.File image = new java.io.File(media.rows.get(0).getAsString(android.provider.MediaStore.Images.Media.DATA));
        assertTrue(image.length() > 0);
    }
}
