/*
 * Builds a list of deals matching a search term and shows them in this list fragment.
 * onActivityCreated reads the term and an optional mode from the host activity's intent extras. It
 * turns the stored "search" option into a comma-separated list of store ids, runs the database
 * search, maps each result row to a DealObject, then installs a DealAdapter and the click
 * handlers. A long press stores the row view's id in dealId, which the icon context menu's actions
 * read later. A plain tap goes through OpenListItem, and every database use opens and closes a
 * DBAdapter around it.
 */
package nl.cylatro.SuperDeals;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class SearchList extends ListFragment implements AdapterView.OnItemClickListener {

	private final int CONTEXT_MENU_ID = 1;
	private IconContextMenu iconContextMenu = null;
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	/**
	 * Set by the long-click handler from the pressed row's view id and read when a context menu
	 * item is chosen; stays 0 until a long press happens.
	 */
	private int dealId = 0;
	/**
	 * Rebuilt on each onActivityCreated and handed to DealAdapter, so an empty list gives an empty
	 * screen.
	 */
	ArrayList<DealObject> results;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	  	super.onActivityCreated(savedInstanceState);
				
		Resources res = getResources();
		iconContextMenu = new IconContextMenu(getActivity().getParent(), CONTEXT_MENU_ID);
		iconContextMenu.addItem(res, getString(R.string.open), R.drawable.open_64, MENU_ITEM_1_ACTION);
		iconContextMenu.addItem(res, getString(R.string.add_to_list), R.drawable.cart_add_64, MENU_ITEM_2_ACTION);
		
		// Item 1 opens the article screen and item 2 goes to AddToShoppingList; both use the id
		// saved by the last long press.
		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
		     public void onClick(int menuId) {
		    	 DBAdapter db = new DBAdapter(getActivity().getParent());
		         switch (menuId) {
		         case MENU_ITEM_1_ACTION:
		        	 OpenListItem(dealId);
		        	 return;
		         case MENU_ITEM_2_ACTION:
			         AddToShoppingList(db, dealId);
		         }
		     }
		});

		DBAdapter db = new DBAdapter(getActivity());
		results = new ArrayList<DealObject>();

		String search = "";
		String modus = null;
		// If the intent has no extras, the exception is swallowed, search keeps its empty default
		// and modus stays null, which selects the plain search below.
		try {
			Intent intent = getActivity().getIntent();
			Bundle bundle = intent.getExtras();
			search = bundle.getString("search");
			modus = bundle.getString("modus");
		}
		catch(Exception ex){}
		
		Cursor c = null;
		Cursor c2 = null;
		Cursor c3 = null;
		String store_ids = "";
		db.open();		
		try{
	        c = db.GetOption(c, "search");				        
	        // Column 1 of the option row holds its value. "all" takes every store from
	        // getAllStores(…, 1), "selected" takes the rows from getAllSelectedStores, and any
	        // other value leaves store_ids empty.
	        String searchOption = c.getString(1);
	        if(searchOption.equalsIgnoreCase("all")){        
	    		c2 = db.getAllStores(c2, 1);
	    		if (c2.moveToFirst()) {
	    		    do {
	    		    	store_ids = store_ids + c2.getString(0);
	    		    	store_ids = store_ids + ", ";
	    		    } while (c2.moveToNext());
	    		   	// Drops the trailing ", " the loop leaves behind: ids 3 and 7 give "3, 7, "
	    		   	// and then "3, 7". This runs only when the cursor had at least one row, so no
	    		   	// stores keeps the string "".
	    		   	store_ids = store_ids.substring(0, store_ids.length() - 2);
	    		    }
	        }
	        else if(searchOption.equalsIgnoreCase("selected")){
	    		c2 = db.getAllSelectedStores(c2);
	    		if (c2.moveToFirst()) {
	    		    do {
	    		    	store_ids = store_ids + c2.getString(0);
	    		    	store_ids = store_ids + ", ";
	    		    } while (c2.moveToNext());
	    		   	store_ids = store_ids.substring(0, store_ids.length() - 2);
	    		    }	        			        	
	        }              	

        	// Each id is removed in two forms, so it goes whether another id follows it or it is
        	// last: "12, 44, 50" becomes "12, 50" and "12, 44" becomes "12".
        	if(search.contains("bier") || search.contains("frisdrank") || search.contains("koffie") || search.contains("wijn") 
        	|| search.contains("brood") || search.contains("vlees") || search.contains("zuivel") || search.contains("groente") 
        	|| search.contains("fruit") || search.contains("pasta"))
        	{
        		// Leave these store ids out of searches on these terms
        		store_ids = store_ids.replace("44, ", "");
        		store_ids = store_ids.replace(", 44", "");
        		store_ids = store_ids.replace("81, ", "");
        		store_ids = store_ids.replace(", 81", "");
        		store_ids = store_ids.replace("83, ", "");
        		store_ids = store_ids.replace(", 83", "");
        		store_ids = store_ids.replace("84, ", "");
        		store_ids = store_ids.replace(", 84", "");
        		store_ids = store_ids.replace("85, ", "");
        		store_ids = store_ids.replace(", 85", "");
        		store_ids = store_ids.replace("86, ", "");
        		store_ids = store_ids.replace(", 86", "");
        	}         
        	
        	// A null modus runs the three-argument search and "2" passes the mode through. Any
        	// other mode leaves c3 null, so moveToFirst throws and the outer catch leaves results
        	// empty.
        	if(modus == null)	        		
        		c3 = db.searchDeals(c3, search, store_ids);
        	else if(modus.equals("2"))
        		c3 = db.searchDeals(c3, search, modus, store_ids);
        	
    		if(c3.moveToFirst()){
    			do {
    				DealObject dob = new DealObject();
    				// Column 0 is the deal id and fills both id fields; columns 1 to 9 are read in
    				// the order the search cursor returns them.
    				dob.setId(c3.getInt(0)); // Deal ID
    				dob.setDealId(c3.getInt(0)); // Deal ID
    				dob.setStoreId(c3.getInt(1));
    				dob.setStoreName(c3.getString(2));
    				dob.setTitle(c3.getString(3));
    				// An empty image column falls back to the app logo's web address, so every row
    				// has an image to load.
    				if(c3.getString(4).length() == 0)
    					dob.setImage("http://deals-host.example/superdeals/superdeals_logo.png");
    				else    					
    					dob.setImage(c3.getString(4));
    				dob.setAction(c3.getString(5));
    				dob.setDescription(c3.getString(6));
    				dob.setPriceOld(c3.getString(7));
    				dob.setPriceOld2(c3.getString(8));
    				dob.setPriceNew(c3.getString(9));

    				results.add(dob);
    	            
    			}while(c3.moveToNext());	        
    		}
    		else
    		{
    			Toasts.ToastImageView(getActivity(), getString(R.string.no_deals_found), R.drawable.superdeals_logo_64, "red");	
    			
    			// Runs only when the search found nothing. If getAllSelectedStores also returns no
    			// rows, a second, HTML-formatted toast explains where in the options stores are
    			// chosen. c3 is reused here, and the finally block closes it.
    			c3 = db.getAllSelectedStores(c3);
    			if(!c3.moveToFirst())
    				Toasts.ToastImageView(getActivity(), Html.fromHtml
    						(getString(R.string.no_stores_part_1)+"<i>"+ getString(R.string.stores) +"</i>"+ getString(R.string.no_stores_part_2) + "<br><br>" + getString(R.string.no_stores_part_3) +
    								"<b><font color=#00C5FF>"+ getString(R.string.options) +"</font></b>"+
    								" > <b><font color=#00C5FF>"+ getString(R.string.stores) +"</font></b>" + getString(R.string.no_stores_part_4) + "<i>" + getString(R.string.stores) +        								
    								"</i>" + getString(R.string.no_stores_part_5)
    						), R.drawable.superdeals_logo_64, "red");
    		}
        }
        catch(Exception ex){}
        finally{
    		// Each cursor is closed only if it was assigned. db.close sits outside this inner try,
    		// so the database is closed even when closing a cursor throws.
    		try {
				if( c != null ){
					c.close();
				}
	    		if( c2 != null ){
	    			c2.close();
	    		}
	    		if( c3 != null )
	    		{
	    			c3.close();
	    		}
	    	} 
        	catch (Exception e) {}
       		db.close();
        }
    	

        // The adapter is set after the database is closed, so it works only from the DealObject
        // instances in results.
        DealAdapter adapter = new DealAdapter(getActivity(),
				R.layout.dealrow, results, true, false, getActivity());
        setListAdapter(adapter);    
        
    	// The list is found through the activity rather than the fragment view, so the fragment's
    	// android.R.id.list must be reachable from the activity at this point.
    	ListView lv = (ListView) getActivity().findViewById(android.R.id.list);
    	lv.setDivider(new ColorDrawable(0xFFFFFFFF));
    	lv.setBackgroundColor(0xFFFFFFFF);
    	lv.setVerticalFadingEdgeEnabled(false);
    	
   	  	// Taps and long presses are both handled on the list itself; the long-press handler
   	  	// returns true to consume the event.
   	  	lv.setOnItemClickListener(this);
	  	lv.setOnItemLongClickListener(itemLongClickHandler);
		  
		// The ad banner is added only in portrait orientation.
		Configuration config = getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
			Utils.AddWhirl(getActivity().getApplicationContext(), getActivity(), R.id.adWhirlLinearLayoutList);
	}


	 /**
	  * Passes the tapped row view's id, the same kind of value a long press stores in dealId.
	  */
	 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		 OpenListItem(v.getId());
	 }
	 
	
	  private  AdapterView.OnItemLongClickListener itemLongClickHandler = new AdapterView.OnItemLongClickListener() {
		
		  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		    	dealId = view.getId();
		    	return true;
		    }
	 };
	  
	 
	  /**
	   * Uses getListItem with 0 as the second argument to check for item_id. Any returned row
	   * counts as a duplicate and shows a red toast; otherwise the deal is read with getDeal and a
	   * green "added" toast appears. Cursors and the database are closed in finally whatever
	   * happens.
	   */
	  private void AddToShoppingList(DBAdapter db, int item_id)
	  {
		 	db.open();
	        Cursor c = null;
	        Cursor c2 = null;
	    	try{
	    		c = db.getListItem(c, 0, item_id);
	    		if(c.getCount() > 0) {
        			Toasts.ToastImageView(getActivity(), getString(R.string.is_already_on_the_list), R.drawable.cancel, "red");
	    		}
	    		else {
	    			c2 = db.getDeal(c2, item_id);
	    			Toasts.ToastImageView(getActivity(), getString(R.string.added), R.drawable.accept, "green");
	    		}
	    	}
	    	catch(Exception e){}
	        finally{
	        	try {
					if( c != null ){
						c.close();
					}
					if( c2 != null ){
						c2.close();
					}
				} 
	        	catch (Exception e) {}
	    		db.close();
	    	}
	  
	  }
		
		  /**
		   * Starts ActionBarTabsPager on tab "0" with the SearchListArticle fragment and no
		   * transition animation; if starting fails, a red toast is shown instead.
		   */
		  private void OpenListItem(int listId) {
			  try {
				  
		    	Intent intent = new Intent();
			    intent.setClass(getActivity(), ActionBarTabsPager.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("fragment", "SearchListArticle"); 
                intent.putExtra("tab", "0"); 
		    	startActivity(intent);
		    	
			  }
		  	  catch(Exception ex){
		    	  Toasts.ToastImageView(getActivity(), "Geen deals gevonden", R.drawable.superdeals_logo_64, "red");	      		    	  
		      }
		  }		

}
