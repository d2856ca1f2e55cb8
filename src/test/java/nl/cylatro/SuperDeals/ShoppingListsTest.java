/*
 * Covers the Lists tab and a single shopping list. setUp selects shops 3 and 41 and calls
 * launch(false). Tests put deals on list 1 through Article_Activity.InitAddToList, open
 * ShoppingList_Activity for it, and act through its options menu, long-press menus and
 * ShadowDialog's latest dialog. Results are read back from the screen's adapters and static
 * results list, and from the database through DBAdapter, whose cursors the helpers turn into plain
 * string lists. List 1 exists before any test adds one, which the counts of one and two lists rely
 * on.
 */
package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A8 and A9: the Lists tab and one shopping list. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListsTest {

    private AppRun run;
    private Context context;

    @Before
    public void setUp() throws Exception {
        run = new AppRun().start();
        context = RuntimeEnvironment.getApplication();
        AppRun.selectStores(3, 41);
        AppRun.launch(false);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Runs work posted to the main thread, so dialogs and list refreshes have finished before the
     * next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the main screen and switches to tab 2, the Lists page.
     */
    private ActionBarTabsPager listsTab() {
        ActionBarTabsPager main = AppRun.show(ActionBarTabsPager.class, new Intent(context, ActionBarTabsPager.class));
        main.getSupportActionBar().setSelectedNavigationItem(2);
        idle();
        return main;
    }

    private static ListView listOf(android.app.Activity activity) {
        // Used for the main screen and for a list screen alike; findViewById searches the
        // activity's whole view tree.
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private static void accept(Dialog dialog) {
        ((ImageButton) dialog.findViewById(R.id.btnAccept)).performClick();
        idle();
    }

    private List<String> listNames() {
        List<String> names = new ArrayList<String>();
        DBAdapter db = AppRun.db();
        Cursor c = db.getAllLists(null);
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            // Column 2 of getAllLists holds the list name; names are collected in cursor order.
            names.add(c.getString(2));
        }
        c.close();
        db.close();
        return names;
    }

    private List<String> itemTitles(int listId) {
        List<String> titles = new ArrayList<String>();
        DBAdapter db = AppRun.db();
        Cursor c = db.getAllListItems(null, listId);
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            // Column 3 of the list-items cursor holds the item title.
            titles.add(c.getString(3));
        }
        c.close();
        db.close();
        return titles;
    }

    /** Puts the deals of the given shop on list 1, as the article's add-to-list does. */
    private void addDealsOf(String store) {
        DBAdapter db = AppRun.db();
        // Reads the ids of every deal of the shop straight from the deals table.
        Cursor c = db.get().rawQuery("select _id from deals where store = ?", new String[] {store});
        List<Integer> ids = new ArrayList<Integer>();
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        db.close();
        // One Article_Activity, built for the first deal, hosts every add. ids.get(0) throws if
        // the shop has no deals.
        android.app.Activity host = Robolectric.buildActivity(Article_Activity.class,
                new Intent(context, Article_Activity.class).putExtra("rowId", ids.get(0))).setup().get();
        for (int id : ids) {
            Article_Activity.InitAddToList(host, id);
        }
    }

    private ShoppingList_Activity openList(int listId) {
        return AppRun.show(ShoppingList_Activity.class, new Intent(context, ShoppingList_Activity.class).putExtra("listId", listId));
    }

    @Test
    public void newListWithAPickedIconThenChangeAndDeleteIt() {
        ActionBarTabsPager main = listsTab();
        // Menu 0/0 on the Lists tab opens the new-list dialog.
        AppRun.menu(main, 0, 0, null);
        Dialog add = ShadowDialog.getLatestDialog();
        ((ImageButton) add.findViewById(R.id.icons)).performClick();
        idle();
        GridView icons = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        icons.performItemClick(icons.getAdapter().getView(3, null, icons), 3, 3);
        ((EditText) add.findViewById(R.id.input)).setText("Weekend");
        accept(add);

        // The first list plus the new one: Weekend comes second in cursor order, and the tab's
        // adapter shows two rows.
        assertEquals(2, listNames().size());
        assertEquals("Weekend", listNames().get(1));
        ListView lists = listOf(main);
        assertEquals(2, lists.getAdapter().getCount());
        DBAdapter db = AppRun.db();
        Cursor weekend = db.getList(null, "Weekend");
        assertEquals((int) ShoppingList_Activity.IconAdapter.mIcons[3], weekend.getInt(1));
        weekend.close();
        db.close();

        // A long press on row 1 followed by option 1 renames the list; the same row with option 2
        // deletes it, leaving only the first list.
        AppRun.longPress(lists, 1);
        AppRun.pick(1);
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.input)).setText("Zaterdag");
        accept(change);
        assertEquals("Zaterdag", listNames().get(1));

        AppRun.longPress(listOf(main), 1);
        AppRun.pick(2);
        assertEquals(1, listNames().size());
    }

    @Test
    public void emptyOrExistingListNameOnlyToasts() {
        ActionBarTabsPager main = listsTab();
        AppRun.menu(main, 0, 0, null);
        int toasts = ShadowToast.shownToastCount();

        // Accepting with an empty field, then with the name of the list that already exists, gives
        // one toast each. No list is added and the dialog stays open.
        accept(ShadowDialog.getLatestDialog());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(context.getString(R.string.shopping_list));
        accept(ShadowDialog.getLatestDialog());

        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, listNames().size());
    }

    @Test
    public void tappingAListOpensIt() {
        ActionBarTabsPager main = listsTab();
        ListView lists = listOf(main);
        // Row 0 is list 1, so tapping it must start ShoppingList_Activity with listId 1.
        lists.performItemClick(lists.getAdapter().getView(0, null, lists), 0, 0);

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingList_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("listId", 0));
    }

    @Test
    public void listShowsAndOpensItsItemsAndDeletingOneUpdatesTheTotals() {
        addDealsOf("Etos");
        ShoppingList_Activity list = openList(1);
        // The added shop's three deals become three rows.
        assertEquals(3, listOf(list).getAdapter().getCount());
        ListView items = listOf(list);
        View first = items.getAdapter().getView(0, null, items);
        // Tapping an item must open Article_Activity with the listItem extra set to true.
        items.performItemClick(first, 0, first.getId());
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(Article_Activity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("listItem", false));

        // Long press and option 2 delete row 0; the action-bar totals are then recomputed from the
        // two items left.
        AppRun.longPress(listOf(list), 0);
        AppRun.pick(2);

        assertEquals(2, itemTitles(1).size());
        // The two drugstore items that are left: 2.49 + 1.99 new, 4.99 + 3.99 old.
        assertEquals("Totaal: 4.48", list.getSupportActionBar().getTitle());
        // The discount is the old total minus the new one: 4.99 + 3.99 = 8.98, and 8.98 - 4.48 =
        // 4.50.
        assertEquals("Korting: 4.50", list.getSupportActionBar().getSubtitle());
    }

    @Test
    public void productsAddedByHandRefuseAnEmptyOrDoubleTitle() {
        ShoppingList_Activity list = openList(1);
        // Menu 0/6 opens the add-product dialog; " Melk " must be stored trimmed, as "Melk".
        AppRun.menu(list, 0, 6, null);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.input)).setText(" Melk ");
        accept(add);
        assertEquals(java.util.Arrays.asList("Melk"), itemTitles(1));

        // A repeated title, then an empty one, each give a toast and add nothing, so the single
        // item stays.
        int toasts = ShadowToast.shownToastCount();
        AppRun.menu(list, 0, 6, null);
        add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.input)).setText("Melk");
        accept(add);
        AppRun.menu(list, 0, 6, null);
        accept(ShadowDialog.getLatestDialog());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(1, itemTitles(1).size());
    }

    @Test
    public void productsAddedByHandAreChangedAndDeletedInTheSameScreen() {
        ShoppingList_Activity list = openList(1);
        // Two products added by hand, in this order. Row 0 is then renamed through option 1, and
        // row 1 is deleted through option 2.
        for (String title : new String[] {"Melk", "Brood"}) {
            AppRun.menu(list, 0, 6, null);
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.input)).setText(title);
            accept(add);
        }
        AppRun.longPress(listOf(list), 0);
        AppRun.pick(1);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input)).setText("Halfvolle melk");
        accept(edit);
        AppRun.longPress(listOf(list), 1);
        AppRun.pick(2);
        assertEquals(java.util.Arrays.asList("Halfvolle melk"), itemTitles(1));
    }

    @Test
    public void editAnItemAndDeleteAllAfterConfirming() {
        addDealsOf("AH");
        ShoppingList_Activity list = openList(1);
        // Option 1 on a deal item edits its title; the new text must be found among the stored
        // titles.
        AppRun.longPress(listOf(list), 0);
        AppRun.pick(1);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input)).setText("Cola light");
        accept(edit);
        assertTrue(itemTitles(1).contains("Cola light"));

        // Menu 0/7 asks before deleting all. Accepting must empty both list 1's rows in the
        // database and the adapter on screen.
        AppRun.menu(list, 0, 7, null);
        accept(ShadowDialog.getLatestDialog());
        assertTrue(itemTitles(1).isEmpty());
        assertEquals(0, listOf(list).getAdapter().getCount());
    }

    @Test
    public void searchInDealsHandsOnTheTitleFromEnterAsFromOk() {
        addDealsOf("AH");
        ShoppingList_Activity list = openList(1);
        // The first item's title, read from the screen's static results before the long press.
        String title = ShoppingList_Activity.results.get(0).getTitle();

        // Option 4 opens a search dialog whose field already holds the item's title. Pressing
        // Enter in that field, and pressing the accept button, must each start a search intent
        // with that title.
        AppRun.longPress(listOf(list), 0);
        AppRun.pick(4);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input))
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent byEnter = shadowOf(list).getNextStartedActivity();

        AppRun.longPress(listOf(list), 0);
        AppRun.pick(4);
        accept(ShadowDialog.getLatestDialog());
        Intent byOk = shadowOf(list).getNextStartedActivity();

        for (Intent search : new Intent[] {byEnter, byOk}) {
            assertEquals(title, search.getStringExtra("search"));
            // Neither path sets a searchmodus extra.
            assertNull(search.getStringExtra("searchmodus"));
        }
        // Showing DealsList_Activity with that intent must put the same deal first in its results.
        AppRun.show(DealsList_Activity.class, byEnter);
        assertEquals(title, DealsList_Activity.DealsList_Fragment.results.get(0).getTitle());
    }

    @Test
    public void listSortsByNameAndSendsBySms() {
        addDealsOf("AH");
        ShoppingList_Activity list = openList(1);
        // Menu 2/4 sorts by name; the static results must then equal a sorted copy of their own
        // titles.
        AppRun.menu(list, 2, 4, null);
        List<String> titles = new ArrayList<String>();
        for (DealObject deal : ShoppingList_Activity.results) {
            titles.add(deal.getTitle());
        }
        List<String> sorted = new ArrayList<String>(titles);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, titles);

        // Menu 0/8 opens the send menu, and pick 0 is SMS: data "sms:" and a body made of the
        // sorted titles joined by ", ".
        AppRun.menu(list, 0, 8, null);
        AppRun.pick(0);
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals(String.join(", ", sorted), sms.getStringExtra("sms_body"));
    }

    @Test
    public void shakeAsksToClearTheListOnlyWhileTheScreenIsShown() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Added before the screen is built, so an accelerometer is there to be found when the
        // screen registers its listener.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        addDealsOf("AH");
        ActivityController<ShoppingList_Activity> controller = Robolectric.buildActivity(ShoppingList_Activity.class,
                new Intent(context, ShoppingList_Activity.class).putExtra("listId", 1)).setup();
        idle();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        assertFalse(shadowSensors.getListeners().isEmpty());

        // Pause must remove the listener and resume must add it back, so shakes are counted only
        // while the list is shown.
        controller.pause();
        assertTrue(shadowSensors.getListeners().isEmpty());
        controller.resume();
        assertFalse(shadowSensors.getListeners().isEmpty());

        Dialog before = ShadowDialog.getLatestDialog();
        // Three readings of 25, 5 and 9.8 m/s² on x, y and z must bring up a new, showing dialog
        // with btnAccept. Nothing is accepted, so the list keeps its three items.
        for (int i = 0; i < 3; i++) {
            shadowSensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {25f, 5f, 9.8f}).build());
        }
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != before && confirm.isShowing());
        assertNotNull(confirm.findViewById(R.id.btnAccept));
        assertEquals(3, itemTitles(1).size());
    }

    @Test
    public void listIsSentByMailOrSharedAsAnImage() throws Exception {
        // Replaces the media provider, so saving the list's image can register a file by its path;
        // the path is read back from the first stored row.
        LegacyMediaStore media = LegacyMediaStore.install();
        addDealsOf("AH");
        ShoppingList_Activity list = openList(1);

        AppRun.menu(list, 0, 8, null);
        // Pick 1 sends by mail. The chooser's inner intent carries the list as text, each line
        // giving the shop and the deal title joined by " - ".
        AppRun.pick(1);
        Intent mail = ((Intent) shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("AH - Coca-Cola 1,5 liter"));

        AppRun.menu(list, 0, 8, null);
        AppRun.pick(2);
        // Pick 2 shares the list as an image; its chooser is obtained through AppRun.awaitStarted
        // rather than read straight away.
        Intent chooser = AppRun.awaitStarted(list);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The file named in the _data column of the provider's first row must be non-empty,
        // showing that the image was written.
        assertTrue(new java.io.File(media.rows.get(0).getAsString(android.provider.MediaStore.Images.Media.DATA)).length() > 0);
    }
}
