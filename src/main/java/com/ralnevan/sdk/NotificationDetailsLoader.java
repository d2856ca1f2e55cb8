/*
 * Downloads one rich notification on a background thread, parses it and records an "NRDI" read
 * stat. Then, on the UI thread, it dismisses the progress dialog, saves the result and shows it in
 * the details activity. If nothing was parsed, the activity shows a placeholder whose content
 * reads "Content unavailable".
 */
package com.ralnevan.sdk;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class NotificationDetailsLoader extends AsyncTask {

	private RichNotificationDetailsActivity activity;
	private String url = null;
	private ProgressDialog progressDialog;
	private RichNotification notif;

	public NotificationDetailsLoader(final RichNotificationDetailsActivity activity, final String url) {
		this.activity = activity;
		this.progressDialog = ProgressDialog.show(this.activity.context, "Loading..",
				"Fetching Notification", true, false);
		this.url = url;

	}

	@Override
	protected final Object doInBackground(final Object... arg0) {
		return fetchNotification();
	}

	@Override
	protected final void onPostExecute(final Object params) {
		RichNotification rn = (RichNotification) params;
		this.progressDialog.dismiss();
		if (rn != null) {
			RichNotificationDetailsActivity.saveNotification(this.activity, rn);
			notif = rn;
		} else if (notif == null) {
			notif = new RichNotification(null, null, null, null, "Content unavailable", "", "",
					null, null, null);
		}

		try {
			this.activity.setContentView(this.activity.buildDetailsView(notif));
		} catch (final Exception ex) {
			Logger.error();
		}
	}

	private RichNotification fetchNotification() {
		RichNotification rn = null;
		try {
			final HttpResponse richNotificationResponse = LocationTracker.sendHttpRequest(null,
					url, "JSON", "GET");
			//parsing the response and builing richnotificaion object from json associated with it.
			this.notif = RichNotificationDetailsActivity.parseRichNotif(richNotificationResponse.getResponseMsg());
			
			//Send Notification Read Stat
			StatsManager.recordStat(this.activity.context, "NRDI", notif.getMid());
			
			// rn is set only after parsing and the stat call both succeed, so null tells
			// onPostExecute that the fetch failed.
			rn = this.notif;
		} catch (final Exception ex) {
			Logger.error();
		}
		return rn;

	}

}
