/*
 * Unregisters the tracker's location listener from its location manager when run, ending further
 * location updates.
 */
package com.ralnevan.sdk;

final class LocationUpdateRemover implements Runnable {
    private LocationTracker myLocationTracker;

    LocationUpdateRemover( LocationTracker lt) {
        this.myLocationTracker = lt;
    }

    @Override
    public final void run() {
        // Removing Updates for location
    	 this.myLocationTracker.locationManager.removeUpdates(this.myLocationTracker.locationListener);
    }

}
