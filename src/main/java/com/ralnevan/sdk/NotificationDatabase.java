package com.ralnevan.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Hold notification entries in a database. Provide utility methods to manipulate
 * the data.
 */
public final class NotificationDatabase {
	
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private final Context context;
	
	/**
	 * open() must be called before any query or write, and close() afterwards; each open creates a
	 * new helper.
	 */
	NotificationDatabase(final Context ctx) {
		this.context = ctx;
	}
	
	/**
	 * Opening the connection with DB
	 * @return
	 */
	public NotificationDatabase open() {
		this.dbHelper = new DatabaseHelper(this.context);
		this.database = this.dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the Connection with DB
	 */
	public void close() {
		// Closing the helper also closes the database obtained in open().
		this.dbHelper.close();
	}

	/**
	 * Create new entry in DB
	 * @param actionData
	 * @param actionLabel
	 * @param actionType
	 * @param content
	 * @param date
	 * @param subject
	 * @param ruleLat
	 * @param ruleLon
	 * @param mid
	 */
	public void insertNotification(String actionData, String actionLabel,
			String actionType, String content, String date, String subject,
			String ruleLat, String ruleLon, String mid) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put("actionData", actionData);
		initialValues.put("actionLabel", actionLabel);
		initialValues.put("actionType", actionType);
		initialValues.put("content", content);
		initialValues.put("date", date);
		initialValues.put("subject", subject);
		initialValues.put("ruleLat", ruleLat);
		initialValues.put("ruleLon", ruleLon);
		initialValues.put("mid", mid);
		try {
			// A duplicate mid violates the unique constraint; the exception is logged and no row
			// is added, so re-saving a notification leaves one row.
			this.database.insertOrThrow("notifs", null, initialValues);
		} catch (final Exception ex) {
			Logger.error();
		}
	}

	/**
	 * Removing Row from DB
	 * @param mid
	 * @return
	 */
	public int deleteNotification(String mid) {
		// A null mid becomes the text "null" through String.valueOf, not SQL NULL.
		return this.database.delete("notifs", "mid=?", new String[] { String.valueOf(mid) });
	}
	
	/**
	 * Search in DB
	 * @param mid
	 * @return
	 */
	public Cursor getNotification(String mid) {
		// Distinct query; at most one row matches because mid is unique. The cursor sits on that
		// row, or past the end when none matches.
		Cursor cursor = this.database.query(true, "notifs", new String[] { "_id",
				"actionData", "actionLabel", "actionType", "content", "date", "subject", "ruleLat", "ruleLon", "mid" }, 
				"mid=?", new String[] { String.valueOf(mid) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		
		return cursor;

	}

	/**
	 * Get all notifications
	 * @return
	 */
	public Cursor getAllNotifications() {
		// No order is given; the inbox adapter reverses positions itself.
		return this.database.query("notifs", new String[] { "_id", "actionData", "actionLabel",
				"actionType", "content", "date", "subject", "ruleLat", "ruleLon", "mid" },
				null, null, null, null, null);
	}

	/**
	 * Insert a new usage record into the database
	 * 
	 * @param action
	 *            action taken. ex. NRM, NRA, etc
	 * @param value
	 *            notification identifier
	 * @param timestamp
	 *            time in milliseconds
	 * 
	 * @return row id if successful, -1 if failed
	 */
	public long insertStat(String action, String value, Long timestamp) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put("action", action);
		initialValues.put("value", value);
		initialValues.put("timestamp", timestamp);
		return this.database.insert("stats", null, initialValues);
	}
	
	/**
	 * Get all usage statistics from usage database
	 * 
	 * @return Cursor containing statistics records
	 */
	public Cursor getStats() {
		return this.database.query("stats", new String[] { "_id", "action", "value", "timestamp" },
				null, null, null, null, null);
	}
	
	/**
	 * Delete all rows from stats database and return number of rows deleted
	 */
	public int clearStats() {
		// Deletes every row, including any inserted after getStats was read for the upload.
		return this.database.delete("stats",null, null);
	}
}
