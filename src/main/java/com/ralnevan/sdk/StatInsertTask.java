/*
 * Writes one usage stat row stamped with the current time in milliseconds, opening and closing its
 * own database connection. StatsManager.recordStat runs it on a new thread for each stat.
 */
package com.ralnevan.sdk;

import android.content.Context;

import java.util.Date;

final class StatInsertTask implements Runnable {

	private String action;
	private String value;
	private Context context;
	
	StatInsertTask(final String action, final String value, final Context context ) {
		this.action = action;
		this.value = value;
		this.context = context;
	}

	@Override
	public final void run() {
		Logger.debug();
		NotificationDatabase ralnevanDB = new NotificationDatabase(this.context);
		ralnevanDB.open();
		ralnevanDB.insertStat(action, value, (new Date()).getTime());
		ralnevanDB.close();
	}
}
