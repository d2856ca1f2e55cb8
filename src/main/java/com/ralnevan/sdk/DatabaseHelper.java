/*
 * Opens the SQLite database named "data" and defines two tables: notifs for rich notifications and
 * stats for usage events. onUpgrade drops both tables and recreates them, so stored rows do not
 * survive a version change.
 */
package com.ralnevan.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the rich notification and stats tables
 */
final class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this value makes the framework call onUpgrade on existing installs, which deletes
	 * all stored rows.
	 */
	private static final int DATABASE_VERSION = 2;

	DatabaseHelper(final Context context) {
		super(context, "data", null,
				DATABASE_VERSION);
	}

	/**
	 * Create DB tables
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// mid is unique and not null, so inserting a second row with the same mid fails.
		final String rnTableSql = "create table if not exists notifs (_id integer primary key autoincrement, actionData"
				+ " text, actionLabel text, actionType text, content text,"
				+ "date text, subject text, ruleLat text, ruleLon text, mid text unique not null);";

		db.execSQL(rnTableSql);
		
		final String usageTableSql = "create table if not exists stats (_id integer primary key autoincrement," +
				" action text not null, value text, timestamp text);";
		db.execSQL(usageTableSql);
	}

	/**
	 * Upgrade db
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		Logger.warn();
		db.execSQL("DROP TABLE IF EXISTS " + "notifs");
		
		db.execSQL("DROP TABLE IF EXISTS " + "stats");
		onCreate(db);

	}

}
