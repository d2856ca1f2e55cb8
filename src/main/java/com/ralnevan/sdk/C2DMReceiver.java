/*
 * Handles push messages delivered through C2DM. Each incoming message is first reported to the
 * host app as a package-restricted feedback broadcast. Then, depending on its action type extra,
 * it becomes a status bar notification whose tap opens a rich notification screen, a custom
 * action, a URL or the inbox. Registration callbacks store the new registration id and hand off to
 * DeviceRegistrar, while errors and unregistration are reported through broadcastFeedback. The
 * only instance state is the notification manager handle and a UUID whose hash is both the
 * notification id and the PendingIntent request code.
 */
package com.ralnevan.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.util.UUID;

public class C2DMReceiver extends C2DMBaseReceiver {
	public C2DMReceiver() {
		super("com.ralnevan.sdk");
	}
	
	private NotificationManager notificationManager;
	/**
	 * Its hash is used as both the notification id and the PendingIntent request code, so
	 * notifications posted by one receiver instance share one id and each new one replaces the
	 * previous one in the tray.
	 */
	private UUID uuid = UUID.randomUUID();
	
	private String actionTypeKey = "com.ralnevan.sdk.NOTIF_ACTION_TYPE";
	private String actionDataKey = "com.ralnevan.sdk.NOTIF_ACTION_DATA";

	@Override
	protected final void onMessage(Context context, Intent intent) {
		Logger.debug();
		
		Logger.debug();
		// With notifications disabled the method returns before anything else, so not even the
		// MSG_RCVD feedback broadcast goes out.
		if (!RalnevanPreferences.isNotifEnabled(context)) {
			return;
		}
		
		broadcastFeedback(context, "com.ralnevan.sdk.MSG_RCVD", intent
				.getExtras(), null);
		Uri parsedURI = null;

		Intent actionIntent = null;
		
		String actionType = intent.getStringExtra(actionTypeKey);
		
		// A message without an action type is only reported by the broadcast above, and no
		// notification is posted.
		if (actionType != null) {
			Logger.debug();
			
			// The type checks are separate ifs, but a string can equal only one of the constants,
			// so at most one branch sets actionIntent.
			if ("com.ralnevan.sdk.RICH_NOTIF".equals(actionType)) {
				String notifRefId = intent.getStringExtra(actionDataKey);
				
				if (notifRefId != null) {
					StatsManager.recordStat(context, "NSAK", notifRefId);
					actionIntent = new Intent(context,
						RichNotificationDetailsActivity.class);
					
					actionIntent.putExtra("RN_ID", notifRefId);
	
					actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);					
				}
			}
	
			if ("com.ralnevan.sdk.CUSTOM_ACTION".equals(actionType)) {
				// For custom actions the action data string is itself used as the intent action
				// name.
				actionIntent = new Intent(intent.getStringExtra(actionDataKey));
			}
	
			if ("com.ralnevan.sdk.OPEN_URL".equals(actionType)) {
				String url = intent.getStringExtra(actionDataKey);
				if (url != null) {
					parsedURI = Uri.parse(url);
					actionIntent = new Intent(Intent.ACTION_VIEW, parsedURI);
				}
			}
			
			if ("com.ralnevan.sdk.SHOW_NOTIF".equals(actionType)) {
				actionIntent = new Intent(this, RichNotificationInboxActivity.class);
			}
	
			// Notification seems good
			if (actionIntent != null) {
				// Convert html to plain text for status bar ticker text
	
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				
				int icon = RalnevanPreferences.getNotifIcon(context);
	
				// The ticker uses the title with HTML tags removed, while the expanded view below
				// gets the raw title; a missing title gives an empty ticker.
				String plainTextTicker = RichNotificationDetailsActivity.stripHtml(intent.getStringExtra("com.ralnevan.sdk.NOTIFICATION_TITLE"));
				// put into status bar/notification tray
				long when = System.currentTimeMillis();
	
				Notification notification = new Notification(icon,
						plainTextTicker, when);
				
				// Hide the notification after its selected
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
				// FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take
				// the extras of the new actionIntent instead of keeping the old ones.
				PendingIntent intentBack = PendingIntent.getActivity(context, uuid.hashCode(),
						actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
				notification.setLatestEventInfo(context,
						intent.getStringExtra("com.ralnevan.sdk.NOTIFICATION_TITLE"),
						intent.getStringExtra("com.ralnevan.sdk.NOTIFICATION_CONTENT"),
						intentBack);
				
				notificationManager.notify(uuid.hashCode(), notification);
				
				// NSDI is recorded with the action data of any action type whenever it is present,
				// not only with rich notification ids.
				String notifRefId = intent.getStringExtra(actionDataKey);
				
				if (notifRefId != null) {
					StatsManager.recordStat(context, "NSDI", notifRefId);					
				}
			}
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		Logger.error();
		broadcastFeedback(context, "com.ralnevan.sdk.SDK_ERROR", null, errorId);
		RalnevanPreferences.clearPendingC2dmRegistration(context, false, null);
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		Logger.debug();
		// The id is saved before DeviceRegistrar.register runs, so it is already in preferences
		// when that call starts.
		RalnevanPreferences.setRegistrationId(context, registrationId);
		DeviceRegistrar.register(context);
	}

	@Override
	public void onUnregistered(Context context) {
		Logger.debug();
		broadcastFeedback(context, "com.ralnevan.sdk.SDK_UNREGISTERD", null, null);
	}

	public static void broadcastFeedback(Context context, String status,
			Bundle extras, String errId) {
		Intent bcIntent = new Intent();

		// Setting the package delivers the broadcast only to receivers in the host app's package;
		// a null bundle or error id is still put as an extra.
		bcIntent.setPackage(RalnevanPreferences.getPackageName(context));
		bcIntent.setAction("com.ralnevan.sdk.NOTIFIER");
		bcIntent.putExtra("FEEDBACK_KEY", status);
		bcIntent.putExtra("com.ralnevan.sdk.BUNDLE_EXTRAS", extras);
		bcIntent.putExtra("com.ralnevan.sdk.ERROR_ID_EXTRA", errId);
		context.sendBroadcast(bcIntent);
	}
}
