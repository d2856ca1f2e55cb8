package com.ralnevan.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides methods to send usage stats to the server
 */
public final class StatsManager {
	
	/**
	 * 12 hours: 1000 × 60 × 60 × 12 = 43,200,000 ms, within int range before widening to long.
	 */
	private static long statsIntervalMillis = 1000*60*60*12; //12 hours

	/**
	 * Creates JSON for usage metrics sent to the server
	 * 
	 * @param statsCursor
	 *            Cursor containing usage history
	 * @return Usage metrics in JSON, or null on failure
	 */
    private static JSONObject buildMetricsJson(final Context appContext,
            final Cursor statsCursor) {

        // Returns null on any failure so the caller skips the upload; an empty cursor still yields
        // an empty events array.
        JSONObject jsonObj = null;

        try {
            // root object
            jsonObj = new JSONObject();

            // metrics
            JSONObject metricsObj = new JSONObject();

            // events
            JSONObject eventsObj = new JSONObject();

            // metrics fields
            metricsObj.put("deviceId", RalnevanPreferences.getAndroidId(appContext));
            metricsObj.put("deviceToken", RalnevanPreferences.getInstallationId(appContext));
            metricsObj.put("appKey", RalnevanPreferences.getAppKey(appContext));

            // events array
            JSONArray eventsArray = new JSONArray();
            // Columns are read by index 1 to 3, which must follow getStats' projection order: _id,
            // action, value, timestamp.
            statsCursor.moveToFirst();
            while (!statsCursor.isAfterLast()) {
                JSONObject eventObj = new JSONObject();
                eventObj.put("action", statsCursor.getString(1));
                eventObj.put("value", statsCursor.getString(2));
                eventObj.put("timeStamp", statsCursor.getString(3));
                eventsArray.put(eventObj);
                statsCursor.moveToNext();
            }
            eventsObj.put("event", eventsArray);

            // build metrics
            metricsObj.put("events", eventsObj);

            // build root
            jsonObj.put("metrics", metricsObj);

        } catch (Exception ex) {
            Logger.error();
            return null;
        }

        return jsonObj;

    }

	/**
	 * Posts the stored usage metrics to the server and clears them once accepted
	 * 
	 * @param context
	 *            Context to give access to database
	 */
	static void uploadStats(final Context context) {
		Logger.debug();
		NotificationDatabase ralnevanDB = new NotificationDatabase(context);
			ralnevanDB.open();
			Cursor statsCursor = ralnevanDB.getStats();
			JSONObject jsonObj = buildMetricsJson(context, statsCursor);
            // Skips the upload when there are no rows or building the JSON failed.
            if (jsonObj != null && statsCursor.getCount() > 0) {
                try {
                    //verify we have a connection to the network first
                    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // With no active network, no request is made and the stats stay stored for the
                    // next run.
                    if (networkInfo != null) {
                        // Stats are cleared only on 204 or a body of SUCCESS, case ignored; any
                        // other reply keeps them for the next upload.
                        HttpResponse resp = LocationTracker.sendHttpRequest(jsonObj.toString(),
                                "https://api.pushservice.example/1.2/client/metrics/bulk", "json", "POST");
                        if (resp.getHttpResponseCode() == HttpURLConnection.HTTP_NO_CONTENT ||
                                "SUCCESS".equalsIgnoreCase(resp.getResponseMsg())) {
                            ralnevanDB.clearStats();
                            Logger.info();
                        }
                    }
                } catch (IOException ie) {
                    Logger.error();
                }
            }
		statsCursor.close();
		ralnevanDB.close();
	}
	
	/**
	 * Saves stat to local cache. Stats are sent to the server periodically.
	 * @param context
	 * @param eventName
	 * @param notifMid
	 */
	static void recordStat(Context context, String eventName, String notifMid){
		// Each stat gets its own thread so the caller never blocks on the database write; insert
		// order between threads is not guaranteed.
		Thread thread = new Thread(new StatInsertTask(eventName, notifMid, context));
thread.start();
	}
	
	/**
	 * Set repeating timer for stats upload
	 * @param context
	 */
	static void scheduleStatsUpload(Context context){
		Logger.debug();
        Intent intent = new Intent("com.ralnevan.sdk.STATS_UPDATE");
        intent.setPackage(RalnevanPreferences.getPackageName(context));

        // Request code 0 with the same action yields one PendingIntent, so scheduling again
        // replaces the alarm instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime(), statsIntervalMillis, pi);
	}
}
