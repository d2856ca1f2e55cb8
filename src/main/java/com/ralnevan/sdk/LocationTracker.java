/*
 * Collects device locations and posts them as JSON over HTTP. startUpdates registers a location
 * listener on the network provider and schedules timeoutTask 30 seconds later on the handler.
 * requestPendingUpdates and stopUpdates add and remove a broadcast PendingIntent registration that
 * both build identically. reportLocation and postLocation send each fix on a new thread through
 * LocationUpdateTask, while buildLocationJson and sendHttpRequest are static helpers for the
 * request body and the HTTP round trip. Only the Context constructor sets up the handler,
 * listener, timeout task and context that these methods rely on.
 */
package com.ralnevan.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for posting the location details to the server.
 * 
 */
public class LocationTracker {
	private String provider;
	/**
	 * Set by startUpdates and read back only through getAccuracyThreshold in this class.
	 */
	private int accuracyThreshold;
    private Context context;
    LocationManager locationManager;
    
    private boolean gpsEnabled;

    /**
     * Leaves handler, listener, timeout task and context null, so startUpdates,
     * requestPendingUpdates and stopUpdates need a tracker made with the Context constructor.
     */
    public LocationTracker() {
    }
    
    LocationTracker(Context context) {
    	gpsEnabled = true;
    	// new Handler() binds to the Looper of the constructing thread, so the tracker must be
    	// built on a thread that has a Looper, and the timeout task later runs there.
    	handler = new Handler();
    	running = false;
    	timeoutTask = new LocationUpdateRemover(this);
    	locationListener = new SingleLocationListener(this);
    	this.context = context;
	}
    
    private boolean isGpsEnabled() {
        try {
        	// Before startUpdates assigns locationManager this call throws and the exception is
        	// swallowed, so gpsEnabled keeps its previous value, which is true after the Context
        	// constructor.
        	gpsEnabled = locationManager.isProviderEnabled("gps");
        } catch (Exception ignored) {
        }

        return gpsEnabled;
    }

    Handler handler; 
    private boolean running;
    
    Runnable timeoutTask;
    
	public static HttpResponse sendHttpRequest(String jsonBody, String url, String type, String method) throws IOException {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();

            // Both timeouts are 5000 ms, so a stalled connect or read fails with an IOException
            // after five seconds.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod(method);
            
            // The type only sets a header: GET with type json adds Accept: application/json, POST
            // or PUT adds Content-Type: application/json, and any other method or a null type adds
            // none.
            if (type != null && method != null) {

                if (method.equalsIgnoreCase("get")) {
                    
                	connection.addRequestProperty("Accept", "application/" + type);
                    
                } else if (method.equalsIgnoreCase("post") || method.equalsIgnoreCase("put")) {
                    connection.addRequestProperty("Content-Type", "application/" + type);
                }
                
            }
            
            // Output is enabled only when there is a body to write.
            connection.setDoOutput(jsonBody != null);

            if (jsonBody != null) {
                connection.setRequestProperty("Content-Length", Integer.toString(jsonBody.length()));
                connection.getOutputStream().write(jsonBody.getBytes("UTF8"));
            }
            
            connection.connect();
            
            // Only a 200 response has its body read, one character at a time into the buffer; any
            // other status returns the code and message with a null body.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");

                int readChar;
                while ((readChar = in.read()) != -1) {
                    buffer.append((char) readChar);
                }

                return new HttpResponse(connection.getResponseCode(), connection.getResponseMessage(), buffer.toString());
            } else {
                return new HttpResponse(connection.getResponseCode(), connection.getResponseMessage(), null);
            }

        } catch (IOException io) {
            throw io;
        } finally {
            // The connection is released on every path, including the rethrown IOException.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Formats location info into JSON String for locationJSON request. <br />
     * Example: <br />
     * <p>
     * 		{"location": {"apiKey": "YOUR_APP_KEY","deviceToken": "YOUR_DEVICE_TOKEN","lat": 34.481669,
     * 		"lon": -35.221669,"alt": 1.3041752627682686,"accuracy": 6.786195E-36}}  
     * </p>
     */
    public static String buildLocationJson(double latitude, double longitude,
            double altitude, float accuracy, Context context) throws JSONException {
        JSONObject locationJsonObj = new JSONObject();
        JSONObject locObj = new JSONObject();
        
        locObj.put("apiKey", RalnevanPreferences.getAppKey(context));
        locObj.put("deviceToken", RalnevanPreferences.getInstallationId(context));
        locObj.put("lat", latitude);
        locObj.put("lon", longitude);
        locObj.put("alt", altitude);
        locObj.put("accuracy", accuracy);

        locationJsonObj.put("location", locObj);

        return locationJsonObj.toString();
    }

    /**
     * Posts the given location details on a separate thread via LocationUpdateTask.
     */
    public static void postLocation(double latitude, double longitude,
            double altitude, float accuracy, Context context) {

        // Each call starts its own thread and returns at once, so posts for several fixes can run
        // at the same time.
        Runnable r = new LocationUpdateTask(latitude, longitude, altitude, accuracy, context);
        
        Thread t = new Thread(r);
        t.start();
    }
    
    private String getProvider() {
    	// Refreshes gpsEnabled; the network provider is always used
    	isGpsEnabled();
    	
    	// The network provider is returned unconditionally, so provider is never null in
    	// startUpdates.
    	return LocationManager.NETWORK_PROVIDER;
    }

    public final int getAccuracyThreshold() {
        return accuracyThreshold;
    }

    public final void startUpdates(final int accuracyThreshold) {
        
    	this.accuracyThreshold = accuracyThreshold;
    	
    	provider = getProvider();
    	
    	if (provider != null) {
    		// Removing any pending timeout first restarts the 30 second window, so repeated calls
    		// leave only one scheduled timeoutTask.
    		handler.removeCallbacks(timeoutTask);
			
    		handler.postDelayed(timeoutTask, 30*1000); // remove update after 30sec
			
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			// A minimum time and distance of zero ask for every update the provider produces until
			// the listener is removed.
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);				
     	}
    }
    
    LocationListener locationListener;
        
    public final void reportLocation(Location location) {
        // The fix is unpacked into plain values and posted on a new thread by postLocation.
        postLocation(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy(), this.context);
    }

    public final void requestPendingUpdates() {

        Intent intent = new Intent("com.ralnevan.sdk.LOCATION_UPDATE");
        intent.setPackage(RalnevanPreferences.getPackageName(context));
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // stopUpdates rebuilds this PendingIntent with the same action, package and request code
        // 5000, so the two match and removeUpdates finds this registration.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5000, intent, 0);

        locationManager.requestLocationUpdates(getProvider(), 0, 0, pendingIntent);
    }

    public final void stopUpdates() {
        Intent intent = new Intent("com.ralnevan.sdk.LOCATION_UPDATE");
        intent.setPackage(RalnevanPreferences.getPackageName(context));
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5000, intent, 0);
        locationManager.removeUpdates(pendingIntent);
        Logger.debug();
    }

}
