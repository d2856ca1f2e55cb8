/*
 * Walks the Settings tab of the main screen and the screens it opens. setUp selects shop 3, calls
 * launch(false), shows ActionBarTabsPager and switches to tab 3. tapSetting taps a row of a
 * screen's settings list and returns the next started intent, and follow checks that intent's
 * target and shows that screen. Dialog tests take ShadowDialog's latest dialog, set its radio
 * buttons or press a button, then check the options AppRun stores, database rows read through
 * DBAdapter, alarms or started intents.
 */
package nl.cylatro.SuperDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A10 to A13: the Settings tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppRun run;
    private Context context;
    private ActionBarTabsPager main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun().start();
        context = RuntimeEnvironment.getApplication();
        AppRun.selectStores(3);
        AppRun.launch(false);
        main = AppRun.show(ActionBarTabsPager.class, new Intent(context, ActionBarTabsPager.class));
        // Tab 3 is the Settings page; idling lets the page be built before tapSetting looks up its
        // list.
        main.getSupportActionBar().setSelectedNavigationItem(3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Taps the button at this position of the screen's settings list and returns what it starts. */
    private static Intent tapSetting(Activity screen, int position) {
        // On the main screen the list is found on pager page 3; on every other screen it is found
        // from the window's decor view.
        View root = screen instanceof ActionBarTabsPager
                ? AppRun.page((ActionBarTabsPager) screen, 3)
                : screen.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.listview);
        // Builds the row view from the adapter and taps it; AppRun.tap must return true. The
        // return value is null when the tap started no activity, as for dialogs and toasts.
        assertTrue(AppRun.tap(list.getAdapter().getView(position, null, list)));
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends Activity> T follow(Class<T> screen, Intent intent) {
        // Fails early if the tap started another screen, then shows that screen with the same
        // intent so its extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return AppRun.show(screen, intent);
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        // Idling after the click lets work the click handler posts, such as closing the dialog or
        // starting a screen, finish before the caller asserts.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean selected(int storeId) {
        DBAdapter db = AppRun.db();
        // Reads the is_selected column of the store's row, where 1 means selected, then closes the
        // cursor and the adapter.
        Cursor c = db.getStore(null, storeId);
        boolean selected = c.getInt(c.getColumnIndexOrThrow("is_selected")) == 1;
        c.close();
        db.close();
        return selected;
    }

    @Test
    public void settingsButtonsOpenTheirScreens() {
        follow(Settings_Stores_Activity.class, tapSetting(main, 0));
        follow(Settings_Options_Activity.class, tapSetting(main, 1));
        follow(Settings_Contact_Activity.class, tapSetting(main, 2));
        // The info text must equal the settings_info string formatted with "4.0".
        Settings_Info_Activity info = follow(Settings_Info_Activity.class, tapSetting(main, 4));
        assertEquals(context.getString(R.string.settings_info, "4.0"),
                ((TextView) info.findViewById(R.id.info_textview)).getText().toString());
        // Row 5 starts an intent whose data string is compared as it stands, not an app screen.
        assertEquals("vnd.youtube://Epuj0pJF_s0", tapSetting(main, 5).getDataString());
        follow(Settings_Share_Activity.class, tapSetting(main, 6));
    }

    @Test
    public void helpOpensTheHelpPageAndOfflineOnlyToasts() {
        WebView_Activity help = follow(WebView_Activity.class, tapSetting(main, 3));
        WebView page = (WebView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        // The help screen's WebView is the first child of its content view; the last URL it loaded
        // is checked.
        assertEquals("http://deals-host.example/superdeals/web/pages/help_dark.html", shadowOf(page).getLastLoadedUrl());

        // With no network the same row starts nothing (null) and shows exactly one toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        assertNull(tapSetting(main, 3));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void restartRunsTheStartAgainAndCloseClosesAfterConfirming() {
        // Rows 7 and 8 first show a confirmation dialog, so the tap itself starts nothing.
        // Accepting on row 7 starts DatabaseActivity, and accepting on row 8 finishes the main
        // screen.
        assertNull(tapSetting(main, 7));
        click(latest(), R.id.btnAccept);
        assertEquals(DatabaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertNull(tapSetting(main, 8));
        assertFalse(main.isFinishing());
        click(latest(), R.id.btnAccept);
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachShopTypeButtonSendsItsOwnTypeHoweverOftenViewsAreBuilt() {
        Settings_Stores_Activity types = follow(Settings_Stores_Activity.class, tapSetting(main, 0));
        ListView list = (ListView) types.findViewById(R.id.listview);
        // Two rounds over the six rows, with a new view built on each tap. Row n must send
        // storetype n + 1 in both rounds, for example row 0 sends 1 and row 5 sends 6.
        for (int round = 0; round < 2; round++) {
            for (int position = 0; position < 6; position++) {
                assertTrue(AppRun.tap(list.getAdapter().getView(position, null, list)));
                Intent open = shadowOf(types).getNextStartedActivity();
                assertEquals(position + 1, open.getIntExtra("storetype", 0));
            }
        }
    }

    @Test
    public void switchingShopsOnDownloadsTheirDealsAndOffRemovesThem() {
        // The screen gets its own controller so the test can pause, stop and destroy it and see
        // what it starts on the way out; storetype 2 lists six shops.
        Intent drugstores = new Intent(context, Settings_Select_Stores_Activity.class).putExtra("storetype", 2);
        org.robolectric.android.controller.ActivityController<Settings_Select_Stores_Activity> screen =
                org.robolectric.Robolectric.buildActivity(Settings_Select_Stores_Activity.class, drugstores).setup();
        ListView shops = (ListView) ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(6, shops.getAdapter().getCount());
        // DeTuinen (45, shown as "De Tuinen") uses Google images: switching it on offers the image source dialog.
        shops.getAdapter().getView(1, null, shops).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching store 45 on shows the dialog with OptionButton, marks the store selected at
        // once and leaves 45 alone in the static mStoresOn list.
        assertTrue(latest().findViewById(R.id.OptionButton) != null && latest().isShowing());
        assertTrue(selected(45));
        assertEquals(java.util.Arrays.asList(45), Settings_Select_Stores_Activity.mStoresOn);

        // Leaving after a shop was switched on starts an intent with restart=true. launch(true)
        // must return null, and afterwards the shop has 3 deals.
        screen.pause().stop().destroy();
        Intent update = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue(update.getBooleanExtra("restart", false));
        assertNull(AppRun.launch(true));
        assertEquals(3, AppRun.dealCount("DeTuinen"));

        // A fresh screen, in which the same row is tapped again to switch store 45 off.
        screen = org.robolectric.Robolectric.buildActivity(Settings_Select_Stores_Activity.class, drugstores).setup();
        shops = (ListView) ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        shops.getAdapter().getView(1, null, shops).performClick();
        // Switching off clears is_selected right away, before the screen is left.
        assertFalse(selected(45));
        screen.pause().stop().destroy();
        // Leaving now starts nothing, and the shop's deals and tracker rows are already gone.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(0, AppRun.dealCount("DeTuinen"));
        DBAdapter db = AppRun.db();
        Cursor tracker = db.getTracker(null, "DeTuinen");
        assertEquals(0, tracker.getCount());
        tracker.close();
        db.close();
    }

    @Test
    public void optionDialogsShowAndWriteTheirOptions() {
        // Options row 0 is orientation. Its dialog opens with unspecified checked, and choosing
        // landscape both stores the option and applies it to the open screen.
        Settings_Options_Activity options = follow(Settings_Options_Activity.class, tapSetting(main, 1));

        tapSetting(options, 0);
        assertTrue(((RadioButton) latest().findViewById(R.id.radio_unspecified)).isChecked());
        ((RadioButton) latest().findViewById(R.id.radio_landscape)).setChecked(true);
        click(latest(), R.id.OrientationButton);
        assertEquals("landscape", AppRun.option("orientation"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, options.getRequestedOrientation());

        // Row 1 is the search scope; it opens on selected, and choosing all stores "all".
        tapSetting(options, 1);
        assertTrue(((RadioButton) latest().findViewById(R.id.radio_selected)).isChecked());
        ((RadioButton) latest().findViewById(R.id.radio_all)).setChecked(true);
        click(latest(), R.id.Button01);
        assertEquals("all", AppRun.option("search"));

        // Row 4 is the start screen; it opens on search, and the list radio stores bootscreen "2",
        // the value that puts the main screen on page 2.
        tapSetting(options, 4);
        assertTrue(((RadioButton) latest().findViewById(R.id.radio_search)).isChecked());
        ((RadioButton) latest().findViewById(R.id.radio_list)).setChecked(true);
        click(latest(), R.id.Button01);
        assertEquals("2", AppRun.option("bootscreen"));
    }

    @Test
    public void dealSortDialogUsesTheKeysTheListsSortBy() {
        Settings_Options_Activity options = follow(Settings_Options_Activity.class, tapSetting(main, 1));
        Settings_Sort_Activity sort = follow(Settings_Sort_Activity.class, tapSetting(options, 2));

        // On the sort screen, row 1 sorts deals: the title radio is stored as "name".
        tapSetting(sort, 1);
        ((RadioButton) latest().findViewById(R.id.radio_title)).setChecked(true);
        click(latest(), R.id.sortButton);
        assertEquals("name", AppRun.option("sort"));

        // The option is written directly and the dialog reopened each time, to show that the
        // checked radio follows the stored key, first price and then name.
        AppRun.setOption("sort", "price");
        tapSetting(sort, 1);
        assertTrue(((RadioButton) latest().findViewById(R.id.radio_price)).isChecked());
        AppRun.setOption("sort", "name");
        tapSetting(sort, 1);
        assertTrue(((RadioButton) latest().findViewById(R.id.radio_title)).isChecked());

        // Row 0 sorts shops; choosing group writes sortStores, the option the main screen's stores
        // tab sorts by.
        tapSetting(sort, 0);
        ((RadioButton) latest().findViewById(R.id.radio_group)).setChecked(true);
        click(latest(), R.id.sortButton);
        assertEquals("group", AppRun.option("sortStores"));
    }

    @Test
    public void imagesSwitchChangesOnlyTheShowImagesSetting() {
        Settings_Options_Activity options = follow(Settings_Options_Activity.class, tapSetting(main, 1));
        Settings_Images_Activity images = follow(Settings_Images_Activity.class, tapSetting(options, 3));
        ListView shops = (ListView) images.findViewById(android.R.id.list);
        // The list has header views, so the StoreAdapter is reached through HeaderViewListAdapter;
        // position 0 of the wrapped adapter is the first shop.
        StoreAdapter adapter = (StoreAdapter) ((android.widget.HeaderViewListAdapter) shops.getAdapter()).getWrappedAdapter();
        StoreObject first = adapter.getItem(0);
        // The selection is recorded first, to show that tapping the images switch leaves it
        // unchanged.
        boolean selectedBefore = selected(first.getId());

        View row = adapter.getView(0, null, shops);
        // Tapping the row must set show-images for that shop: column 2 of its setting row then
        // holds 1.
        row.performClick();

        DBAdapter db = AppRun.db();
        Cursor c = db.getShowImagesSetting(null, first.getId());
        assertEquals(1, c.getInt(2));
        c.close();
        db.close();
        assertEquals(selectedBefore, selected(first.getId()));
        // mStoresOn stays empty, so the tap did not count the shop as switched on.
        assertTrue(Settings_Select_Stores_Activity.mStoresOn.isEmpty());
        // A newly built row must show its switch, the ImageView with id 1, tagged "on".
        ImageView redrawn = (ImageView) adapter.getView(0, null, shops).findViewById(1);
        assertEquals("on", redrawn.getTag());
    }

    @Test
    public void imagesScreenSeedsAnEmptyShopTableAndListsItsShops() {
        DBAdapter db = AppRun.db();
        // Deleting every stores row creates the empty-table case; the images screen must still
        // list shops afterwards, so it has to fill the table itself.
        db.get().delete("stores", null, null);
        db.close();
        Settings_Options_Activity options = follow(Settings_Options_Activity.class, tapSetting(main, 1));
        Settings_Images_Activity images = follow(Settings_Images_Activity.class, tapSetting(options, 3));
        ListView shops = (ListView) images.findViewById(android.R.id.list);
        assertTrue(((android.widget.HeaderViewListAdapter) shops.getAdapter()).getWrappedAdapter().getCount() > 0);
    }

    @Test
    public void notificationsSwitchCancelsAndSetsTheDailyAlarm() {
        Settings_Options_Activity options = follow(Settings_Options_Activity.class, tapSetting(main, 1));
        Settings_Notifications_Activity notifications = follow(Settings_Notifications_Activity.class, tapSetting(options, 5));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The launch in setUp leaves exactly one scheduled alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ImageView switchOnOff = (ImageView) notifications.findViewById(R.id.switchOnOff);

        // Each tap flips the notification option: off cancels every alarm, and on schedules one
        // again with a one-day interval.
        switchOnOff.performClick();
        assertEquals("off", AppRun.option("notification"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        switchOnOff.performClick();
        assertEquals("on", AppRun.option("notification"));
        assertEquals(86400000L, shadowOf(alarms).getScheduledAlarms().get(0).interval);
    }

    @Test
    public void contactAndShareLinksOpenTheWebViewTheStoreOrTheMailChooser() throws Exception {
        Settings_Contact_Activity contact = follow(Settings_Contact_Activity.class, tapSetting(main, 2));
        // The contact screen's row 0 opens WebView_Activity with the address in its url extra; row
        // 3 starts an intent for the app's market page.
        assertEquals("http://www.facebook.com/ExampleDeveloper",
                follow(WebView_Activity.class, tapSetting(contact, 0)).getIntent().getStringExtra("url"));
        assertEquals("market://details?id=nl.cylatro.SuperDeals", tapSetting(contact, 3).getDataString());
        // A mail app on the device takes the e-mail.
        android.content.ComponentName mail = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers a mail activity that accepts ACTION_SEND with message/html, so row 4's chooser
        // has a target. Its inner intent must be bound to that activity's package.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addDataType("message/html");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, send);
        Intent chooser = tapSetting(contact, 4);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.example.mail", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        Settings_Share_Activity share = follow(Settings_Share_Activity.class, tapSetting(main, 6));
        // The share screen's row 0 must open the web view on an address that starts with the share
        // page.
        assertTrue(follow(WebView_Activity.class, tapSetting(share, 0)).getIntent().getStringExtra("url").startsWith("http://www.facebook.com/share.php"));
    }
}
