package com.ralnevan.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A preferences class to read/write app's shared preference information.
 */
public final class RalnevanPreferences {

	/**
	 * Clears the stored registration id and records the time of the change.
	 * 
	 * @param context
	 *            Application's context.
	 */
	public static void clearRegistrationId(final Context context) {
		// Stores "" rather than removing the key, and records the change time in epoch
		// milliseconds alongside it.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putString("REGISTERATION_ID", "");
		editor.putLong("LAST_REGISTRATION_CHANGE",
				System.currentTimeMillis());
		// commit() writes synchronously and blocks the calling thread until the preferences file
		// is written.
		editor.commit();
	}

	/**
	 * Returns the icon resource used for notifications.
	 * 
	 * @param context
	 *            - Application's context.
	 * 
	 * @return - Icon resource id.
	 */
	static int getNotifIcon(final Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		return preferences.getInt("NOTIF_ICON",
				android.R.drawable.sym_def_app_icon); // default to android icon
	}

	/**
	 * Stores the icon resource used for notifications.
	 * 
	 * @param notifIcon
	 *            - notifIcon to be set.
	 * @param context
	 *            - Application's context.
	 */
	static void setNotifIcon(final int notifIcon, final Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putInt("NOTIF_ICON", notifIcon);
		editor.commit();
	}

	/**
	 * Stores the package name.
	 * 
	 * @param context
	 *            - Application's context.
	 * @param packageName
	 *            - package name to be set.
	 */
	static void setPackageName(final Context context, final String packageName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putString("PACKAGE_NAME", packageName);
		editor.commit();
	}

	/**
	 * Read preferences for getting the package name.
	 * 
	 * @param context
	 *            - Application's context.
	 */
	static String getPackageName(final Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// Returns "" when unset; scheduleStatsUpload uses this value as the broadcast's target
		// package.
		return preferences.getString("PACKAGE_NAME", "");
	}

	public static void setNotifEnabled(Context context, boolean enableNotifications) {

		SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putBoolean("ENABLE_NOTIF", enableNotifications);
		editor.commit();

	}

	static boolean isFirstLaunch(Context context) {
		SharedPreferences sprefs = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// First launch means the APP_OPENED key has never been written; its stored value is not
		// read.
		return !(sprefs.contains("APP_OPENED"));
	}

	/**
	 * Stores true regardless of isFirstLaunch; after this call isFirstLaunch(context) returns
	 * false.
	 */
	static void markAppOpened(boolean isFirstLaunch, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putBoolean("APP_OPENED", true);
		editor.commit();
	}

	static boolean isNotifEnabled(Context context) {
		SharedPreferences sProperties = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// Notifications count as enabled until setNotifEnabled stores false.
		boolean enableNotifications = sProperties.getBoolean("ENABLE_NOTIF", true);
		return enableNotifications;
	}

	/**
	 * Sets the appKey in preferences
	 * @param appKey
	 * @param context
	 */
	static void setAppKey(Context context, String appKey) {
		SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putString("APP_KEY", appKey);
		editor.commit();
	}
	
	/**
	 * Gets the appKey from preferences
	 * @param context
	 * @return
	 */
	static String getAppKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// Returns "" when no app key is stored; buildMetricsJson sends the value as is.
		return preferences.getString("APP_KEY", "");
	}

	static void setSenderId(Context context, String senderId) {
		SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putString("SENDER_ID", senderId);
		editor.commit();
	}

	public static String getSenderId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// Returns "" when unset; C2dmRegistrationTask passes it as the sender id to
		// C2DMessaging.register.
		return preferences.getString("SENDER_ID", "");
	}

	/**
	 * Gets the registration id from preferences
	 * 
	 * @param context
	 * @return
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// The key spelling REGISTERATION_ID must match clearRegistrationId and setRegistrationId,
		// or reads miss the stored id.
		return preferences.getString("REGISTERATION_ID", "");
	}

	/**
	 * Set the registration id in preferences
	 * @param context
	 * @param registrationId
	 */
	public static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putString("REGISTERATION_ID", registrationId);
		editor.commit();
	}

	/**
	 * Stores false whatever the argument.
	 */
	public static void clearUserDataChanged(Context context, boolean wasSuccessfulChange) {

		SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putBoolean("USER_DATA_CHANGED", false);
		editor.commit();

	}

	/**
	 * Stores true; isRegistered does not change what is written.
	 */
	static void markRegisteredWithRalnevan(boolean isRegistered, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putBoolean("REGISTERD_WITH_RALNEVAN", true);
		editor.commit();
	}

	/**
	 * Only clears the pending flag; neither extra argument is stored.
	 */
	static void clearPendingC2dmRegistration(Context context,
			boolean clearedSuccessfully, Long registrationChangeTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE).edit();
		editor.putBoolean("PENDING_REG_WITH_C2DM", false);
		editor.commit();
	}
	
	/**
	 * Creates install ID if not existing
	 */
	static void ensureInstallationId(Context context) {
		SharedPreferences sProperties = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// Generated once; later calls keep the existing id, so it stays stable for the life of the
		// app's data.
		if (!sProperties.contains("INSTALLATION_ID")) {
			SharedPreferences.Editor editor = sProperties.edit();
			editor.putString("INSTALLATION_ID", UUID
					.randomUUID().toString());
			editor.commit();
		}
	}
	
	/**
	 * Gets installation id from preferences
	 * @param context 
	 * @return 
	 */
	public static String getInstallationId(Context context) {
		SharedPreferences sProperties = context.getSharedPreferences(
				"RALNEVAN_SDK_DATA", Context.MODE_PRIVATE);
		// Returns "" until ensureInstallationId has run.
		return sProperties.getString("INSTALLATION_ID", "");
	}
	
	/**
	 * @param context
	 * @return the device's Android id
	 */
	public static String getAndroidId(Context context) {
		// Read from system settings on each call and never cached in these preferences.
		return Settings.Secure.getString(
		context.getContentResolver(),
		Settings.Secure.ANDROID_ID);
	}
}
