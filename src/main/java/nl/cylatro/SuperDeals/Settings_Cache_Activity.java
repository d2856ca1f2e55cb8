/*
 * Manages the daily notification check. The nested fragment shows an on/off switch that reflects
 * the stored "notification" option. ToggleSwitcher flips that option, swaps the switch image and
 * tag, and schedules or cancels a repeating alarm that broadcasts to RepeatingCheck. The switch's
 * tag mirrors the stored value and is what ToggleSwitcher reads to decide which way to flip, so
 * the two must stay in step. setRecurringAlarm and cancelRecurringAlarm build the same broadcast
 * intent with request code 0, which lets the cancel match the scheduled alarm.
 */
package nl.cylatro.SuperDeals;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;
import java.util.TimeZone;

public class Settings_Cache_Activity extends SherlockFragmentActivity {  
  
	static Toast mToast;
	
	@Override  
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.settings_cache_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.cache);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
		getSupportActionBar().setIcon(R.drawable.superdeals_bi);
	}
  
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);	
	}
  
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	startActivity(Utils.HomeIntent(this));
        	break;
        }
		return true;
	}
  
	public static class Settings_Notifications_Fragment extends Fragment {    
		private View mView;  
       
	    public void onCreate(Bundle savedInstanceState) {    
	    	super.onCreate(savedInstanceState);    
	    }
       
	    @Override    
	    public View onCreateView(LayoutInflater inflater,     
	            ViewGroup container, Bundle savedInstanceState) {
			mView = inflater.inflate(R.layout.option_notification_layout, container, false);
			
			final ImageView switchOnOff = (ImageView) mView.findViewById(R.id.switchOnOff);
      		// The same DBAdapter is kept by both click listeners and is opened and closed again on
      		// each toggle.
      		final DBAdapter db = new DBAdapter(getActivity());
      		Cursor c = null;
			try{
				db.open();
		        // Column 1 of the option row holds its value. A value other than "on" or "off"
		        // leaves the switch without a tag, and ToggleSwitcher then throws inside its try
		        // and changes nothing.
		        c = db.GetOption(c, "notification");
		        String notificationOption = c.getString(1);
		        if(notificationOption.equalsIgnoreCase("on")){
					switchOnOff.setTag("on");
					switchOnOff.setImageResource(R.drawable.button_aan);
				}
		        else if(notificationOption.equalsIgnoreCase("off")){
					switchOnOff.setTag("off");
					switchOnOff.setImageResource(R.drawable.button_uit);
		        }
			}
    		catch(Exception ex){}
			finally{
    			try {
		            if(c != null )
        		        c.close();
    			} catch (Exception e) {}
    			db.close();
			}
			// Tapping anywhere on the layout or on the switch image itself toggles the option.
			mView.setOnClickListener(new View.OnClickListener() {
			     public void onClick(View v) {
			     	ToggleSwitcher(getActivity(), switchOnOff, db);
			     }
			});
			switchOnOff.setOnClickListener(new View.OnClickListener() {
			     public void onClick(View v) {
				     ToggleSwitcher(getActivity(), switchOnOff, db);
			     }
			});
			
			
			return mView; 
	    }
	}
    
	static void ToggleSwitcher(Context context, ImageView switchOnOff, DBAdapter db)
	{
        // Set before the database work, so the flag is raised even if the update below throws.
        ActionBarTabsPager.mStoresUpdate = true; 
        
		try{
			db.open();
			
			// A tag of "off" turns notifications on and schedules the alarm; any other tag turns
			// them off and cancels it.
			if(switchOnOff.getTag().equals("off")){
		    	db.UpdateOption("notification", "on");
				switchOnOff.setImageResource(R.drawable.button_aan);
				switchOnOff.setTag("on");
				// AlarmManager.INTERVAL_DAY makes the check repeat every 24 hours.
				setRecurringAlarm(context, AlarmManager.INTERVAL_DAY);
			}
			else{
		    	db.UpdateOption("notification", "off");
				switchOnOff.setImageResource(R.drawable.button_uit);
				switchOnOff.setTag("off");
				cancelRecurringAlarm(context);
			}
		}
		catch(Exception ex){}
		finally{
			db.close();
		}		
	}
	
    public static void setRecurringAlarm(Context context, long interval) {
    	// Targets 14:00 GMT on the current day. Only hour and minute are set, so seconds and
    	// milliseconds keep the current time's values. The first trigger can lie earlier today
    	// than now, in which case AlarmManager fires it right away.
    	Calendar updateTime = Calendar.getInstance();
    	updateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
        updateTime.set(Calendar.HOUR_OF_DAY, 14);
        updateTime.set(Calendar.MINUTE, 00);
     
    	Intent downloader = new Intent(context, RepeatingCheck.class);
        // FLAG_CANCEL_CURRENT discards any earlier pending intent for this broadcast before
        // creating a new one, so rescheduling replaces the alarm rather than adding a second one.
        PendingIntent recurringDownload = PendingIntent.getBroadcast(context,
                0, downloader, PendingIntent.FLAG_CANCEL_CURRENT);
        
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(),
                interval, recurringDownload);
    }    
    
    public static void cancelRecurringAlarm(Context context) {
        Intent downloader = new Intent(context, RepeatingCheck.class);
        // Builds an intent equal to the one used for scheduling, because AlarmManager.cancel
        // removes only alarms whose pending intent matches.
        PendingIntent recurringDownload = PendingIntent.getBroadcast(context,
           0, downloader, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(recurringDownload);
    }
	
	
}
