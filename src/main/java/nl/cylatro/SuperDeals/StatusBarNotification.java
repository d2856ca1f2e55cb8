package nl.cylatro.SuperDeals;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Class to handle creating and showing a notification when a new DB update notification
 * has been received
 */
public class StatusBarNotification
{
	// Identifier
	private static final int updateId = 1;

	// Texts
	
	private static String tickerText = "";
	private static String title="";
	
	
	/**
	 * Shows msg as the body text. Every call uses updateId, so a new notification replaces the
	 * previous one instead of adding another.
	 */
	public static void triggerNotification(Context context, String msg)
	{
		// Set texts
		
		 tickerText = context.getString(R.string.new_deals);
		 title = context.getString(R.string.new_super_deals);
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Intent which directs to the activity to view list
		Intent i = new Intent(context, DatabaseActivity.class);
		// NEW_TASK is needed because the context may not be an activity, for example a receiver or
		// a service.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and no flags, a matching PendingIntent that already exists is
		// reused.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);

		
		// Notification.Builder needs API level 11; older devices use the deprecated constructor
		// below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Create notification
			// Builder only exists in API Level 11 and higher
			Notification.Builder notificationBuilder = new Notification.Builder(context);
			notificationBuilder.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.icon).setTicker(tickerText)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentTitle(title).setContentText(msg);

			// Get notification
			Notification notification = notificationBuilder.getNotification();
			// Show notification
			notificationManager.notify(updateId, notification);
		}
		else {
			// Create & show notification
			Notification notification = new Notification(R.drawable.icon,
					tickerText, System.currentTimeMillis());
			
			// FLAG_AUTO_CANCEL removes the notification when it is tapped. FLAG_INSISTENT repeats
			// the sound until the user responds, and it is set only on this pre-API 11 path.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
			
			notification.setLatestEventInfo(context, title, msg, pendingIntent);
			
			notificationManager.notify(updateId, notification);
		}
	}
}
