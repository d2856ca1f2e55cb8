/*
 * Shows a sort settings screen with action bar styling and home navigation, and a nested fragment
 * that lists two sort choices. The fragment inflates a list or grid layout and chooses a white or
 * black background from ActionBarTabsPager.isLight. It then builds the SettingObject entries and
 * hands them to SettingButtonAdapter, whose boolean tells it which layout style it serves.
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

public class Settings_Sort_Activity extends SherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_sort_activity);

		// Enable the action bar back (up) button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.sort);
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
			startActivity(Utils.HomeIntent(Settings_Sort_Activity.this));
			break;

		}
		// Every item, handled or not, is reported as consumed.
		return true;
	}
	
	public static class Settings_Sort_Fragment extends Fragment {
		private View mView;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Set to false, so only the list layout and ListView path are taken below.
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
			
			// The third argument is a key string rather than an address, and the "dialog" type
			// marks it as such. The stores label comes from resources, while Deals is a fixed
			// string.
			SettingObject so = new SettingObject(R.drawable.winkels, getString(R.string.stores), "sortstores", "dialog");
			settingObjects.add(so);
			
			SettingObject so1 = new SettingObject(R.drawable.deals, "Deals", "sortdeals", "dialog");
			settingObjects.add(so1);
			
			if(bGridview) {
				GridView gv = (GridView)mView.findViewById(R.id.gridview);
				gv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, true));
				// Calculate the total column width to set item heights by factor 1.5
				float scale = getResources().getDisplayMetrics().density;
				// At density 2.0 this is 80*1.5*2.0 + 0.5 = 240.5, truncated to 240 px.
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
