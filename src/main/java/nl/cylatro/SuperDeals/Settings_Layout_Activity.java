/*
 * Shows a short settings menu with two entries, buttons and theme, and each entry opens a dialog
 * named by a string key. The fragment builds SettingObject items from an icon, a label, a key and
 * an action type, and hands them to SettingButtonAdapter in a ListView, or in a GridView when
 * bGridview is true. The background colour follows ActionBarTabsPager.isLight, and the action
 * bar's Up button starts the home intent.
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

public class Settings_Layout_Activity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_layout_activity);
		
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.layout);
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
				startActivity(Utils.HomeIntent(Settings_Layout_Activity.this));
			break;
		}
		return true;
	}

	public static class Settings_Layout_Fragment extends Fragment { 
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
		    if (ActionBarTabsPager.isLight){
		    	mView.setBackgroundColor(Color.WHITE);
		    } else {
		    	mView.setBackgroundColor(Color.BLACK);
		    }
		    
		    /*
		     * Give every button an icon, text, a key and an action type
		     */

		    ArrayList<SettingObject> settingObjects = new ArrayList<SettingObject>();
		    // The third argument is the key ("layout" or "theme") and the fourth the action type;
		    // both entries use "dialog". List order is the order of these adds.
		    SettingObject so = new SettingObject(R.drawable.orientation,getString(R.string.buttons),"layout","dialog");
		    settingObjects.add(so);
		    SettingObject so1 = new SettingObject(R.drawable.searchoption_128,getString(R.string.theme),"theme","dialog");
		    settingObjects.add(so1);
		    
		    /*
		     * Add buttons in the gridview or listview
		     */
		    if (bGridview){
				// The boolean given to SettingButtonAdapter matches the view kind: true for the
				// grid, false for the list.
				GridView gv = (GridView) mView.findViewById(R.id.gridview);
				gv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, true));
				
				/*
				 * Set columnwidth of gridview
				 */
				float scale = getResources().getDisplayMetrics().density;
				// Converts 120 dp to pixels and rounds by adding 0.5 before truncating: at density
				// 1.5, 120 * 1.5 + 0.5 = 180.5, which gives 180 px.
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
