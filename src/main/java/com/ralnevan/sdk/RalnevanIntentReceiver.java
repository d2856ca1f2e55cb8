/*
 * Dispatches each broadcast on its action string: a registration retry and a stats upload each get
 * a new thread, a location broadcast hands the fix's latitude, longitude, altitude and accuracy to
 * the location tracker, and any other action is ignored.
 */
package com.ralnevan.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/**
 * Handles the broadcasts the SDK schedules: registration retries, stats uploads and location
 * updates. Network work runs off the main thread.
 */
public class RalnevanIntentReceiver extends BroadcastReceiver {

	/**
	 * Static and overwritten by every broadcast, so a retry thread reads whichever context was
	 * stored last.
	 */
	static Context context;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx.getApplicationContext();
		String action = intent.getAction();
		if ("com.ralnevan.sdk.REG_RETRY".equals(action)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DeviceRegistrar.register(context);
				}
			}).start();
		} else if ("com.ralnevan.sdk.STATS_UPDATE".equals(action)) {
			new Thread(new DeferredStatsUpload(this)).start();
		} else if ("com.ralnevan.sdk.LOCATION_UPDATE".equals(action)) {
			// The extra can be absent, and then no location is posted.
			Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
			if (location != null) {
				LocationTracker.postLocation(location.getLatitude(), location.getLongitude(),
						location.getAltitude(), location.getAccuracy(), context);
			}
		}
	}
}
