/*
 * Shows an info screen with the app's version name and a disclaimer, inside an activity that has
 * the same Up-to-home action bar as the other settings screens. The fragment fills two TextViews
 * from string resources, formats the version name read from the package manager into the first,
 * and colours the view and both texts by ActionBarTabsPager.isLight.
 */
package nl.cylatro.SuperDeals;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Settings_Info_Activity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_info_activity);
		
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.info);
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
				startActivity(Utils.HomeIntent(Settings_Info_Activity.this));
			break;
		}
		return true;
	}

	public static class Settings_Info_Fragment extends Fragment { 
		private View mView;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Passes false so the inflater does not attach the view; the fragment framework adds
			// the returned view to the container.
			mView = inflater.inflate(R.layout.info, container, false);
			TextView info = (TextView) mView.findViewById(R.id.info_textview);
			// getString with an argument formats the version name into the resource text; an empty
			// version leaves that spot blank.
			String text = String.format(getString(R.string.settings_info,getVersionName()));
			info.setText(text);
			
			TextView disclaimer = (TextView) mView.findViewById(R.id.disclaimer_textview);
			text = String.format(getString(R.string.settings_info_disclaimer));
			disclaimer.setText(text);
			
		    /*
		     * Set color of background
		     */
		    if (ActionBarTabsPager.isLight){
		    	mView.setBackgroundColor(Color.WHITE);
		    	info.setTextColor(Color.BLACK);
		    	disclaimer.setTextColor(Color.BLACK);
		    } else {
		    	mView.setBackgroundColor(Color.BLACK);
		    	info.setTextColor(Color.WHITE);
		    	disclaimer.setTextColor(Color.WHITE);
		    }
		    
	        return mView;
	    }
		
		/**
		 * Reads versionName for this app's own package name; it returns an empty string if the
		 * package manager throws NameNotFoundException.
		 */
		private String getVersionName() {
		    String version = "";
		    
		    try {
		        version = getActivity().getPackageManager().getPackageInfo(getActivity().getApplicationInfo().packageName, 0).versionName;
		    } catch (PackageManager.NameNotFoundException e) { }
		    
		    return version;
		}
	}
}
