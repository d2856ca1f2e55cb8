/*
 * Stores the app's data in one SQLite database with six tables: deals, stores, list items (list),
 * lists, options and per-store tracker rows. The constructor only builds the nested
 * DatabaseHelper. One of open(), get() or getWrite() must run first, because it fills the shared
 * db field that every instance method queries or writes through. The helper creates all tables on
 * first use and drops and recreates them on a version change. AddOptions and AddStores seed fixed
 * rows with fixed ids. Query methods return Cursors the caller must close; many are already moved
 * to the first row.
 */
package nl.cylatro.SuperDeals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DBAdapter {
	/**
	 * Column names shared by several tables, so one constant serves the same column in deals,
	 * list, stores and tracker.
	 */
	public static final String ACTION = "action";
	public static final String BITMAP = "bitmap";
	public static final String DAY_NR = "day_nr";
	public static final String DEALID = "deal_id";
	public static final String DESCRIPTION = "description";
	public static final String GOOGLE_IMAGES = "google_images";
	public static final String IMAGE = "img";
	public static final String IS_SELECTED = "is_selected";
	public static final String ITEM = "item";
	/**
	 * KEY_ROWID and KEY_STOREID are the same column name; in the stores table the store id is the
	 * row key itself, so inserting a known id fixes which row it lands in.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_STOREID = "_id";
	public static final String LISTID = "list_id";
	public static final String NAME = "name";
	public static final String PRICE_NEW = "price_new";
	public static final String PRICE_OLD = "price_old";
	public static final String PRICE_OLD2 = "price_old2";
	public static final String SHOW_IMAGES = "show_images";
	public static final String SD_PATH = "sd_path";
	public static final String STORE = "store";
	public static final String STOREID = "store_id";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String VALID_FROM = "valid_from";
	public static final String VALID_TILL = "valid_till";
	public static final String WEEK_NR = "week_nr";
	public static final String VALUE = "value";
	private static final String DATABASE_NAME = "SuperDeals";
	/**
	 * store_id is declared text here, so getAllDeals compares it against a quoted value; bitmap
	 * and sd_path are left empty by insertDeal and filled later by addDealImage and
	 * addDealImageFromSD.
	 */
	private static final String DATABASE_TABLE_DEALS = "deals"; private static final String DATABASE_CREATE_DEALS =
			"create table deals (_id integer primary key autoincrement, " + "store_id text not null, store text, "
					+ "title text not null, img text, sd_path text, bitmap blob, " + "action text, description text, "
					+ "price_old text, price_old2 text, price_new text, " + "valid_from date, valid_till date);";

	private static final String DATABASE_TABLE_LIST = "list";
	/**
	 * One row per item on a shopping list: list_id points at a lists row and deal_id at a deal,
	 * while title, prices and the other deal fields are copied in, so the item keeps its text
	 * after deal rows are deleted.
	 */
	private static final String DATABASE_CREATE_LIST =
			"create table list (_id integer primary key autoincrement, list_id integer, deal_id integer, store_id text, "
					+ "title text not null, img text, action text , description text , "
					+ "price_old text, price_old2 text, price_new text);";
	private static final String DATABASE_CREATE_UPGRADE_LIST =
			"create table list (_id integer primary key autoincrement, list_id integer, deal_id integer, store_id text, "
					+ "title text not null, img text, action text , description text , "
					+ "price_old text, price_old2 text, price_new text);";

	private static final String DATABASE_TABLE_LISTS = "lists";
	/**
	 * The autoincrement _id of this table is the list_id value that list rows carry.
	 */
	private static final String DATABASE_CREATE_LISTS =
			"create table lists (_id integer primary key autoincrement, img integer, name text);";

	/**
	 * _id is a plain integer primary key: AddOptions supplies ids 1 to 14, while InsertOption lets
	 * SQLite choose one; item has no unique constraint, so the same item name can appear in
	 * several rows.
	 */
	private static final String DATABASE_TABLE_OPTIONS = "options"; private static final String DATABASE_CREATE_OPTIONS =
			"create table options (_id integer primary key, item text , value text);";

	/**
	 * No primary key: rows are found by store name in UpdateTracker and getTracker, and by
	 * store_id in deleteTrackerItem, so duplicates with the same name are all matched together.
	 */
	private static final String DATABASE_TABLE_TRACKER = "tracker"; private static final String DATABASE_CREATE_TRACKER =
			"create table tracker (store_id integer, store text, week_nr text, day_nr text, valid_from date , valid_till date);";

	/**
	 * The boolean columns hold 0 or 1, which is why queries filter with "=1" and
	 * getAllGoogleImagesStores turns its flag into an int.
	 */
	private static final String DATABASE_TABLE_STORES = "stores"; private static final String DATABASE_CREATE_STORES =
			"create table stores (_id integer primary key, store text, type integer, is_selected boolean not null, "
					+ "show_images boolean not null, google_images boolean not null);";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops every
	 * table, so all stored deals, lists and options are lost.
	 */
	private static final int DATABASE_VERSION = 4;
	private final Context context;
	/**
	 * Owns the database connection; close() goes through it.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Shared handle for every query and write below; null until open(), get() or getWrite() has
	 * run, and replaced each time one of them is called.
	 */
	private SQLiteDatabase db;

	/**
	 * Reads the column names of tableName by running a one-row select and taking the cursor's
	 * header, which works even when the table has no rows; returns null if the query throws, for
	 * example when the table does not exist.
	 */
	public static List<String> GetColumns(final SQLiteDatabase db, final String tableName) {
		List<String> ar = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + tableName + " limit 1", null);
			if (c != null) {
				ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
			}
		} catch (final Exception e) {
			Log.v(tableName, e.getMessage(), e);
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ar;
	}

	/**
	 * Concatenates the list with delim between items only, so ["a","b","c"] with "," gives
	 * "a,b,c", a single item gives just that item and an empty list gives an empty string.
	 */
	public static String join(final List<String> list, final String delim) {
		final StringBuilder buf = new StringBuilder();
		final int num = list.size();
		for (int i = 0; i < num; i++) {
			if (i != 0) {
				buf.append(delim);
			}
			buf.append(list.get(i));
		}
		return buf.toString();
	}

	/**
	 * Building the helper does not touch the database file; it is opened or created only when
	 * open(), get() or getWrite() asks for it.
	 */
	public DBAdapter(final Context ctx) {
		context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns this so construction and opening can be chained before other calls.
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Also stores the returned handle in db, so later instance methods use this same connection.
	 */
	public SQLiteDatabase get() throws SQLException {
		db = DBHelper.getReadableDatabase();
		return db;
	}

	public SQLiteDatabase getWrite() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return db;
	}

	/**
	 * Closing the helper closes the connection; db still refers to it, so open() must run again
	 * before further use.
	 */
	public void close() {
		DBHelper.close();
	}

	/**
	 * Drop all tables of database. NOTE: app data directory will not be removed
	 */
	public void dropTables() {
		// Drops the six tables without recreating them; any later query fails until the schema
		// exists again, for example after the helper's onCreate runs.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DEALS);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STORES);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LISTS);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TRACKER);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OPTIONS);
	}

	/**
	 * The row id is chosen by SQLite, so calling this twice for the same item leaves two rows;
	 * returns the new row id or -1 on failure.
	 */
	public long InsertOption(final String item, final String value) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put(ITEM, item);
		initialValues.put(VALUE, value);
		return db.insert(DATABASE_TABLE_OPTIONS, null, initialValues);
	}

	/**
	 * Matches rows by item name, rewrites item with the same value and sets value; returns true
	 * when at least one row changed, false when no option has that name.
	 */
	public boolean UpdateOption(final String item, final String value) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put(ITEM, item);
		initialValues.put(VALUE, value);
		return db.update(DATABASE_TABLE_OPTIONS, initialValues, ITEM + "=?", new String[] {String.valueOf(item)}) > 0;
	}

	public Cursor GetAllOptions(final Cursor cursor) {
		// Returns item and value for every option, in no defined order.
		return db.query(DATABASE_TABLE_OPTIONS, new String[] {ITEM, VALUE}, null, null, null, null, null);
	}

	public Cursor GetOption(final Cursor cursor, final String item) throws SQLException {
		// If several rows share the item name, the cursor is left on the first one returned; on no
		// match moveToFirst fails and the cursor is empty.
		final Cursor option = db.query(DATABASE_TABLE_OPTIONS, new String[] {ITEM, VALUE},
				ITEM + "=?", new String[] {String.valueOf(item)}, null, null, null, null);
		if (option != null) {
			option.moveToFirst();
		}
		return option;
	}

	/**
	 * Each default is inserted with a fixed _id from 1 to 14. When a row with that id already
	 * exists, SQLiteDatabase.insert reports the conflict and returns -1 instead of throwing, so
	 * running this again keeps the stored values and only adds ids that are missing.
	 */
	public void AddOptions() {
		final String searchbuttonselected = "selected";
		insertOption(1, "search", searchbuttonselected);

		final String orientation = "unspecified";
		insertOption(2, "orientation", orientation);

		final String save2sd = "false";
		insertOption(3, "save2sd", save2sd);

		final String font = "funny";
		insertOption(4, "font", font);

		final String sort = "standard";
		insertOption(5, "sort", sort);

		final String circleAnimation = "true";
		insertOption(6, "circleAnimation", circleAnimation);

		final String flickerAnimation = "true";
		insertOption(7, "flickerAnimation", flickerAnimation);

		final String sortStores = "name";
		insertOption(8, "sortStores", sortStores);

		final String searchbuttonlayout = "list";
		insertOption(9, "searchbuttonlayout", searchbuttonlayout);

		final String storesbuttonlayout = "list";
		insertOption(10, "storesbuttonlayout", storesbuttonlayout);

		final String settingsbuttonlayout = "list";
		insertOption(11, "settingsbuttonlayout", settingsbuttonlayout);

		final String notification = "on";
		insertOption(12, "notification", notification);

		final String theme = "dark";
		insertOption(13, "theme", theme);

		final String bootscreen = "0";
		insertOption(14, "bootscreen", bootscreen);
	}

	/**
	 * Inserting an explicit rowId lets AddOptions place each default at a known id; returns -1
	 * when that id is taken.
	 */
	public long insertOption(final int rowId, final String item, final String value) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, rowId);
		initialValues.put(ITEM, item);
		initialValues.put(VALUE, value);
		return db.insert(DATABASE_TABLE_OPTIONS, null, initialValues);
	}

	/**
	 * Create a new tracker item. If the tracker item is successfully created return the new rowId, otherwise return a -1
	 * to indicate failure.
	 */
	public long insertTracker(final int store_id, final String store, final String week_nr, final String day_nr,
	                          final Date valid_from, final Date valid_till) {
		// Tracker dates are written as dd-MM-yyyy text, unlike the yyyy-MM-dd used for deals, so
		// they do not sort or compare in date order as text; a null date makes format throw before
		// the insert.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		final ContentValues initialValues = new ContentValues();
		initialValues.put(STOREID, store_id);
		initialValues.put(STORE, store);
		initialValues.put(WEEK_NR, week_nr);
		initialValues.put(DAY_NR, day_nr);
		initialValues.put(VALID_FROM, dateFormat.format(valid_from));
		initialValues.put(VALID_TILL, dateFormat.format(valid_till));
		return db.insert(DATABASE_TABLE_TRACKER, null, initialValues);
	}

	/**
	 * Update a tracker item. The item which should be updated is specified using the store. This method returns true
	 * if the item was successfully updated, otherwise it return false.
	 */
	public boolean UpdateTracker(final int store_id, final String store, final String week_nr, final String day_nr,
	                             final Date valid_from, final Date valid_till) {
		// Every column, store_id included, is replaced on rows matched by store name, so a store's
		// id can change through this call.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		final ContentValues initialValues = new ContentValues();
		initialValues.put(STOREID, store_id);
		initialValues.put(STORE, store);
		initialValues.put(WEEK_NR, week_nr);
		initialValues.put(DAY_NR, day_nr);
		initialValues.put(VALID_FROM, dateFormat.format(valid_from));
		initialValues.put(VALID_TILL, dateFormat.format(valid_till));
		// Returns true when at least one tracker row had that store name; nothing is inserted when
		// none matches.
		return db.update(DATABASE_TABLE_TRACKER, initialValues, STORE + "=?", new String[] {String.valueOf(store)}) > 0;
	}

	public Cursor getAllTrackers(final Cursor cursor) {
		// Returns all tracker rows, not positioned.
		return db.query(DATABASE_TABLE_TRACKER, new String[] {STOREID, STORE, WEEK_NR, DAY_NR, VALID_FROM, VALID_TILL},
				null, null, null, null, null);
	}

	public Cursor getTracker(final Cursor cursor, final String store) throws SQLException {
		// Positioned at the first row for that store name; an empty cursor means the store has no
		// tracker row.
		final Cursor trackers =
				db.query(DATABASE_TABLE_TRACKER, new String[] {STOREID, STORE, WEEK_NR, DAY_NR, VALID_FROM, VALID_TILL},
						STORE + "=?", new String[] {String.valueOf(store)}, null, null, null, null);
		if (trackers != null) {
			trackers.moveToFirst();
		}
		return trackers;
	}

	public boolean deleteTrackerItem(final int store_id) {
		// Removes all tracker rows with this store_id and reports whether any existed.
		return db.delete(DATABASE_TABLE_TRACKER, STOREID + "=" + store_id, null) > 0;
	}

	public boolean deleteAllTrackers() {
		// Reports true only if the table had at least one row to remove.
		return db.delete(DATABASE_TABLE_TRACKER, "", null) > 0;
	}

	/**
	 * Seeds the stores table with fixed ids and names. Rows whose id already exists are left as
	 * they are, because insertStore returns -1 on the conflict, so a user's is_selected choice
	 * survives re-seeding.
	 */
	public void AddStores() {
		final int no_store_id = 0;
		final int aldi_id = 2;
		final int ah_id = 3;
		final int ahxl_id = 5;
		final int attent_id = 6;
		final int boni_id = 7;
		final int c1000_id = 8;
		final int coop_id = 9;
		final int deen_id = 11;
		final int dekamarkt_id = 12;
		final int dirk_id = 13;
		final int emte_id = 14;
		final int hoogvliet_id = 15;
		final int janlinders_id = 16;
		final int jumbo_id = 17;
		final int lidl_id = 18;
		final int nettorama_id = 20;
		final int plus_id = 21;
		final int poiesz_id = 22;
		final int spar_id = 24;
		final int vomar_id = 27;

		final int golff_id = 29;
		final int landmarkt_id = 30;

		final int etos_id = 41;
		final int dirx_id = 42;
		final int kruidvat_id = 43;
		final int trekpleister_id = 44;
		final int detuinen_id = 45;
		final int da_id = 46;

		final int gall_id = 61;
		final int dirck3_id = 62;
		final int mitra_id = 63;
		final int uwtopslijter_id = 64;

		final int action_id = 81;
		final int hema_id = 82;
		final int xenos_id = 83;
		final int kijkshop_id = 84;
		final int vd_id = 85;
		final int ikea_id = 86;
		final int blokker_id = 87;
		final int hm_id = 88;
		final int zeeman_id = 90;

		final int hanos_id = 101;
		final int makro_id = 102;
		final int kwantum_id = 129;
		final String no_store = "NoStore";
		final String aldi = "Aldi";
		final String ah = "AH";
		final String ahxl = "AHXL";
		final String attent = "Attent";
		final String boni = "Boni";
		final String c1000 = "C1000";
		final String coop = "Coop";
		final String deen = "Deen";
		final String dekamarkt = "Dekamarkt";
		final String dirk = "Dirk";
		final String emte = "Emte";
		final String golff = "Golff";
		final String hoogvliet = "Hoogvliet";
		final String janlinders = "JanLinders";
		final String jumbo = "Jumbo";
		final String landmarkt = "Landmarkt";
		final String lidl = "Lidl";
		final String nettorama = "Nettorama";
		final String plus = "Plus";
		final String poiesz = "Poiesz";
		final String spar = "Spar";
		final String vomar = "Vomar";

		final String etos = "Etos";
		final String dirx = "Dirx";
		final String kruidvat = "Kruidvat";
		final String trekpleister = "Trekpleister";
		final String detuinen = "DeTuinen";
		final String da = "DA";

		final String gall = "GallGall";
		final String dirck3 = "DirckIII";
		final String mitra = "Mitra";
		final String uwtopslijter = "UwTopslijter";

		final String action = "Action";
		final String hema = "Hema";
		final String xenos = "Xenos";
		final String kijkshop = "Kijkshop";
		final String vd = "VD";
		final String ikea = "Ikea";
		final String blokker = "Blokker";
		final String hm = "HM";
		final String zeeman = "Zeeman";

		final String hanos = "Hanos";
		final String makro = "Makro";
		final String kwantum = "Kwantum";

		// Arguments are id, name, type group 0 to 6, is_selected, show_images and the last image
		// flag; every store starts unselected, and the id 0 row is skipped by the "_id > 0"
		// filters in getAllStores and getAllGoogleImagesStores.
		insertStore(no_store_id, no_store, 0, false, true, false);
		insertStore(aldi_id, aldi, 1, false, true, false);
		insertStore(ah_id, ah, 1, false, true, false);
		insertStore(ahxl_id, ahxl, 1, false, true, false);
		insertStore(attent_id, attent, 1, false, false, true);
		insertStore(boni_id, boni, 1, false, true, false);
		insertStore(c1000_id, c1000, 1, false, true, false);
		insertStore(coop_id, coop, 1, false, false, true);
		insertStore(deen_id, deen, 1, false, true, false);
		insertStore(dekamarkt_id, dekamarkt, 1, false, true, false);
		insertStore(dirk_id, dirk, 1, false, true, false);
		insertStore(emte_id, emte, 1, false, false, true);
		insertStore(golff_id, golff, 1, false, false, true);
		insertStore(hoogvliet_id, hoogvliet, 1, false, true, false);
		insertStore(janlinders_id, janlinders, 1, false, true, false);
		insertStore(jumbo_id, jumbo, 1, false, true, false);
		insertStore(landmarkt_id, landmarkt, 1, false, true, false);
		insertStore(lidl_id, lidl, 1, false, true, false);
		insertStore(nettorama_id, nettorama, 1, false, false, true);
		insertStore(plus_id, plus, 1, false, true, false);
		insertStore(poiesz_id, poiesz, 1, false, false, true);
		insertStore(spar_id, spar, 1, false, true, false);
		insertStore(vomar_id, vomar, 1, false, false, true);

		insertStore(etos_id, etos, 2, false, false, true);
		insertStore(dirx_id, dirx, 2, false, true, false);
		insertStore(kruidvat_id, kruidvat, 2, false, false, true);
		insertStore(trekpleister_id, trekpleister, 2, false, true, false);
		insertStore(detuinen_id, detuinen, 2, false, true, false);
		insertStore(da_id, da, 2, false, false, true);

		insertStore(gall_id, gall, 3, false, true, false);
		insertStore(dirck3_id, dirck3, 3, false, true, false);
		insertStore(mitra_id, mitra, 3, false, false, true);
		insertStore(uwtopslijter_id, uwtopslijter, 3, false, false, true);

		insertStore(action_id, action, 4, false, true, false);
		insertStore(hema_id, hema, 4, false, true, false);
		insertStore(xenos_id, xenos, 4, false, true, false);
		insertStore(kijkshop_id, kijkshop, 4, false, true, false);
		insertStore(vd_id, vd, 4, false, true, false);
		insertStore(ikea_id, ikea, 4, false, true, false);
		insertStore(blokker_id, blokker, 4, false, true, false);
		insertStore(hm_id, hm, 4, false, true, false);
		insertStore(zeeman_id, zeeman, 4, false, true, false);

		insertStore(hanos_id, hanos, 5, false, true, false);
		insertStore(makro_id, makro, 5, false, false, true);

		insertStore(kwantum_id, kwantum, 6, false, true, false);

		// Removes rows with these names whatever their id, and runs after the inserts; none of the
		// names inserted above is in the list.
		db.delete(DATABASE_TABLE_STORES,
				"store in ('Doeland', 'Fixet', 'Formido', 'Gamma', 'Hubo', 'Karwei', 'Multimate', 'Praxis')", null);

		// Runs as an update rather than relying on the insert above, so the store with id 45 also
		// gets show_images set when its row already existed with the flag off.
		UpdateShowImagesSetting(detuinen_id, true);
	}

	/**
	 * Create a new store item. If the store item is successfully created return the new rowId, otherwise return a -1 to
	 * indicate failure.
	 */
	public long insertStore(final int store_id, final String store, final int type, final boolean is_selected,
	                        final boolean show_images, final boolean google_images) {
		// Booleans go into ContentValues as Boolean and are stored by SQLite as 1 or 0; returns -1
		// when store_id is already taken.
		final ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_STOREID, store_id);
		initialValues.put(STORE, store);
		initialValues.put(TYPE, type);
		initialValues.put(IS_SELECTED, is_selected);
		initialValues.put(SHOW_IMAGES, show_images);
		initialValues.put(GOOGLE_IMAGES, google_images);
		return db.insert(DATABASE_TABLE_STORES, null, initialValues);
	}

	/**
	 * Returns true only if a store with that id exists.
	 */
	public boolean UpdateShowImagesSetting(final int store_id, final boolean show_images) {
		final ContentValues updateValues = new ContentValues();
		updateValues.put(SHOW_IMAGES, show_images);
		return db.update(DATABASE_TABLE_STORES, updateValues, KEY_STOREID + "=" + store_id, null) > 0;
	}

	public Cursor getShowImagesSetting(final Cursor cursor, final int store_id) throws SQLException {
		// Positioned at the single row for store_id, since _id is the primary key; empty when the
		// id is unknown.
		final Cursor trackers = db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID, STORE, SHOW_IMAGES},
				KEY_STOREID + "=" + store_id, null, null, null, null, null);
		if (trackers != null) {
			trackers.moveToFirst();
		}
		return trackers;
	}

	/**
	 * Update a store item. The store which should be updated is specified using the store id. This method returns true
	 * if the item was successfully updated, otherwise it return false.
	 */
	public boolean UpdateStore(final int store_id, final boolean is_selected) {
		final ContentValues updateValues = new ContentValues();
		updateValues.put(IS_SELECTED, is_selected);
		return db.update(DATABASE_TABLE_STORES, updateValues, KEY_STOREID + "=" + store_id, null) > 0;
	}

	public Cursor getStore(final Cursor cursor, final int store_id) throws SQLException {
		// Positioned at the store's row with its id, name and is_selected.
		final Cursor store =
				db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID, STORE, IS_SELECTED}, KEY_STOREID + "="
						+ store_id, null, null, null, null, null);
		if (store != null) {
			store.moveToFirst();
		}
		return store;
	}

	public Cursor getStoreIdFromDeal(final Cursor cursor, final String url) throws SQLException {
		// Several deals can share an image URL; the cursor sits on the first one SQLite returns.
		final Cursor deal = db.query(DATABASE_TABLE_DEALS, new String[] {STOREID}, IMAGE + "=?",
				new String[] {String.valueOf(url)}, null, null, null, null);
		if (deal != null) {
			deal.moveToFirst();
		}
		return deal;
	}

	public Cursor getStoreId(final Cursor cursor, final String store) throws SQLException {
		// Exact, case-sensitive name match; the cursor is empty when no store has that name.
		final Cursor trackers =
				db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID}, STORE + " = ?",
						new String[] {String.valueOf(store)}, null, null, null, null);
		if (trackers != null) {
			trackers.moveToFirst();
		}
		return trackers;
	}

	public Cursor getAllSelectedStores(final Cursor cursor) {
		// Lists only stores with is_selected set, sorted by name.
		return db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID, STORE, IS_SELECTED}, IS_SELECTED + "=1",
				null, null, null, STORE + " ASC", null);
	}

	public Cursor getAllSelectedStores(final Cursor cursor, final String orderBy) {
		// orderBy is placed into the query as given, so it must be a valid ORDER BY expression or
		// null for no ordering.
		return db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID, STORE, IS_SELECTED}, IS_SELECTED + "=1",
				null, null, null, orderBy, null);
	}

	public Cursor getAllStores(final Cursor cursor, final int type) {
		// The "_id > 0" clause leaves out the id 0 row, so only real stores of that type group
		// come back, sorted by name.
		return db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID, STORE, IS_SELECTED}, KEY_STOREID + " > 0 AND "
				+ TYPE + " = " + type, null, null, null, STORE + " ASC", null);
	}

	public Cursor getAllStores(final Cursor cursor) {
		// Every store except the id 0 row, sorted by name.
		return db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID, STORE, IS_SELECTED}, KEY_STOREID + " > 0",
				null, null, null, STORE + " ASC", null);
	}

	public Cursor getAllGoogleImagesStores(final Cursor cursor, final boolean google_images) {
		// The stores table keeps booleans as 0 or 1, so the flag is turned into that int before it
		// is placed in the where clause.
		int bool = 0;

		if (google_images == true) {
			bool = 1;
		}
		// Sorted by id rather than name, and also returns show_images for each store.
		return db.query(DATABASE_TABLE_STORES, new String[] {KEY_STOREID, STORE, SHOW_IMAGES}, KEY_STOREID
				+ " > 0 AND " + GOOGLE_IMAGES + " = " + bool, null, null, null, KEY_STOREID + " ASC", null);
	}

	/**
	 * Create a new list item. If the list item is successfully created return the new rowId, otherwise return a -1 to
	 * indicate failure.
	 */
	public long insertListItem(final int list_id, final int deal_id, final int store_id, final String title,
			final String img, final String description, final String action, final String price_old,
			final String price_old2, final String price_new) {
		// Copies all deal fields into the list row; returns the new _id or -1.
		final ContentValues initialValues = new ContentValues();
		initialValues.put(LISTID, list_id);
		initialValues.put(DEALID, deal_id);
		initialValues.put(STOREID, store_id);
		initialValues.put(TITLE, title);
		initialValues.put(IMAGE, img);
		initialValues.put(DESCRIPTION, description);
		initialValues.put(ACTION, action);
		initialValues.put(PRICE_OLD, price_old);
		initialValues.put(PRICE_OLD2, price_old2);
		initialValues.put(PRICE_NEW, price_new);
		return db.insert(DATABASE_TABLE_LIST, null, initialValues);
	}

	/**
	 * Short form for items not tied to a deal: deal_id, description, action and the prices stay
	 * null.
	 */
	public long insertListItem(final int list_id, final int store_id, final String title, final String img) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put(LISTID, list_id);
		initialValues.put(STOREID, store_id);
		initialValues.put(TITLE, title);
		initialValues.put(IMAGE, img);
		return db.insert(DATABASE_TABLE_LIST, null, initialValues);
	}

	/**
	 * Both rowId and list_id must match, so an item on another list is never changed; returns the
	 * number of rows updated, 0 or 1.
	 */
	public long updateListItem(final int list_id, final int store_id, final String title, final int rowId) {
		final ContentValues updateValues = new ContentValues();
		updateValues.put(STOREID, store_id);
		updateValues.put(TITLE, title);
		return db.update(DATABASE_TABLE_LIST, updateValues, KEY_ROWID + "=" + rowId + " AND " + LISTID + "=" + list_id,
				null);
	}

	/**
	 * Requires the list_id to match as well, so a row id from another list deletes nothing.
	 */
	public boolean deleteListItem(final int list_id, final long rowId) {
		return db.delete(DATABASE_TABLE_LIST, KEY_ROWID + "=" + rowId + " AND " + LISTID + "=" + list_id, null) > 0;
	}

	/**
	 * Empties one list; the lists row itself stays, see deleteList.
	 */
	public boolean deleteAllListItems(final int list_id) {
		return db.delete(DATABASE_TABLE_LIST, LISTID + "=" + list_id, null) > 0;
	}

	public Cursor getAllListItems(final Cursor cursor, final int list_id) {
		// store_id is text in the list table, so it is cast for sorting: text order would give
		// "10", "2", "9", while the integer cast gives 2, 9, 10.
		return db.query(DATABASE_TABLE_LIST, new String[] {KEY_ROWID, DEALID, STOREID, TITLE, IMAGE, ACTION,
				DESCRIPTION, PRICE_OLD, PRICE_OLD2, PRICE_NEW}, LISTID + "=" + list_id, null, null, null,
				"CAST(store_id AS INT)");
	}

	public Cursor getListItem(final Cursor cursor, final int list_id, final String title) throws SQLException {
		// Unlike most lookups here, the cursor is returned unpositioned, so the caller must move
		// it before reading.
		return db.query(DATABASE_TABLE_LIST, new String[] {KEY_ROWID}, TITLE + "=? AND " + LISTID + "=" + list_id,
				new String[] {title}, null, null, null, null);
	}

	public Cursor getListItem(final Cursor cursor, final int list_id, final int rowId) throws SQLException {
		// The int argument is compared with deal_id, not _id, so this finds the entry that a given
		// deal has on the list.
		final Cursor shoplist = db.query(DATABASE_TABLE_LIST, new String[] {KEY_ROWID, LISTID, DEALID, STOREID, TITLE,
				IMAGE, ACTION, DESCRIPTION, PRICE_OLD, PRICE_OLD2, PRICE_NEW}, LISTID + "=" + list_id + " AND "
				+ DEALID + "=" + rowId, null, null, null, null, null);
		if (shoplist != null) {
			shoplist.moveToFirst();
		}
		return shoplist;
	}

	/**
	 * Create a new list. If the list is successfully created return the new rowId, otherwise return a -1 to
	 * indicate failure.
	 */
	public long insertList(final int img, final String name) {
		// The new row id returned here is the list_id used for that list's items.
		final ContentValues initialValues = new ContentValues();
		initialValues.put(IMAGE, img);
		initialValues.put(NAME, name);
		return db.insert(DATABASE_TABLE_LISTS, null, initialValues);
	}

	/**
	 * Update a list. The list which should be updated is specified using the row id. This method returns the number
	 * of rows affected.
	 */
	public long updateList(final int list_id, final int img, final String name) {
		final ContentValues updateValues = new ContentValues();
		updateValues.put(IMAGE, img);
		updateValues.put(NAME, name);
		// Returns the count of updated rows, 0 when no list has that id.
		return db.update(DATABASE_TABLE_LISTS, updateValues, KEY_ROWID + "=" + list_id, null);
	}

	public boolean deleteList(final long list_id) {
		// Removes only the lists row; its items in the list table stay until deleteAllListItems is
		// called with the same id.
		return db.delete(DATABASE_TABLE_LISTS, KEY_ROWID + "=" + list_id, null) > 0;
	}

	public boolean deleteAllLists() {
		return db.delete(DATABASE_TABLE_LISTS, "", null) > 0;
	}

	public Cursor getAllLists(final Cursor cursor) {
		// Positioned at the first list; an empty cursor means no lists exist yet.
		final Cursor list =
				db.query(DATABASE_TABLE_LISTS, new String[] {KEY_ROWID, IMAGE, NAME}, null, null, null, null, null);
		if (list != null) {
			list.moveToFirst();
		}
		return list;
	}

	public Cursor getList(final Cursor cursor, final int list_id) throws SQLException {
		// Positioned at the list with that _id, empty if it does not exist.
		final Cursor list =
				db.query(DATABASE_TABLE_LISTS, new String[] {KEY_ROWID, IMAGE, NAME}, KEY_ROWID + "=" + list_id, null,
						null, null, null, null);
		if (list != null) {
			list.moveToFirst();
		}
		return list;
	}

	public Cursor getList(final Cursor cursor, final String name) throws SQLException {
		// Exact match on name; with duplicate names the cursor sits on the first one returned.
		final Cursor list =
				db.query(DATABASE_TABLE_LISTS, new String[] {KEY_ROWID, IMAGE, NAME}, NAME + "=?",
						new String[] {String.valueOf(name)}, null, null, null, null);
		if (list != null) {
			list.moveToFirst();
		}
		return list;
	}

	/**
	 * Execute the given insert statements in one transaction. Statements that fail are skipped.
	 */
	public void newInsert(final ArrayList<String> insertStmts) {
		// One transaction for the whole batch, so the statements are committed together rather
		// than one by one.
		db.beginTransaction();
		try {
			for (final String insertString : insertStmts) {
				// The inner catch keeps a failing statement from ending the loop; the remaining
				// ones still run and the transaction is still marked successful.
				try {
					final SQLiteStatement insertStmt = db.compileStatement(insertString);
					insertStmt.executeInsert();
					insertStmt.close();
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
			// Without this call endTransaction would roll back every insert in the batch.
			db.setTransactionSuccessful();
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			// Commits or rolls back depending on whether setTransactionSuccessful was reached.
			db.endTransaction();
		}
	}

	/**
	 * Create a new deal item.
	 */
	public void insertDeal(final int store_id, final String storeName, final String title, final String img,
			final String description, final String action, final String price_old, final String price_old2,
			final String price_new, final Date validFrom, final Date validTill) {
		// The InsertHelper binds values by column index for the deals table. Each Date is
		// formatted as yyyy-MM-dd text, so a null validFrom or validTill throws before any row is
		// written.
		final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE_DEALS);
		final int storeIdColumn = ih.getColumnIndex(STOREID);
		final int storeColumn = ih.getColumnIndex(STORE);
		final int titleColumn = ih.getColumnIndex(TITLE);
		final int imageColumn = ih.getColumnIndex(IMAGE);
		final int descriptionColumn = ih.getColumnIndex(DESCRIPTION);
		final int actionColumn = ih.getColumnIndex(ACTION);
		final int priceOldColumn = ih.getColumnIndex(PRICE_OLD);
		final int priceOld2Column = ih.getColumnIndex(PRICE_OLD2);
		final int priceNewColumn = ih.getColumnIndex(PRICE_NEW);
		final int validFromColumn = ih.getColumnIndex(VALID_FROM);
		final int validTillColumn = ih.getColumnIndex(VALID_TILL);
		try {
			// Locking is switched off just for this insert and switched back on in the finally
			// block, even when binding or execute throws.
			db.setLockingEnabled(false);
			ih.prepareForInsert();
			// yyyy-MM-dd text sorts in date order, which getAllDeals relies on for its ORDER BY
			// and deleteExpiredDeals for its comparison.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			ih.bind(storeIdColumn, store_id);
			ih.bind(storeColumn, storeName);
			ih.bind(titleColumn, title);
			ih.bind(imageColumn, img);
			ih.bind(descriptionColumn, description);
			ih.bind(actionColumn, action);
			ih.bind(priceOldColumn, price_old);
			ih.bind(priceOld2Column, price_old2);
			ih.bind(priceNewColumn, price_new);
			ih.bind(validFromColumn, dateFormat.format(validFrom));
			ih.bind(validTillColumn, dateFormat.format(validTill));
			ih.execute();
		} finally {
			db.setLockingEnabled(true);
			ih.close();
		}
	}

	/**
	 * Delete a certain deal item. The item which should be deleted is specified using the deal item id. This method
	 * returns true if the item was successfully deleted, otherwise it return false.
	 */
	public boolean deleteDeal(final long rowId) {
		// Returns true when a deal with that _id existed.
		return db.delete(DATABASE_TABLE_DEALS, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Matches the store name column, not store_id, so only deals saved with exactly this name are
	 * removed.
	 */
	public boolean deleteDealsFromStore(final String storeName) {
		return db.delete(DATABASE_TABLE_DEALS, STORE + "=?", new String[] {String.valueOf(storeName)}) > 0;
	}

	public boolean deleteExpiredDeals() {
		// The right side is yesterday at 00:00:00 in UTC, as SQLite's 'now' is UTC. A yyyy-MM-dd
		// value for yesterday is a shorter prefix of that text, so it compares smaller and is
		// deleted; a deal ending today compares larger and is kept.
		return db.delete(DATABASE_TABLE_DEALS, VALID_TILL + " < datetime(julianday(date('now', '-1 days'))) ", null) > 0;
	}

	public boolean deleteAllDeals() {
		return db.delete(DATABASE_TABLE_DEALS, "", null) > 0;
	}

	public boolean deleteAllDealImages() {
		// Clears the stored PNG bytes of every deal while keeping the deal rows and their sd_path.
		final ContentValues args = new ContentValues();
		args.putNull(BITMAP);
		return db.update(DATABASE_TABLE_DEALS, args, "", null) > 0;
	}

	public Cursor getAllDeals(final Cursor cursor, final int store_id) {
		// store_id is text in deals, so the id is quoted. Order: soonest valid_till first, then
		// latest valid_from, then insertion order by _id.
		return db.query(DATABASE_TABLE_DEALS, new String[] {KEY_ROWID, STOREID, STORE, TITLE, IMAGE, ACTION,
				DESCRIPTION, PRICE_OLD, PRICE_OLD2, PRICE_NEW}, STOREID + "='" + store_id + "'", null, null, null,
				VALID_TILL + " ASC, " + VALID_FROM + " DESC, " + KEY_ROWID + " ASC", null);
	}

	public Cursor getAllDeals(final Cursor cursor) {
		// Lightweight listing of every deal with only ids, image URL and sd_path, unsorted.
		return db.query(DATABASE_TABLE_DEALS, new String[] {KEY_ROWID, STOREID, IMAGE, SD_PATH}, null, null, null,
				null, null);
	}

	/**
	 * Return a Cursor positioned at the deal item that matches the given rowId.
	 */
	public Cursor getDeal(final Cursor cursor, final int rowId) throws SQLException {
		// Includes the validity dates, which the other deal queries leave out.
		final Cursor deal = db.query(DATABASE_TABLE_DEALS, new String[] {KEY_ROWID, STOREID, TITLE, IMAGE, ACTION,
				DESCRIPTION, PRICE_OLD, PRICE_OLD2, PRICE_NEW, VALID_FROM, VALID_TILL}, KEY_ROWID + "=" + rowId, null,
				null, null, null, null);
		if (deal != null) {
			deal.moveToFirst();
		}
		return deal;
	}

	/**
	 * Return a Cursor positioned at the deal item that matches the given url.
	 */
	public Cursor getDeal(final Cursor cursor, final String url) throws SQLException {
		// Returns id, store id and store name of the first deal with that image URL.
		final Cursor deal = db.query(DATABASE_TABLE_DEALS, new String[] {KEY_ROWID, STOREID, STORE}, IMAGE + " = ?",
				new String[] {String.valueOf(url)}, null, null, null, null);
		if (deal != null) {
			deal.moveToFirst();
		}
		return deal;
	}

	/**
	 * Update a deal item. The deal which should be updated is specified using the row id. This method returns true if
	 * the item was successfully updated, otherwise it return false.
	 */
	public boolean updateDeal(final long rowId, final int store_id, final String title, final String img,
			final String description, final String action, final String price_old, final String price_old2,
			final String price_new) {
		// Store name and validity dates are not part of the update, so they keep their inserted
		// values.
		final ContentValues args = new ContentValues();
		args.put(STOREID, store_id);
		args.put(TITLE, title);
		args.put(IMAGE, img);
		args.put(DESCRIPTION, description);
		args.put(ACTION, action);
		args.put(PRICE_OLD, price_old);
		args.put(PRICE_OLD2, price_old2);
		args.put(PRICE_NEW, price_new);
		return db.update(DATABASE_TABLE_DEALS, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean addDealImage(final String img, final Bitmap bitmap) {
		// Polls every 100 ms until neither this thread nor another holds the database lock;
		// interrupts are swallowed and the loop continues, and any exception from the checks only
		// skips the wait.
		Boolean isDbLockedByCurrentThread;
		Boolean isDbLockedByOtherThreads;
		try {
			isDbLockedByCurrentThread = db.isDbLockedByCurrentThread();
			isDbLockedByOtherThreads = db.isDbLockedByOtherThreads();
			if (isDbLockedByCurrentThread || isDbLockedByOtherThreads) {
				do {
					try {
						Thread.sleep(100);
					} catch (final InterruptedException e) {
					}
				} while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads());
			}
		} catch (final Exception e) {
		}

		try {
			final ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
			final ContentValues args = new ContentValues();
			args.put(BITMAP, imageStream.toByteArray());
			// Every deal row with this image URL gets the same bytes; any exception, including a
			// null bitmap, makes the method return false.
			return db.update(DATABASE_TABLE_DEALS, args, IMAGE + "=?", new String[] {String.valueOf(img)}) > 0;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Waits for the lock the same way as addDealImage, but here an exception from the lock checks
	 * reaches the caller.
	 */
	public Cursor getDealImage(final Cursor cursor, final String url) throws SQLException {
		Boolean isDbLockedByCurrentThread;
		Boolean isDbLockedByOtherThreads;
		isDbLockedByCurrentThread = db.isDbLockedByCurrentThread();
		isDbLockedByOtherThreads = db.isDbLockedByOtherThreads();
		if (isDbLockedByCurrentThread || isDbLockedByOtherThreads) {
			do {
				try {
					Thread.sleep(100);
				} catch (final InterruptedException e) {
				}
			} while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads());
		}

		final Cursor deal =
				db.query(DATABASE_TABLE_DEALS, new String[] {BITMAP}, IMAGE + "=?", new String[] {String.valueOf(url)},
						null, null, null, null);
		// The cursor holds the bitmap column of the first deal with this URL, possibly null if no
		// image was stored.
		if (deal != null) {
			deal.moveToFirst();
		}
		return deal;
	}

	/**
	 * Same lock wait as getDealImage, then records a file path instead of image bytes for all
	 * deals with this URL.
	 */
	public boolean addDealImageFromSD(final String img, final String sdPath) {
		Boolean isDbLockedByCurrentThread;
		Boolean isDbLockedByOtherThreads;
		isDbLockedByCurrentThread = db.isDbLockedByCurrentThread();
		isDbLockedByOtherThreads = db.isDbLockedByOtherThreads();
		if (isDbLockedByCurrentThread || isDbLockedByOtherThreads) {
			do {
				try {
					Thread.sleep(100);
				} catch (final InterruptedException e) {
				}
			} while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads());
		}
		try {
			final ContentValues args = new ContentValues();
			args.put(SD_PATH, sdPath);
			return db.update(DATABASE_TABLE_DEALS, args, IMAGE + "=?", new String[] {String.valueOf(img)}) > 0;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Returns the sd_path of the first deal with this URL, after the same lock wait.
	 */
	public Cursor getDealImageFromSD(final Cursor cursor, final String url) throws SQLException {
		Boolean isDbLockedByCurrentThread;
		Boolean isDbLockedByOtherThreads;
		isDbLockedByCurrentThread = db.isDbLockedByCurrentThread();
		isDbLockedByOtherThreads = db.isDbLockedByOtherThreads();
		if (isDbLockedByCurrentThread || isDbLockedByOtherThreads) {
			do {
				try {
					Thread.sleep(100);
				} catch (final InterruptedException e) {
				}
			} while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads());
		}

		final Cursor deal =
				db.query(DATABASE_TABLE_DEALS, new String[] {SD_PATH}, IMAGE + "=?", new String[] {String.valueOf(url)},
						null, null, null, null);
		if (deal != null) {
			deal.moveToFirst();
		}
		return deal;
	}

	/**
	 * stores is placed as given inside IN (...), so it must be a comma-separated list of ids such
	 * as "2,3,17". The search text is wrapped in % for a substring LIKE, which SQLite matches
	 * without regard to ASCII case.
	 */
	public Cursor searchDeals(final Cursor cursor, final String search, final String stores) {
		return db.query(DATABASE_TABLE_DEALS, new String[] {KEY_ROWID, STOREID, STORE, TITLE, IMAGE, ACTION,
				DESCRIPTION, PRICE_OLD, PRICE_OLD2, PRICE_NEW}, STOREID + " IN (" + stores + ") AND " + "(" + TITLE
				+ " LIKE ?)", new String[] {"%" + search + "%"}, null, null, STORE + " ASC", null);
	}

	/**
	 * whereStatement is appended as raw SQL after the store filter, so it must be a complete
	 * condition; results are sorted by store name.
	 */
	public Cursor searchDeals(final Cursor cursor, final String whereStatement, final String modus, final String stores) {
		return db.query(DATABASE_TABLE_DEALS, new String[] {KEY_ROWID, STOREID, STORE, TITLE, IMAGE, ACTION,
				DESCRIPTION, PRICE_OLD, PRICE_OLD2, PRICE_NEW}, STOREID + " IN (" + stores + ") AND " + whereStatement,
				null, null, null, STORE + " ASC", null);
	}

	/**
	 * Bound to the adapter's DATABASE_NAME and DATABASE_VERSION; SQLiteOpenHelper calls onCreate
	 * or onUpgrade the first time a database is requested.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Creates the six tables empty; options and stores are filled by AddOptions and
			// AddStores, not here.
			db.execSQL(DATABASE_CREATE_DEALS);
			db.execSQL(DATABASE_CREATE_STORES);
			db.execSQL(DATABASE_CREATE_LIST);
			db.execSQL(DATABASE_CREATE_LISTS);
			db.execSQL(DATABASE_CREATE_TRACKER);
			db.execSQL(DATABASE_CREATE_OPTIONS);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// Any version change discards all six tables with their data and rebuilds the empty
			// schema through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DEALS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STORES);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LIST);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LISTS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TRACKER);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OPTIONS);
			onCreate(db);
		}
	}
}
