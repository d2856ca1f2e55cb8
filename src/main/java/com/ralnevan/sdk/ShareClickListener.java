/*
 * On tap, records an "NRS" stat and opens the system chooser with a plain-text ACTION_SEND intent.
 * The intent carries the notification's subject and content with HTML stripped.
 */
package com.ralnevan.sdk;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	private RichNotificationDetailsActivity activity;
	private RichNotification notif;
	private String eventName;

	ShareClickListener(RichNotificationDetailsActivity activity, RichNotification notif) {
		this.activity = activity;
		this.notif = notif;
		this.eventName = "NRS";
	}

	@Override
	public void onClick(View view) {

		// The stat is recorded before the chooser opens, so it counts the tap even if the user
		// then cancels sharing.
		StatsManager.recordStat(this.activity.context, this.eventName, notif.getMid());
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, RichNotificationDetailsActivity.stripHtml(notif.getSubject()));
		i.putExtra(Intent.EXTRA_TEXT, RichNotificationDetailsActivity.stripHtml(notif.getContent()));
		activity.startActivity(Intent.createChooser(i, "Share notification via"));
	}
}
