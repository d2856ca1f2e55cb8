/*
 * Fetches the inbox JSON on a background thread, saves any notifications it holds through the
 * inbox activity and reloads the activity's list. Then, on the UI thread, it builds the list
 * header, divider, context menu and adapter. The progress dialog is shown in the constructor and
 * dismissed at the end of onPostExecute.
 */
package com.ralnevan.sdk;

import android.app.ProgressDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;

import org.json.JSONArray;

final class InboxLoader extends AsyncTask{

	private RichNotificationInboxActivity activity;
	private ProgressDialog progressDialog;
	private String url = null;

	public InboxLoader(final RichNotificationInboxActivity activity, final String url) {
		this.activity = activity;
		this.progressDialog = ProgressDialog.show(this.activity.context, "Loading..", "Fetching Notifications", true, false);
		this.url = url;
	}

	@Override
	protected final Object doInBackground(final Object... arg0) {
		return fetchInbox();

	}

	private Boolean fetchInbox() {
		// This is true only when the fetch, the save and the reload all finish; onPostExecute
		// ignores it and sets up the list either way.
		Boolean flag = false;
		try {
			Logger.debug();
			HttpResponse richNotificationResponse = LocationTracker.sendHttpRequest(null, this.url,
					"json", "GET");
			String response = richNotificationResponse.getResponseMsg();

			JSONArray richNotifArray = RichNotificationInboxActivity.getRNMsgFromJson(response);
			if (richNotifArray != null)
				RichNotificationInboxActivity.saveNotifications(this.activity, richNotifArray);
			// The reload runs even when the response held no array, so the list then shows only
			// what was already stored.
			this.activity.getAllNotifs();
			flag = true;
		} catch (final Exception ex) {
			Logger.error();
		}
		return flag;
	}

	@Override
	protected final void onPostExecute(final Object params) {
		this.activity.headerView = this.activity.buildHeaderView(this.activity.context);
		this.activity.getListView().setDivider(
				new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0xA8A8A8A8,
						0xFFFFFFFF, 0xA8A8A8A8 }));
		this.activity.getListView().setDividerHeight(1);
		this.activity.getListView().addHeaderView(this.activity.headerView, null, false);
		this.activity.registerForContextMenu(this.activity.getListView());
		this.activity.adapter = new InboxAdapter(this.activity, this.activity.context);
		this.activity.setListAdapter(this.activity.adapter);
		progressDialog.dismiss();

	}
}
