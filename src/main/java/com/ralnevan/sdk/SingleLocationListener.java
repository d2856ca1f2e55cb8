package com.ralnevan.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * A LocationListener implementation to capture location update from Location provider
 */
final class SingleLocationListener implements LocationListener {

	private LocationTracker myLocationTracker;

	SingleLocationListener(LocationTracker myLocationTracker) {
		this.myLocationTracker = myLocationTracker;
	}

	@Override
	public final void onLocationChanged(final Location location) {
		Logger.debug();
		// Accept the fix only when its accuracy is below the tracker's threshold
		if (location.getAccuracy() < this.myLocationTracker.getAccuracyThreshold()) {
			// remove timeout callback
			this.myLocationTracker.handler.removeCallbacks(this.myLocationTracker.timeoutTask);
			// Removes only this listener, so no further fixes arrive here after one is accepted;
			// the timeout callback is removed first so it cannot fire afterwards.
			this.myLocationTracker.locationManager.removeUpdates(this);
			Logger.verbose();
			// A failure while reporting is logged and swallowed; updates are already removed, so
			// this listener never retries.
			try{
				this.myLocationTracker.reportLocation(location);
			}catch( Exception ex ){
				Logger.error();
			}
			
		}
	}

	/**
	 * Provider and status changes are ignored; only location fixes are handled.
	 */
	@Override
	public final void onProviderDisabled(final String provider) {

	}

	@Override
	public final void onProviderEnabled(final String provider) {

	}

	@Override
	public final void onStatusChanged(final String provider, final int status,
			final Bundle extras) {

	}

}
