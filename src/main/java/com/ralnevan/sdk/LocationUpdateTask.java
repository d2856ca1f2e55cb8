/*
 * Keeps one location fix from construction. When run, it turns the fix into JSON with
 * LocationTracker and sends it as a PUT to the location update endpoint. Any failure is only
 * logged, with no retry.
 */
package com.ralnevan.sdk;

import android.content.Context;

/**
 * Runnable that sends a location update to the server in the background.
 */
final class LocationUpdateTask implements Runnable {

	private double latitude;
	private double longitude;
	private double altitude;
	private float accuracy;
	private Context context;

	LocationUpdateTask(double latitude, double longitude, double altitude, float accuracy,
			Context context) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
		this.context = context;
	}

	@Override
	public final void run() {
		String jsonStr = null;
		try {
			jsonStr = LocationTracker.buildLocationJson(latitude, longitude, altitude, accuracy, context);
			LocationTracker.sendHttpRequest(jsonStr,
					"https://notify.pushservice.example/api/1.2/loc/update", "json", "PUT");
			Logger.debug();
		} catch (Exception ex) {
			Logger.error();
		}
	}
}
