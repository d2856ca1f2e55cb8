/*
 * Shows a sharing screen whose action bar gets a title, blue gradient background and icon, and
 * whose nested fragment lists three share entries. Each entry is built as a SettingObject row and
 * shown through SettingButtonAdapter. The up button sends the user home through the intent from
 * Utils.HomeIntent. The fragment inflates a list or grid layout, picks a white or black background
 * from ActionBarTabsPager.isLight, fills the entries and binds the adapter.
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

public class Settings_Share_Activity extends SherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_share_activity);

		// Enable the action bar back (up) button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.share);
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
			startActivity(Utils.HomeIntent(Settings_Share_Activity.this));
			break;

		}
		// Returns true for every menu item, not only home, so any selection is reported as
		// handled.
		return true;
	}
	
	public static class Settings_Share_Fragment extends Fragment {
		private View mView;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Fixed at false, so the list layout is inflated and the ListView branch below runs.
			// The branch that finds the view must match the layout picked here, since each branch
			// looks up its own view id.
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
			
			// Each entry pairs an icon and label with a share address, and the fourth argument
			// marks the third as a url.
			SettingObject so = new SettingObject(R.drawable.facebook_128_icon, "Facebook", "http://www.facebook.com/share.php?u=https://market.android.com/details?id=nl.cylatro.SuperDeals", "url");
			settingObjects.add(so);
			
			SettingObject so1 = new SettingObject(R.drawable.twitter_128_icon, "Twitter", "http://twitter.com/share?url=https://market.android.com/details?id=nl.cylatro.SuperDeals&text=Download hier de gratis Android app Super Deals voor aanbiedingen van o.a. supermarkten en drogisterijen", "url");
			settingObjects.add(so1);
			
			SettingObject so2 = new SettingObject(R.drawable.hyves_128_icon, "Hyves", "http://www.hyves.nl/hyvesconnect/smartbutton/?type=11&title=Super%20Deals%20Nederland&body=Download%20hier%20de%20gratis%20Android%20app%20Super%20Deals%20voor%20aanbiedingen%20van%20o.a.%20supermarkten%20en%20drogisterijen+https%3A%2F%2Fmarket.android.com%2Fdetails%3Fid%3Dnl.dante.SuperDeals&category=12&rating=5", "url");
			settingObjects.add(so2);
			
			if(bGridview) {
				GridView gv = (GridView)mView.findViewById(R.id.gridview);
				gv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, true));
				// Calculate the total column width to set item heights by factor 1.5
				float scale = getResources().getDisplayMetrics().density;
				// The +0.5 rounds to the nearest pixel: at density 1.5, 80*1.5*1.5 = 180, plus 0.5
				// gives 180.5, which is cast down to 180.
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
