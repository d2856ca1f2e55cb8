/*
 * Sends a tap on a rich notification's action button to the details activity by action type, then
 * records an "NRA" stat for the notification's mid.
 */
package com.ralnevan.sdk;

import android.view.View;

/**
 * OnClickListener class for Rich Notification Details Information
 */
final class ActionClickListener implements View.OnClickListener {

	private RichNotificationDetailsActivity activity;
	private RichNotification notif;

	ActionClickListener(RichNotificationDetailsActivity activity, RichNotification notif) {
		this.activity = activity;
		this.notif = notif;
	}

	@Override
	public final void onClick(View view) {
		if (notif.getActionType().equals("PHN")) {
			activity.callNumber(activity, notif.getActionData());
		} else if (notif.getActionType().equals("WEB")) {
			activity.openUrl(activity, notif.getActionData());
		} else if (notif.getActionType().equals("CST")) {
			activity.sendActionBroadcast(activity, notif.getActionData(), activity);
		} else {
			// Any other action type returns here, so no "NRA" stat is recorded for a tap that did
			// nothing.
			return;
		}
		
		//record that the user performed the action
		StatsManager.recordStat(activity.context, "NRA", notif.getMid());
	}
}
