package nl.cylatro.SuperDeals;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

/**
 * Lists the stores of one store type ("storetype" extra, 1 to 6) with an on/off switch each.
 * StoreAdapter records the switched stores in mStoresOn and mStoresOff; when the screen is left,
 * the deals of the stores switched on are downloaded and the stores switched off lose their
 * tracker row and deals.
 */
public class Settings_Select_Stores_Activity extends SherlockFragmentActivity {

	static ArrayList<Integer> mStoresOn = new ArrayList<Integer>();
	static ArrayList<Integer> mStoresOff = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStoresOn.clear();
		mStoresOff.clear();

		int storeType = getIntent().getIntExtra("storetype", 1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Utils.GetStoreType(storeType));
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
		getSupportActionBar().setIcon(R.drawable.superdeals_bi);

		ArrayList<StoreObject> results = new ArrayList<StoreObject>();
		DBAdapter db = new DBAdapter(this);
		Cursor c = null;
		try {
			db.open();
			// Columns: 0 id, 1 store name, 2 is_selected.
			c = db.getAllStores(c, storeType);
			if (c.moveToFirst()) {
				do {
					StoreObject so = new StoreObject();
					so.setId(c.getInt(0));
					so.setStoreName(c.getString(1));
					so.setIsSelected(c.getInt(2));
					results.add(so);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				try { c.close(); } catch (Exception e) {}
			db.close();
		}

		ListView lv = new ListView(this);
		lv.setBackgroundColor(ActionBarTabsPager.isLight ? Color.WHITE : Color.BLACK);
		lv.setAdapter(new StoreAdapter(this, R.layout.storerow, results, this, false));
		setContentView(lv);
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

	@Override
	protected void onDestroy() {
		DBAdapter db = new DBAdapter(this);
		try {
			db.open();
			for (int storeId : mStoresOff) {
				// Deals are stored under each feed name that the shop's tracker rows give.
				Cursor trackers = db.getAllTrackers(null);
				while (trackers.moveToNext())
					if (trackers.getInt(0) == storeId)
						db.deleteDealsFromStore(trackers.getString(1));
				trackers.close();
				db.deleteTrackerItem(storeId);
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
		if (!mStoresOn.isEmpty()) {
			// The update closes itself instead of opening the main screen.
			Intent intent = new Intent(this, DatabaseActivity.class);
			intent.putExtra("restart", true);
			startActivity(intent);
		}
		mStoresOn.clear();
		mStoresOff.clear();
		super.onDestroy();
	}
}
