/*
 * Shows an activity with a list of stores and a per-store image setting. The fragment reads each
 * store's id, name and show-images value from the database into StoreObject rows, and seeds the
 * store table first when the query returns nothing. It then puts a coloured explanatory header
 * above the list and binds the rows through StoreAdapter. The Up button starts the intent built by
 * Utils.HomeIntent, and the list colour follows the shared ActionBarTabsPager.isLight flag.
 */
package nl.cylatro.SuperDeals;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class Settings_Images_Activity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_images_activity);
		
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.images);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
		getSupportActionBar().setIcon(R.drawable.superdeals_bi);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returns true for every item, not only Home; Home starts the home intent instead of finishing
	 * this activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        	// Respond to the action bar's Up/Home button
			case android.R.id.home:
				startActivity(Utils.HomeIntent(Settings_Images_Activity.this));
			break;
		}
		return true;
	}

	
	public static class Settings_Images_Fragment extends ListFragment { 

		/**
		 * Rows read from the cursor in database order; StoreAdapter receives this list.
		 */
		ArrayList<StoreObject> results;
		int selectedStoresBefore = 0;
		int selectedStoresAfter = 0;
		boolean dialogShowed = false;
		
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// A new list on each call, so the second call made after seeding starts empty and does
			// not hold duplicate rows.
			results = new ArrayList<StoreObject>();
		
			DBAdapter db = new DBAdapter(this.getActivity());
			Cursor c = null;
			
			try{
				db.open();
			
				c = db.getAllGoogleImagesStores(c, true);
				
				if (c.moveToFirst()) {
				    do {
				    	StoreObject so = new StoreObject();
				    	// Columns are read by position: 0 is the id, 1 the store name, 2 the
				    	// show-images value as an int.
				    	so.setId(c.getInt(0));
				    	so.setStoreName(c.getString(1));
				    	so.setShowImages(c.getInt(2));
				    	
			            results.add(so);
				    } while (c.moveToNext());
				} else {
					// An empty result means there are no stores yet: they are added and the whole
					// method runs again, and that inner call builds the list, header and adapter.
					// Returning here stops this call from adding a second header; its finally
					// block still closes this call's cursor and database.
					db.AddStores();
					onActivityCreated(savedInstanceState);
					return;
				}
			}
			catch (Exception ex){
				// Database error
			} finally {
				if (c != null){
					try{
						c.close();
					} catch(Exception ex) { }
				}
				db.close();
			}
			
			TextView tv = new TextView(this.getActivity());
			
			// Gives each letter of the word its own font colour; it is spliced between the two
			// white parts of the explanation below.
			String google = "<font color=#81adff>G</font>" + 
			   	               "<font color=#ff6550>o</font>" + 
			   	               "<font color=#fffc00>o</font>" + 
			   	               "<font color=#91b6ff>g</font>" + 
			   	               "<font color=#b9ffbc>l</font>" + 
			   	               "<font color=#ff8575>e</font>";
			
			// Html.fromHtml turns the font tags and line breaks into styled text; the three string
			// resources are separated by spaces and a blank line.
			tv.setText(Html.fromHtml("<font color=#ffffff>" + getString(R.string.google_image_part_1) +" </font>"
								  + google + 
								  "<font color=#ffffff> " + getString(R.string.google_image_part_2) + " "
								  + "<br /><br />" + getString(R.string.google_image_part_3) +
								  "</font>"));
			
			tv.setPadding(10, 0, 10, 2);
			
			// The header is added before setListAdapter, the order that older ListView versions
			// require for header views.
			getListView().addHeaderView(tv);

			StoreAdapter adapter = new StoreAdapter(getActivity(), R.layout.storerow, results, getActivity(), true);
			setListAdapter(adapter);
			
			// Remove Listview Faded Edge
			ListView lv = ((ListView)getActivity().findViewById(android.R.id.list));
			
			    /*
			     * Set look of list
			     */
			    lv.setVerticalFadingEdgeEnabled(false);
			    
			    // Grey background for the light theme, black otherwise; an exception here leaves
			    // the list's default background.
			    try{
				    if (ActionBarTabsPager.isLight){
				    	lv.setBackgroundColor(Color.parseColor("#747474"));
				    } else {
				    	lv.setBackgroundColor(Color.BLACK);
				    }
			    } catch(Exception ex){ }
			    }
		}
}
