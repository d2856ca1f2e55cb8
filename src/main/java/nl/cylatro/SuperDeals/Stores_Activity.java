/*
 * Shows the selected stores as buttons on a screen whose action bar has up navigation.
 * Stores_Fragment reads the sort option and the selected stores from the database, turns each row
 * into a SelectedStoreObject, and hands the list to a StoreButtonAdapter. A grid or a list hosts
 * the adapter, depending on the storesbuttonlayout preference. When no store is selected, it adds
 * an explanatory message to the activity's linear layout.
 */
package nl.cylatro.SuperDeals;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class Stores_Activity extends SherlockFragmentActivity {
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stores_activity);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);			
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.stores);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		ActionBar_MenuActions.AddMenuAction(menu, "Settings");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
        switch(item.getItemId()) {				
	        case android.R.id.home:	
	        	startActivity(Utils.HomeIntent(this));
	        break;
        } 
             
		// Reports every item as handled, including items other than home.
		return true;  
    }
	
	public static class Stores_Fragment extends Fragment { 	
	
	    private View mView;
	     
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);				
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
	        boolean gridview = Utils.IsGridView(getActivity(), "storesbuttonlayout");
	        
	        ArrayList<SelectedStoreObject> selectedStoreObjects = new ArrayList<SelectedStoreObject>();		
			
			DBAdapter db = new DBAdapter(getActivity());
			Cursor c = null;
			Cursor c2 = null;
			// Default order, kept when the sortStores option is neither "name" nor "group".
			String orderBy = "store ASC";
			
			// open sits outside the try, so a failure here leaves onCreateView by exception.
			db.open();
			
			  	try
			  	 {        	      	            	        	 
			  		c2 = db.GetOption(c2, "sortStores");
			  		
			  		String sortOption = c2.getString(1);
			  		
			  		// Example: "group" sorts by type first, then by store name within each type.
			  		if(sortOption.equalsIgnoreCase("name"))		  			
			  			orderBy = "store ASC";
			  		else if(sortOption.equalsIgnoreCase("group"))
			  			orderBy = "type ASC, store ASC";
			  			            	    	            	        	            	      	      	                                					
			  	 	c = db.getAllSelectedStores(c, orderBy);
			  	 	
				    if (c.moveToFirst()) 
				    {
				        do 
				        {
				        	// Column 0 is the store id and column 1 its name; the id also selects
				        	// the logo through Utils.GetLogo_64.
				        	int store_id = c.getInt(0);
			        		String store = c.getString(1);      	
				 
				        	SelectedStoreObject sso = new SelectedStoreObject(Utils.GetLogo_64(store_id), store_id, store);
						    
				            selectedStoreObjects.add(sso);
				        } 
				        while (c.moveToNext());    
				    }
				    else
				    {
				    	// The message goes into the activity's layout, not into mView, because
				    	// mView is inflated only after this block.
				    	LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.linear);
			  	    		TextView noSelectedStores = new TextView(getActivity());
			  	    		noSelectedStores.setTextColor(Color.WHITE);
			  	    		noSelectedStores.setPadding(20, 20, 20, 20);
				    		noSelectedStores.setText(Html.fromHtml(this.getString(R.string.no_stores_part_1) 
								 + "<i>" + this.getString(R.string.stores) + "</i>" 
								 + this.getString(R.string.no_stores_part_2)
								 + "<br><br>"
								 + this.getString(R.string.no_stores_part_3)
								 + "<b><font color=#00C5FF>" + this.getString(R.string.options) + "</font></b>" + " > "
								 + "<b><font color=#00C5FF>" + this.getString(R.string.stores) + "</font></b>"
								 + this.getString(R.string.no_stores_part_4)
								 + "<i>" + this.getString(R.string.stores) + "</i>" 
								 + this.getString(R.string.no_stores_part_5)));
				    		linear.addView(noSelectedStores);
				    }		
			    }  		
			  	catch(Exception e)
			  	{
			    }
			  	finally
			  	{        	      	    	       	            	    	            	        	         
		        	// Any exception above ends loading early: stores already added are still
		        	// shown, and no empty-list message is added.
		        	if(c != null)
						try { c.close(); } catch (Exception e) {}
		        	if(c2 != null)
		        			try { c2.close(); } catch (Exception e) {}
					db.close();	        				        	
			  	}	 	
			  	
	        if(gridview){        	
	            mView = inflater.inflate(R.layout.gridview_layout, container, false);
	            GridView gv = (GridView)mView.findViewById(R.id.gridview);
	            gv.setAdapter(new StoreButtonAdapter(getActivity(), selectedStoreObjects, true));
	            
	            // Set column width for gridview
    			float scale = getResources().getDisplayMetrics().density;
    	        // 90 dp rounded to pixels, the same as the minimum size of a grid button.
    	        int px = (int) (90 * scale + 0.5f);     
    	        gv.setColumnWidth(px);        	
	        }
	        else{        	
	            mView = inflater.inflate(R.layout.listview_layout, container, false);
	            ListView lv = (ListView)mView.findViewById(R.id.listview);
	            lv.setAdapter(new StoreButtonAdapter(getActivity(), selectedStoreObjects, false));
	        } 
	        
	        mView.setTag("settings");
	        	        			 				
			if(ActionBarTabsPager.isLight)
				mView.setBackgroundColor(Color.WHITE);
			else
				mView.setBackgroundColor(Color.BLACK);
				    
			return mView;
		}
	
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	
		@Override
		public void onStart() {
			super.onStart();
		}
		
	} 
}
