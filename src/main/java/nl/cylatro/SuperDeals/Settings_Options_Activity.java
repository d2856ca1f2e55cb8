/*
 * Shows the main options menu as a list of six buttons. Three open dialogs named by a string key
 * (orientation, search, boot screen), and three start another settings activity given by its class
 * (sort, images, notifications). Each SettingObject pairs its third argument with its fourth: a
 * string key goes with "dialog" and a class with "class". The theme flag sets both the background
 * and the sort icon, and the Up button starts the home intent.
 */
package nl.cylatro.SuperDeals;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class Settings_Options_Activity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_options_activity);
		
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.options);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
		getSupportActionBar().setIcon(R.drawable.superdeals_bi);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returns true for every item; Home starts the home intent instead of finishing this activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        	// Respond to the action bar's Up/Home button
			case android.R.id.home:
				startActivity(Utils.HomeIntent(Settings_Options_Activity.this));
			break;
		}
		return true;
	}

	public static class Settings_Options_Fragment extends Fragment {
		private View mView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
		
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Chooses the layout; each branch further down must look up the view id that its own
			// layout holds, gridview or listview.
			Boolean bGridview = false;
			
			if (bGridview){
				mView = inflater.inflate(R.layout.gridview_layout, container, false);
			} else {
				mView = inflater.inflate(R.layout.listview_layout, container, false);		
			}
				    
		    /*
		     * Set color of background of mView, the View with the ListView in it.
		     */
			boolean isLight = ActionBarTabsPager.isLight;
		    if (isLight){
		    	mView.setBackgroundColor(Color.WHITE);
		    } else {
		    	mView.setBackgroundColor(Color.BLACK);
		    }
		    
		    /*
		     * Give every button an icon, text, a key or target class and an action type
		     */

		    ArrayList<SettingObject> settingObjects = new ArrayList<SettingObject>();
		    SettingObject so = new SettingObject(R.drawable.orientation,getString(R.string.orientation),"orientation","dialog");
		    settingObjects.add(so);
		    SettingObject so1 = new SettingObject(R.drawable.searchoption_128,getString(R.string.search),"search","dialog");
		    settingObjects.add(so1);
		    // The sort icon alone has two versions: black for the light theme's white background,
		    // white for the black one.
		    SettingObject so2 = new SettingObject(isLight ? R.drawable.sort_black : R.drawable.sort_white,getString(R.string.sort),Settings_Sort_Activity.class,"class");
		    settingObjects.add(so2);
		    SettingObject so3 = new SettingObject(R.drawable.imagesoption,getString(R.string.images),Settings_Images_Activity.class,"class");
		    settingObjects.add(so3);
		    SettingObject so4 = new SettingObject(R.drawable.superdeals_128,getString(R.string.boot_screen),"bootscreen","dialog");
		    settingObjects.add(so4);
			// The order of these adds is the order the buttons appear in the list.
			SettingObject so5 = new SettingObject(R.drawable.notification_128,getString(R.string.notifications),Settings_Notifications_Activity.class,"class");
		    settingObjects.add(so5);
			
		    /*
		     * Add buttons in the gridview or listview
		     */
		    if (bGridview){
				GridView gv = (GridView) mView.findViewById(R.id.gridview);
				// The boolean given to SettingButtonAdapter matches the view kind: true for the
				// grid, false for the list.
				gv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, true));
				
				/*
				 * Set columnwidth of gridview
				 */
				float scale = getResources().getDisplayMetrics().density;
				// Converts 120 dp to pixels and rounds by adding 0.5 before truncating: at density
				// 2, 120 * 2 + 0.5 = 240.5, which gives 240 px.
				int px = (int) (120 * scale + 0.5f);
				gv.setColumnWidth(px); 
			} else {
				ListView lv = (ListView) mView.findViewById(R.id.listview);
				lv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, false));
			}
			 
	        return mView;
	    }
	}
}
