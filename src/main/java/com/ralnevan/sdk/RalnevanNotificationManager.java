package com.ralnevan.sdk;

import android.content.Context;

/**
 * The SDK's entry: keeps the app's settings and starts the C2DM registration and the location
 * updates.
 */
public final class RalnevanNotificationManager {

	Context context;
	private LocationTracker locationTracker;

	public RalnevanNotificationManager(Context context, String appKey, String senderId, int notifIcon) {
		this.context = context.getApplicationContext();
		RalnevanPreferences.setAppKey(this.context, appKey);
		RalnevanPreferences.setSenderId(this.context, senderId);
		RalnevanPreferences.setPackageName(this.context, this.context.getPackageName());
		RalnevanPreferences.setNotifIcon(notifIcon, this.context);
		RalnevanPreferences.ensureInstallationId(this.context);
	}

	/**
	 * Registers with C2DM on a worker thread; the C2DM answer registers the device with the
	 * server.
	 */
	public void register() {
		new Thread(new C2dmRegistrationTask(this)).start();
	}

	/**
	 * Posts one fix more accurate than accuracyMeters, then keeps reporting through
	 * LOCATION_UPDATE broadcasts until stopLocationUpdates.
	 */
	public void startLocationUpdates(int accuracyMeters) {
		locationTracker = new LocationTracker(context);
		locationTracker.startUpdates(accuracyMeters);
		locationTracker.requestPendingUpdates();
	}

	public void stopLocationUpdates() {
		if (locationTracker != null) {
			locationTracker.stopUpdates();
		}
	}
}
