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
	 * Posts one fix more accurate than accuracyMeters, then stops listening.
	 */
	public void startLocationUpdates(int accuracyMeters) {
		locationTracker().startUpdates(accuracyMeters);
	}

	/**
	 * Posts every fix through LOCATION_UPDATE broadcasts until stopLocationUpdates.
	 */
	public void requestLocationUpdates() {
		locationTracker().requestPendingUpdates();
	}

	public void stopLocationUpdates() {
		locationTracker().stopUpdates();
	}

	private LocationTracker locationTracker() {
		if (locationTracker == null) {
			locationTracker = new LocationTracker(context);
		}
		return locationTracker;
	}
}
