package com.ralnevan.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages device registrations with the Ralnevan server.
 */
public final class DeviceRegistrar {
	/**
	 * Base retry delay in milliseconds (10 s). It is used only when no backoff has been stored
	 * yet.
	 */
	private static final Long initialBackoff = 10000L;

	/**
	 * Parses Ralnevan registration response, returns null if parsing fails.
	 * @param httpResponse HttpResponse object returned by Ralnevan server.
	 * @return the response value, the error message if the response is ERROR, or null if there is no registration response
	 */
	private static String parseRegistrationResponse(final HttpResponse httpResponse) {
		try {
			final JSONObject json = new JSONObject(httpResponse.getResponseMsg());
			if (json.has("device-registration-response")) {
				final JSONObject responseObject = json.getJSONObject("device-registration-response");
				String response = responseObject.getString("response");
				// An ERROR reply is replaced by its message text, so the caller sees a status
				// other than SUCCESS and schedules a retry.
				if (response.equalsIgnoreCase("ERROR")) {
					response = responseObject.getString("message");
				}
				return response;
			}
		} catch (JSONException e) {
			Logger.error();
		}
		// Also reached when the JSON parses but has no device-registration-response key.
		return null;
	}

	/**
	 * Registers device with the Ralnevan server.
	 * @param context android application context.
	 */
	public static void register(final Context context) {
		HttpResponse httpResponse = null;
		Logger.debug();
		try {
			final String appKey = RalnevanPreferences.getAppKey(context);
			final String deviceToken = RalnevanPreferences.getInstallationId(context);
			final String deviceId = RalnevanPreferences.getAndroidId(context);
			final String registrationId = RalnevanPreferences.getRegistrationId(context);
			final JSONObject jsonObject = new JSONObject();
			final JSONObject deviceObject = new JSONObject();
			deviceObject.put("appKey", appKey);
			deviceObject.put("deviceToken", deviceToken);
			deviceObject.put("deviceId", deviceId);
			deviceObject.put("timezone", TimeZone.getDefault().getID());
			deviceObject.put("deviceType", "android");
			deviceObject.put("registrationId", registrationId);
			jsonObject.put("device-registration", deviceObject);
			final String registrationData = jsonObject.toString();
			Logger.debug();
			final String serverURL = "https://notify.ralnevan.com/api/1.2/pn/registration";
			httpResponse = LocationTracker.sendHttpRequest(registrationData, serverURL, "json", "PUT");
			final String registrationStatus = parseRegistrationResponse(httpResponse);
			// A null status (unparsable reply or missing key) and any status other than SUCCESS,
			// in any letter case, both lead to a retry.
			if (registrationStatus != null && registrationStatus.equalsIgnoreCase("SUCCESS")) {
				// registration is successful here
				Logger.debug();
				RalnevanPreferences.markRegisteredWithRalnevan(true, context);
				StatsManager.scheduleStatsUpload(context);
				C2DMReceiver.broadcastFeedback(context, "com.ralnevan.sdk.SDK_REGISTERED", null, null);
			} else {
				Logger.error();
				scheduleRetry(context);
			}
		} catch (Exception e) {
			Logger.exception();
			// httpResponse is still null if the exception came before sendHttpRequest returned.
			if (httpResponse != null) {
				Logger.error();
			}
			scheduleRetry(context);
		}
	}

	/**
	 * Schedules Registration Retry. This retry will restart the registration
	 * using a PendingIntent that will be triggered by AlarmManager.
	 * The delay doubles on each retry (10sec, 20sec, 40 sec & so on).
	 * @param context android application context.
	 */
	private static void scheduleRetry(final Context context) {
		Long retryTime;
		// The first failure uses the base delay. Each later failure doubles the stored value:
		// 10000, 20000, 40000 ms.
		if (!context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).contains("BACKOFF_TIME")) {
			retryTime = initialBackoff;
		} else {
			retryTime = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).getLong("BACKOFF_TIME", 0);
			retryTime = 2 * retryTime;
		}
		final SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putLong("BACKOFF_TIME", retryTime);
		// The new delay is committed before the alarm is set, so the next failure reads and
		// doubles this value.
		editor.commit();
		// The same request code and action give the same PendingIntent, so this alarm replaces any
		// earlier pending retry instead of adding another. ELAPSED_REALTIME counts from boot,
		// ignores wall-clock changes and does not wake the device.
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.ralnevan.sdk.REG_RETRY"), 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, retryTime + SystemClock.elapsedRealtime(), pi);
	}
}
