/*
 * Shows a store categories screen: the activity styles its action bar and sends the up button
 * home, and its nested fragment lists six categories, each opening
 * Settings_Select_Stores_Activity. When created, the activity also publishes itself through the
 * static mActivity field, so other code can reach the current instance. The fragment inflates a
 * list or grid layout, sets a white or black background from ActionBarTabsPager.isLight and binds
 * the entries through SettingButtonAdapter.
 */
package nl.cylatro.SuperDeals;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class Settings_Stores_Activity extends SherlockFragmentActivity{

	/**
	 * Holds the most recently created instance; it is set in onCreate and stays null until the
	 * first instance is created.
	 */
	public static FragmentActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before setContentView, so anything created during layout inflation already sees
		// this instance.
		mActivity = this;
		setContentView(R.layout.settings_stores_activity);

		// Enable the action bar back (up) button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.stores);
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
		// action bar home/up action, go home
		case android.R.id.home:
			startActivity(Utils.HomeIntent(Settings_Stores_Activity.this));
			break;

		}
		// Returns true for all items, so unhandled ones are also reported as consumed.
		return true;
	}
	
	public static class Settings_Stores_Fragment extends Fragment {
		private View mView;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Held at false, so the list layout and ListView branch are used.
			Boolean bGridview = false;
			if(bGridview)
				mView = inflater.inflate(R.layout.gridview_layout, container, false);
			else
				mView = inflater.inflate(R.layout.listview_layout, container, false);
			
			if(ActionBarTabsPager.isLight)
				mView.setBackgroundColor(Color.WHITE);
			else
				mView.setBackgroundColor(Color.BLACK);
			
			ArrayList<SettingObject> settingObjects = new ArrayList<SettingObject>();
			
			// All six entries share the same target class and the "class" type. They differ only
			// in icon and label, so the label and position are what tell the rows apart.
			SettingObject so = new SettingObject(R.drawable.supermarkt_128, getString(R.string.supermarkets), Settings_Select_Stores_Activity.class, "class");
			settingObjects.add(so);
			
			SettingObject so2 = new SettingObject(R.drawable.drogisterij_128, getString(R.string.drugstores), Settings_Select_Stores_Activity.class, "class");
			settingObjects.add(so2);
			
			SettingObject so3 = new SettingObject(R.drawable.slijterij_128, getString(R.string.liquors), Settings_Select_Stores_Activity.class, "class");
			settingObjects.add(so3);
			
			SettingObject so4 = new SettingObject(R.drawable.winkel_128, getString(R.string.stores), Settings_Select_Stores_Activity.class, "class");
			settingObjects.add(so4);
			
			SettingObject so5 = new SettingObject(R.drawable.groothandel_128, getString(R.string.wholesalers), Settings_Select_Stores_Activity.class, "class");
			settingObjects.add(so5);
			
			SettingObject so6 = new SettingObject(R.drawable.bouwmarkt_128, getString(R.string.diy), Settings_Select_Stores_Activity.class, "class");
			settingObjects.add(so6);
			
			if(bGridview) {
				GridView gv = (GridView)mView.findViewById(R.id.gridview);
				gv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, true));
				// Calculate the total column width to set item heights by factor 1.5
				float scale = getResources().getDisplayMetrics().density;
				// At density 1.0 the width is 80*1.5 + 0.5 = 120.5, cast to 120 px.
				int px = (int) (80*1.5f * scale + 0.5f);
				gv.setColumnWidth(px);
			}
			else {
				ListView lv = (ListView)mView.findViewById(R.id.listview);
				lv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, false));
			}
			
			return mView;
		}
	}
}
