/*
 * Lets the user switch a daily notification on or off. The fragment reads the stored
 * "notification" option and sets the switch image and a tag of "on" or "off". Tapping the switch
 * or the view around it calls ToggleSwitcher, which flips the stored option, the image and the tag
 * together, then schedules or cancels a repeating broadcast alarm to RepeatingCheck. The tag is
 * the state that ToggleSwitcher reads. Scheduling and cancelling build the same intent with
 * request code 0, so the alarm manager can match them.
 */
package nl.cylatro.SuperDeals;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;
import java.util.TimeZone;

public class Settings_Notifications_Activity extends SherlockFragmentActivity  {
	static Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_notifications_activity);
		
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.notifications);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
		getSupportActionBar().setIcon(R.drawable.superdeals_bi);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returns true for every item; Home starts the home intent rather than finishing this
	 * activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        	// Respond to the action bar's Up/Home button
			case android.R.id.home:
				startActivity(Utils.HomeIntent(Settings_Notifications_Activity.this));
			break;
		}
		return true;
	}
	
	/**
	 * Sets ActionBarTabsPager.mStoresUpdate first, so the flag is raised even when the database
	 * step then fails.
	 */
	static void ToggleSwitcher(Context context, ImageView switchOnOff, DBAdapter db){

		ActionBarTabsPager.mStoresUpdate = true;
	    
		try{
			db.open();
			
			// Only the tag "off" turns notifications on; any other tag turns them off. A tag that
			// was never set makes getTag() return null, and the caught exception leaves everything
			// unchanged.
			if (switchOnOff.getTag().equals("off")){
				db.UpdateOption("notification", "on");		
				switchOnOff.setImageResource(R.drawable.button_aan);
				switchOnOff.setTag("on");

				// One alarm every 24 hours
				setRecurringAlarm(context, AlarmManager.INTERVAL_DAY);
			} else {
				db.UpdateOption("notification", "off");
				switchOnOff.setImageResource(R.drawable.button_uit);
				switchOnOff.setTag("off");
				
				cancelRecurringAlarm(context);
			}
			
		} catch (Exception ex) {
		
		} finally {
			// The same DBAdapter is passed in on every tap, so it is opened and closed again on
			// each call.
			db.close();
		}
	}
	
	
	/**
	    * Sets the alarm
	    * 
	    * @param context
	    */
	public static void setRecurringAlarm(Context context, long iInterval){
	    // Construct an intent that will execute the RepeatingCheck receiver
		   
	    // Create a PendingIntent to be triggered when the alarm goes off
		Calendar updateTime = Calendar.getInstance();
	
		/*
		 * Set the TimeZone for the alarm to work at a specific hour
		 */
		updateTime.setTimeZone(TimeZone.getTimeZone("GMT"));

		/*
		 * Update time set
		 */
		updateTime.set(Calendar.HOUR_OF_DAY, 15);
		// The start is today's date at 15:30 GMT, and Calendar.getInstance keeps the current
		// seconds and milliseconds. If that moment has already passed, AlarmManager fires at once
		// and then repeats every iInterval milliseconds.
		updateTime.set(Calendar.MINUTE, 30);
	    
	    // The intent must stay equal to the one in cancelRecurringAlarm (same receiver class,
	    // request code 0), or cancelling will not find this alarm.
	    Intent downloader = new Intent(context, RepeatingCheck.class);
	    
	    /*
	     * Replace any existing pending intent
	     */
	    PendingIntent recurringDownload = PendingIntent.getBroadcast(context, 0, 
	            downloader, PendingIntent.FLAG_CANCEL_CURRENT);
	    
	    // Get the AlarmManager service
	    AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device to deliver the
	    // broadcast.
	    alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), iInterval, recurringDownload);
	}
	
	/**
	 * Rebuilds the intent that setRecurringAlarm used; AlarmManager.cancel removes alarms whose
	 * intent matches it.
	 */
	public static void cancelRecurringAlarm(Context context) {

	    Intent downloader = new Intent(context, RepeatingCheck.class);
	    
		/*
		 * Replace any existing pending intent
		 */
	    PendingIntent recurringDownload = PendingIntent.getBroadcast(context, 0, 
	    		downloader, PendingIntent.FLAG_CANCEL_CURRENT);
	    
	    AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarms.cancel(recurringDownload);
	}
	

	/**
	 * Fragment class
	 */
	public static class Settings_Notifications_Fragment extends Fragment { 
		private View mView;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
		
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			mView = inflater.inflate(R.layout.option_notification_layout, container, false);
			final ImageView switchOnOff = (ImageView) mView.findViewById(R.id.switchOnOff);
			TextView info = (TextView) mView.findViewById(R.id.notifications_info);
			TextView text = (TextView) mView.findViewById(R.id.textview_notifications);
			
			/*
			 * Database loading in tab
			 */
			final DBAdapter db = new DBAdapter(this.getActivity());
			Cursor c = null;
			
			try{
				
				db.open();
				c = db.GetOption(c, "notification");
				
				// Column 1 holds the option value; values other than "on" or "off" in any letter
				// case leave the tag and image unchanged.
				String notificationOption = c.getString(1);
				
				if (notificationOption.equalsIgnoreCase("on")){
					switchOnOff.setTag("on");
					switchOnOff.setImageResource(R.drawable.button_aan);
				} else if (notificationOption.equalsIgnoreCase("off")) {
					switchOnOff.setTag("off");
					switchOnOff.setImageResource(R.drawable.button_uit);
				}		

			
			}
			catch (Exception e){
		
			} finally {
				if (c != null){
					try{
						c.close();
					} catch(Exception ex){ }
				}
				db.close();
			}
			
			
			
			// Both the whole view and the switch image toggle the option, so a tap anywhere on the
			// screen flips it.
			mView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ToggleSwitcher(getActivity(), switchOnOff, db);	
				}

			});
			
			switchOnOff.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ToggleSwitcher(getActivity(), switchOnOff, db);
				}

			});
			
		    /*
		     * Set color of background
		     */
		    if (ActionBarTabsPager.isLight){
		    	mView.setBackgroundColor(Color.WHITE);
		    	info.setTextColor(Color.BLACK);
		    	text.setTextColor(Color.BLACK);
		    } else {
		    	mView.setBackgroundColor(Color.BLACK);
		    	info.setTextColor(Color.WHITE);
		    	text.setTextColor(Color.WHITE);
		    }
		    
	        return mView;
	    }
	}
}
