/*
 * Shows the user's shopping lists and the items of one list, storing them through DBAdapter and
 * mirroring them in static lists that the adapters display. ShoppingList_Main_Fragment loads all
 * lists and opens one by starting this activity again with a listId extra. ShoppingList_Fragment
 * reads that id, loads its items into the shared results list and sorts them, then offers add,
 * change, delete, search and share actions through dialogs. A long click first records the row
 * position and then calls showDialog, so onCreateDialog hands back a fragment's static icon menu,
 * whose handler reads that stored position. The activity's static fields such as mContext,
 * mActionBar, listId, results and adapter are shared by the activity, both fragments and the
 * static helpers, so they act on whichever instance set them last.
 */
package nl.cylatro.SuperDeals;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore.Images;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import nl.cylatro.SuperDeals.IconContextMenu.IconContextMenuOnClickListener;

public class ShoppingList_Activity extends SherlockFragmentActivity {
	private static final String TAG = ShoppingList_Activity.class.getSimpleName();
	/**
	 * Context used by the static dialog and toast helpers; it is set in onCreate, in IconAdapter's
	 * constructor and in ShoppingList_Main_Fragment, and the last one to set it wins.
	 */
	private static Context mContext = null;
	/**
	 * DealAdapter over the open list's items, replaced each time ShoppingList_Fragment builds its
	 * list; NotifyDataSetChanged acts on it.
	 */
	private static DealAdapter adapter;
	/**
	 * Id of the open list: read from the listId extra by ShoppingList_Fragment and overwritten by
	 * ShoppingList_Main_Fragment's click handlers. It stays 0 when no extra was given.
	 */
	static int listId=0;
	/**
	 * Items of the open list in display order; sorting, totals, sharing and every item action
	 * index into it by position.
	 */
	static ArrayList<DealObject> results;
	static int mStackLevel = 0;
	/**
	 * Action bar whose title and subtitle CalculateTotals rewrites with the totals.
	 */
	private static ActionBar mActionBar;
	
	  /**
	   * Let's handle Activity creation here. Here is where we lay out our custom
	   * views, attach our Activity content views, and get references to our UI
	   * elements or member variables so we can use them later.
	   */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.shoppinglist_activity);
	  
	  SherlockFragmentActivity activity = this;
	  // Shows the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
	  activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	  activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
	  activity.getSupportActionBar().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gradient_blue));
	  activity.getSupportActionBar().setIcon(R.drawable.superdeals_bi);
	  mContext=this;
	  mActionBar = getSupportActionBar();
	}
	
	 @Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		 // The names pick actions from ActionBar_MenuActions; onOptionsItemSelected tells them
		 // apart only by group id and item id.
		 ActionBar_MenuActions.AddMenuAction(menu, "SortShoppingList");
		 ActionBar_MenuActions.AddMenuAction(menu, "Send");
		 ActionBar_MenuActions.AddMenuAction(menu, "DeleteAll");
		 ActionBar_MenuActions.AddMenuAction(menu, "AddToList");
	    return super.onCreateOptionsMenu(menu);
	 }
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// One DBAdapter is made per selection; the helpers open and close it themselves.
		DBAdapter db = new DBAdapter(mContext);
		// Group 0 holds the home, add, send and clear actions; group 2 holds the sort choices.
		if(item.getGroupId()==0) {
			switch (item.getItemId()) {
				case android.R.id.home:
					startActivity(Utils.HomeIntent(this));
					break;
				// Item 6 opens the add-product dialog; AddListItem is static and builds on
				// mContext, so no fragment reference is needed.
				case 6:
					ShoppingList_Fragment.AddListItem(db);
					break;
				// Item 8 shows dialog 2, which equals SEND_CONTEXT_MENU_ID, so onCreateDialog
				// returns the SMS, mail and image share menu.
				case 8:
					showDialog(2);
					break;
				// Item 7 asks for confirmation before clearing every item of the list.
				case 7:
					ShoppingList_Fragment.DeleteListItems(db);
					break;
			}
		}
		else if(item.getGroupId()==2) {
			//Sort the list of deals
			switch (item.getItemId()) {
				// A sort picked from the menu is not the initial sort, so false is passed; the
				// initial sort is started from ShoppingList_Fragment.onActivityCreated.
				case 3:
					Sort(this,"standard",false);
					break;
				case 4:
					Sort(this,"name",false);
					break;
				case 5:
					Sort(this,"price",false);
					break;
			}
		}
		// Every item is reported handled, including ids that match no case.
		return true;		
	}
	  
	@Override
	public void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);   
	}
	
	/**
	 * Android's managed dialogs call this only the first time an id is passed to showDialog and
	 * reuse the returned dialog afterwards, so the menu built then stays in use until the activity
	 * is destroyed.
	 */
	protected @Override
	Dialog onCreateDialog(int id) {
		
	    super.onCreateDialog(id);
	    
		// The theme is applied before the menu dialog is built so that the dialog uses it.
		setTheme(ActionBarTabsPager.THEME);
	    switch (id) {
	    // Id 1 is the item menu shown after a long click on an item.
	    case ShoppingList_Fragment.CONTEXT_MENU_ID:
	      return ShoppingList_Fragment.iconContextMenu.createMenu(getString(R.string.options));
	    case ShoppingList_Fragment.SEND_CONTEXT_MENU_ID:
		  return ShoppingList_Fragment.sendContextMenu.createMenu(getString(R.string.share_via)); 
	    }
	    // Any other id, including ShoppingList_Main_Fragment's 11 and 13, returns that fragment's
	    // static dialog field.
	    return ShoppingList_Main_Fragment.dialog;
	}
	  
	/**
	 * Sorts the shared results as the shoppinglist type; initialSort tells Sorting whether this is
	 * the sort applied on load.
	 */
	private static void Sort(Context context, String sortType, boolean initialSort){
		Sorting.Sort(context, sortType, results, initialSort,"shoppinglist");
	}
	
	/**
	 * The null check covers calls made before any ShoppingList_Fragment has built the adapter,
	 * such as those from ShoppingList_Main_Fragment.
	 */
	public static void NotifyDataSetChanged() {
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Grid adapter over the fixed icon array mIcons; each position shows the drawable at that
	 * index.
	 */
	public static class IconAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
	    public IconAdapter(Context c) {
	    	mInflater = LayoutInflater.from(c);
	    	// Also replaces the shared mContext with c.
	    	mContext=c;
	    }

	    /**
	     * Icon choices in grid order; getItem returns null and getItemId returns 0, so the only
	     * data per position is the drawable at that index here.
	     */
	    public static Integer[] mIcons = {
	        R.drawable.shoppingcart_48,R.drawable.cart_48,R.drawable.list1_48,R.drawable.list_48,R.drawable.shoplist_48,R.drawable.textdocument_48,R.drawable.pet_64,R.drawable.beer_64,R.drawable.vegetable_64,R.drawable.zuivel_64,R.drawable.advancedsettings_48,R.drawable.superdeals_60,R.drawable.winkel_48
	    };
	    
	    public int getCount() {
	        return mIcons.length;
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	        // Views are recycled: a row is inflated only when none is offered, and its ImageView
	        // is kept in a ViewHolder tag so findViewById runs once per row view.
	        if (convertView == null) {  
	            convertView = mInflater.inflate(R.layout.gridviewdialogcontent, null);
	            holder = new ViewHolder();
	            holder.icon = (ImageView) convertView.findViewById(R.id.categoryimage); 
	            convertView.setTag(holder);
	        }
	        else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Image settings are applied on every call because a recycled view may come from any
	        // position.
	        holder.icon.setAdjustViewBounds(true);
	        holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        holder.icon.setPadding(8, 8, 8, 8);
	        holder.icon.setImageResource(mIcons[position]);
	        
	        return convertView;
	    }
	    
	    
	    class ViewHolder {
	        ImageView icon;
	    }
	}
 
  /**
   * Activity fragment for each sub-activity.
   */
  public static class ShoppingList_Fragment extends ListFragment {
	/**
	 * Dialog ids passed to showDialog; onCreateDialog maps 1 to iconContextMenu and 2 to
	 * sendContextMenu.
	 */
	private static final int CONTEXT_MENU_ID = 1;
	private static final int SEND_CONTEXT_MENU_ID = 2;
	/**
	 * Action ids of the menu entries; both menus reuse the same values and are told apart by which
	 * listener receives them.
	 */
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	private final int MENU_ITEM_3_ACTION = 3;
	private final int MENU_ITEM_4_ACTION = 4;
	private final int MENU_ITEM_5_ACTION = 5;
	/**
	 * Row position and row view id recorded by the long-click handler and read afterwards by the
	 * item menu's listener.
	 */
	int listPosition=0;
	int dealId=0;
	int mCurRowId = -1;
	/**
	 * Static so that the activity's onCreateDialog can reach the menus; both are rebuilt each time
	 * onActivityCreated runs.
	 */
	private static IconContextMenu iconContextMenu = null;
	private static IconContextMenu sendContextMenu = null;
	/**
	 * Detects shakes; it is paused and resumed together with the fragment.
	 */
	private ShakeListener mShaker;
	/**
	 * Text built up by the send menu.
	 */
	String shoppingListText ="";
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	  }
	  
	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("curRowId", mCurRowId);
	  }
	  
  	@Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  		super.onCreateView(inflater, container, savedInstanceState);
    
  		View v = inflater.inflate(R.layout.shoppinglist, container, false);
  		// White background only in the light theme; otherwise the layout's own background stays.
  		if(ActionBarTabsPager.isLight==true)
  			v.setBackgroundColor(Color.WHITE);
  		return v;
    }
  	
	  @Override
	  public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // Reset first so that a missing extra leaves 0 rather than the id of a list opened
	    // earlier.
	    listId=0;
	    
	    // getExtras returns null when the intent has no extras; the resulting exception is
	    // swallowed and listId stays 0.
	    try {
	    	listId = this.getActivity().getIntent().getExtras().getInt("listId");
	    }
	    catch(Exception exc) {
	    	
	    }
	    
	    //Create send context menu
	    Resources res = getResources();
	    // Share menu: SMS, mail, or an image of the list.
	    sendContextMenu = new IconContextMenu(getActivity(), SEND_CONTEXT_MENU_ID);
	    sendContextMenu.addItem(res, getString(R.string.sms), R.drawable.sms_64, MENU_ITEM_1_ACTION);
	    sendContextMenu.addItem(res, getString(R.string.mail), R.drawable.email_64, MENU_ITEM_2_ACTION);
	    sendContextMenu.addItem(res, getString(R.string.other), R.drawable.share_64, MENU_ITEM_3_ACTION);
		  	        
	    sendContextMenu.setOnClickListener(new IconContextMenuOnClickListener() {
	        public void onClick(int menuId) {
	        	// Cleared on each pick so that text from an earlier send is not repeated.
	        	shoppingListText="";
	        	switch(menuId) {
		        	case MENU_ITEM_1_ACTION:
		        	{
		        		// Titles are joined as "A, B, " and the last two characters are cut off,
		        		// so titles Milk and Bread give "Milk, Bread".
		        		for (int x=0;x<results.size();x++) {
		        			shoppingListText +=results.get(x).title + ", ";
		        		}
		        		// With no items the text stays empty and no SMS app is opened.
		        		if(shoppingListText.length()>0)
		        		{
		        			shoppingListText = shoppingListText.substring(0,shoppingListText.length()-2);  
		        			
		        			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		        			sendIntent.putExtra("sms_body", shoppingListText); 
		        			// An sms: URI with no number lets the messaging app ask for the
		        			// recipient; the body comes from the sms_body extra.
		        			sendIntent.setData(Uri.parse("sms:"));
		        			startActivity(sendIntent);
		        		}
		        		break;
		        	}
		        	case MENU_ITEM_2_ACTION:
		        	{
		        		
		        		// Each line is "store - title" ending in a <br /> tag, and Html.fromHtml
		        		// turns those tags into line breaks in the mail body. Unlike SMS, the
		        		// chooser opens even when the list is empty.
		        		for (int x=0;x<results.size();x++) {
		        			shoppingListText +=Utils.GetStoreName(results.get(x).store_id) +  " - " + results.get(x).title  + "<br />";
		        		}
		        		
		        		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);            
		        		emailIntent.setType("message/html");
		        		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Super Deals");
		        		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shoppingListText));
		        		startActivity(Intent.createChooser(emailIntent, "Email:"));
		        		break;
		        	}
		        	
		        	case MENU_ITEM_3_ACTION:
		        	{
		        		final ShoppingList_Fragment fragment = ShoppingList_Fragment.this;
		        		final CreateImageTask createImageTask = new CreateImageTask();
		        		// The online check runs on a new thread; the image task is executed only
		        		// when Utils.isOnline reports a connection, and any exception there is
		        		// dropped silently.
		        		Thread downloadImageThread = new Thread() {
		        			public void run(){
		        				try {
		        					if(Utils.isOnline(getActivity())) {
		        						createImageTask.execute();
		        					}
		        		    	} catch (Exception e) {}          								          
		        			}
		        		};
		        		downloadImageThread.start();
		        		break;
		        	}
	        	}
	        	
	        }
	    });
	    
	    //Create icon context menu
	    iconContextMenu = new IconContextMenu(getActivity(), CONTEXT_MENU_ID);
	    iconContextMenu.addItem(res, getString(R.string.open), R.drawable.open_64, MENU_ITEM_1_ACTION);
	    iconContextMenu.addItem(res, getString(R.string.adapt), R.drawable.list, MENU_ITEM_2_ACTION);
	    iconContextMenu.addItem(res, getString(R.string.delete), R.drawable.cart_del_64, MENU_ITEM_3_ACTION);
	    iconContextMenu.addItem(res, getString(R.string.new_product), R.drawable.cart_add_64, MENU_ITEM_4_ACTION);
	    iconContextMenu.addItem(res, getString(R.string.search_in_deals), R.drawable.search, MENU_ITEM_5_ACTION);
	    iconContextMenu.setOnClickListener(new IconContextMenuOnClickListener() {
	        public void onClick(int menuId) {
	        	// The item at listPosition, stored by the long click, is the one every action
	        	// below works on.
	        	DBAdapter db = new DBAdapter(getActivity());
	        	int id = results.get(listPosition).id;
	        	int store_id = results.get(listPosition).store_id;
	        	
	            switch(menuId) {
		            case MENU_ITEM_1_ACTION:
		            	// Open uses the stored row view id rather than the item's database id.
		            	OpenListItem(dealId);
		            	break;
		            case MENU_ITEM_2_ACTION:
		            	AdjustListItem(db,id,store_id);
		            	break;
	            	case MENU_ITEM_3_ACTION:
	            		DeleteListItem(db,id);
	            		break;
	            	case MENU_ITEM_4_ACTION:
	            		AddListItem(db);
		              	break;
	            	case MENU_ITEM_5_ACTION:
	            		SearchOnListItem(db);
		                break;
	            	default:
	            		break;
	            }
	        }
	    });
	    
	    
	    //Build the list
	    DBAdapter db = new DBAdapter(getActivity());
        // A fresh list replaces the shared results, so anything still holding the old list no
        // longer sees changes.
        results = new ArrayList<DealObject>();
        Cursor c = null;
        
     	db.open();
     	
        try{
        	// Column order per row: 0 row id, 1 deal id, 2 store id, 3 title, 4 image, 5 action, 6
        	// description, 7 old price, 9 new price; column 8 is not read.
        	c = db.getAllListItems(c,listId);
        	if (c.moveToFirst())
            {
                do {          
                	DealObject dob = new DealObject();
                	dob.setId(c.getInt(0));
                	dob.setDealId(c.getInt(1));
                	dob.setStoreId(c.getInt(2));
                	dob.setTitle(c.getString(3));
                	// A null image column makes length() throw; the catch below then ends the loop
                	// and keeps only the rows read before it.
                	if(c.getString(4).length()==0)
                	{
                		dob.setImage("");
                	}
                	else {
                		dob.setImage(c.getString(4));
                	}
                	dob.setAction(c.getString(5));
        			dob.setDescription(c.getString(6));
        			dob.setPriceOld(c.getString(7));
        			dob.setPriceNew(c.getString(9));
                	results.add(dob);
                } while (c.moveToNext());
            }
        } catch (Exception e){
    	} finally {
    		// The if governs only the try, so db.close runs whether or not a cursor was obtained
    		// or reading failed.
    		if(c!=null)
    			try {
    				c.close();
    				c=null;
    			} catch (Exception e){}
    			db.close();
    	} 
        
        
        adapter = null;
        // The adapter is given the shared results list itself, so later changes to results appear
        // after NotifyDataSetChanged.
        adapter = new DealAdapter(getActivity(), R.layout.dealrow, results, true,true,getActivity());
	    setListAdapter(adapter);

	    // The ListFragment's list is looked up through the activity by android.R.id.list.
	    ListView lv = (ListView) getActivity().findViewById(android.R.id.list);
	    lv.setVerticalFadingEdgeEnabled(false);
	    
	    lv.setOnItemClickListener(itemClickHandler);
	    lv.setOnItemLongClickListener(itemLongClickHandler);
	    // Registers the list for the activity's onCreateContextMenu.
	    registerForContextMenu(lv);
	    
	    TextView tv = (TextView) getActivity().findViewById(R.id.shoppinglist_text_empty);
	    // Colors follow the theme flag; if the empty-text view is absent, setTextColor throws
	    // after the list background is already set, and the exception is ignored.
	    try {
		    if (ActionBarTabsPager.isLight==true) {
		    	lv.setBackgroundColor(Color.WHITE);
		    	tv.setTextColor(Color.BLACK);
		    }
		    else {
		    	lv.setBackgroundColor(Color.BLACK);
		    	tv.setTextColor(Color.WHITE);
		    }
	    }
	    catch(Exception exc){}
	    
	    //Shake it babe
	    final Vibrator vibe = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
	    mShaker = new ShakeListener(getActivity());
	    mShaker.setOnShakeListener(new ShakeListener.OnShakeListener () {
	      public void onShake()
	      {
	    	vibe.vibrate(100L);
            DeleteListItems(db);
	      }
	    });
	    
	    // Default sort used when the stored option cannot be read.
	    String sort="standard";
	    
	    try {
            db.open();
            // The saved sort option is read from column 1 of the option row; any failure keeps
            // "standard".
            c = db.GetOption(c, "sort");
            sort = c.getString(1);
        } catch (Exception e) {
     	}
        finally{
     		if(c!=null)
     			try {
     				c.close();
     			} catch (Exception e){}
     		db.close();
     	}
	    
	    if (Constants.IS_LOGGABLE) {
	    	Log.i(ShoppingList_Activity.TAG,sort);
	    }
	    // The initial sort passes true so Sorting knows the list has just been loaded.
	    ShoppingList_Activity.Sort(getActivity(),sort,true);
	    
	  }
	  
	  private final OnItemClickListener itemClickHandler = new OnItemClickListener() {
		  
      	@Override
      	public void onItemClick(AdapterView<?> parent, View v, int position,
      			long id) {
      		// The clicked row view's id, not its position, is used as the id to open.
      		OpenListItem(v.getId());
      	}
      };
      
      private final OnItemLongClickListener itemLongClickHandler = new OnItemLongClickListener() {
    	  public boolean onItemLongClick(AdapterView<?> parent, View view,
                  int position, long id) {
    		  // Position and id are stored before dialog 1 is shown, because the item menu's
    		  // listener reads them when an entry is picked.
    		  listPosition=0;
    		  dealId=0;
    		  listPosition=position;
    		  dealId = view.getId();
    		  getActivity().showDialog(1);
    		  // Returning true marks the long press as handled, so the list does not go on to its
    		  // own long-press handling.
    		  return true;	
    	  }
    };
    
    @Override
	public void onPause() {
      // The shake listener is paused here and resumed in onResume, so shakes are handled only
      // while the fragment is resumed.
      mShaker.pause();
      super.onPause();
    }
    
    @Override
    public void onResume() {
      mShaker.resume();
      super.onResume();
    }
    
    /**
     * Opens the details screen only when db.getDeal finds a row for id; otherwise, or when
     * starting the activity fails, a no-details toast is shown.
     */
    final void OpenListItem(int id) {
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		Cursor c = null;
     	try {
     		c = db.getDeal(c, id);
     		if(c.getCount()>0) {
     			try {
		     		// Open the article details
		     		Intent i = new Intent(getActivity(), Article_Activity.class);	             		
		     		// The extras listItem=true and rowId=id are passed to Article_Activity.
		     		i.putExtra("listItem",true);
		     		i.putExtra("rowId",id);
		     		startActivity(i); 
     			}
     			catch(Exception exc) {
     				ToastNoDetails();
     			}
	             
     		}
     		else {
     			ToastNoDetails();
     		}
     	}catch(Exception exc){}
     	
     	finally {
     		// The if governs only the try, so db.close runs in every case.
     		if(c!=null)
		     	try {
		     		c.close();
		     	}
		     	catch(Exception exc){}
		     	db.close();
     	}
    }
    
    /**
     * Edits the title of the item at listPosition; id and store_id identify its database row.
     */
    final void AdjustListItem(DBAdapter db,int id, int store_id) {
    	final Dialog dialog = new Dialog(getActivity());
	     
		dialog.setContentView(R.layout.itemdialog);
		dialog.setTitle(getString(R.string.adapt_product));
		dialog.setCancelable(true);
		
		
		final EditText title  = (EditText) dialog.findViewById(R.id.input);
		// The field is pre-filled with the current title.
		title.setText(results.get(listPosition).title);
		title.setOnKeyListener(new TextView.OnKeyListener() {
			   public boolean onKey(View v, int keyCode, KeyEvent event) {
			      // Enter on key down submits like the OK button, and returning true keeps that
			      // key from reaching the text field; other keys return false and are handled
			      // normally.
			      if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
			          (keyCode == KeyEvent.KEYCODE_ENTER)) {
			    	  String itemTitle = title.getText().toString().trim();
			    	  // An empty or whitespace-only title shows a toast and keeps the dialog open.
			    	  if (itemTitle.length() > 0) {
							Cursor c=null;
							try
				            {
								db.open();
								c = db.getListItem(c, listId, itemTitle);
								// The title is saved only when getListItem finds no row with it in
								// this list; a match shows the duplicate toast and the dialog
								// stays open.
								if(c.getCount()==0) {
									db.updateListItem(listId,store_id,itemTitle,id);
			    					
			    					// The in-memory item is updated too, so the list shows the new
			    					// title without reloading.
			    					DealObject dob = results.get(listPosition);
			    					dob.setTitle(itemTitle);
			    					
				    				NotifyDataSetChanged();
				    				
				    				try {
										dialog.dismiss();
									} catch (Exception e) {}
								}
								else {ToastDoubleTitle();}
							}catch(Exception exc){
							}
							finally {
				 	    		if(c!=null)
				 	    			try { c.close();} catch (Exception e){}
				 	    		try { db.close();} catch (Exception e){}
							}
			    	  }
			    	  else {ToastNoTitle();}
			            return true;
			          }
			      return false;
			   }
			});
		
		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.btnAccept);
		btnOk.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  // Same steps as the Enter handler above.
	        	  String itemTitle = title.getText().toString().trim();
	        	  if (itemTitle.length() > 0) {
	        		  Cursor c=null;
						try
			            {
							db.open();
							c = db.getListItem(c,listId, itemTitle);
							if(c.getCount()==0) {
								db.updateListItem(listId,store_id,itemTitle,id);
		    					
		    					DealObject dob = results.get(listPosition);
		    					dob.setTitle(itemTitle);
		    					
			    				NotifyDataSetChanged();
			    				
			    				try {
									dialog.dismiss();
								} catch (Exception e) {}
							}
							else {ToastDoubleTitle();}
						}catch(Exception exc){
						}
						finally {
			 	    		if(c!=null)
			 	    			try { c.close();} catch (Exception e){}
			 	    		try { db.close();} catch (Exception e){}
						}
	        	  }
	        	  else {ToastNoTitle();}
	          }
	      });
		
		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  try {
						dialog.dismiss();
					} catch (Exception e) {}
	          }
	      });
		dialog.show();
    	
    }
    
    /**
     * The item at listPosition is removed from memory first, then its row is deleted by id; the
     * menu listener read id from that same position, so both refer to one item.
     */
    final void DeleteListItem(DBAdapter db, int id) {
    	results.remove(listPosition);
		db.open();
    	db.deleteListItem(listId,id);
    	db.close();
    	// Setting the same adapter again makes the list redraw from results.
    	setListAdapter(adapter);
    	CalculateTotals();
    	ToastDeleted();
    }
    
    /**
     * Sums the new prices and the per-item savings (old minus new) and writes them to the action
     * bar title and subtitle.
     */
    private static void CalculateTotals() {
        Double totalPriceNew = 0.00d;
        Double totalPriceDiscount = 0.00d;
        DecimalFormat df = new DecimalFormat("##.00");  
        for(int x=0;x<results.size();x++) {
        	try {
        	// A price that does not parse, including an empty one, throws, and the whole item is
        	// skipped, so its saving is not counted either.
        	totalPriceNew += Double.parseDouble(results.get(x).price_new);
        		// A saving needs both prices; items at 1.50 (old 2.00) and 2.00 (no old price)
        		// give a total of 3.50 and a saving of 0.50.
        		if(results.get(x).price_old.length() >0 && results.get(x).price_new.length()>0) {
        			totalPriceDiscount += Double.parseDouble(results.get(x).price_old) -  Double.parseDouble(results.get(x).price_new);
        		}
        	}catch(Exception exc){}
        }
        
        // When the new-price total is zero, both lines show 0.00.
        if(totalPriceNew==0.00d)
        {
        	mActionBar.setTitle("Totaal: " + "0.00");
        	mActionBar.setSubtitle("Korting: " + "0.00");
        }
        else {
        	// DecimalFormat uses the device locale, so a comma separator is turned into a dot. The
        	// pattern "##.00" writes 0.5 as ".50", which gets a leading zero to become "0.50".
        	String total = df.format(totalPriceNew).replace(",", ".");
        	if(total.startsWith(".")) {
        		total = "0" + total;
        	}
	        
	        String korting = "0.00";
	        if(totalPriceNew==0.00d)
	        {
	        	mActionBar.setTitle("Totaal: " + "0.00");
	        	mActionBar.setSubtitle("Korting: " + "0.00");
	        }
	        else
	        {
		        korting = df.format(totalPriceDiscount).replace(",", ".");
		        if(korting.startsWith(".")) {
		        	korting = "0" + korting;
		        }
	        }
	        mActionBar.setTitle("Totaal: " + total);
	        mActionBar.setSubtitle("Korting: " + korting);
        }
    }
    
    /**
     * Asks for a search text, pre-filled with the selected item's title, and opens
     * DealsList_Activity with it.
     */
    final void SearchOnListItem(DBAdapter db) {
    	final Dialog dialog = new Dialog(getActivity());
	    
		dialog.setContentView(R.layout.itemdialog);
		dialog.setTitle(getString(R.string.search_deals));
		dialog.setCancelable(true);
		
		
		final EditText title  = (EditText) dialog.findViewById(R.id.input);
		title.setText(results.get(listPosition).title);
		
		title.setOnKeyListener(new TextView.OnKeyListener() {
			   public boolean onKey(View v, int keyCode, KeyEvent event) {
			      if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
			          (keyCode == KeyEvent.KEYCODE_ENTER)) {
			    	  String itemTitle = title.getText().toString().trim();
			    	  if (itemTitle.length() > 0) {
							try
				            {								
			    				final Intent i = new Intent(v.getContext(), DealsList_Activity.class);	         
				             	// The extras search=text and type="search" are passed to
				             	// DealsList_Activity.
				             	i.putExtra("search",itemTitle);
				             	i.putExtra("type","search");
				             	startActivity(i);
				             	title.clearFocus();
				             	title.setSelected(false);
			    				dialog.dismiss();
							}catch(Exception exc){}
			    	  }
			    	  else {ToastNoTitle();}
			            return true;
			          }
			      return false;
			   }
			});
		
		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.btnAccept);
		btnOk.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  String itemTitle = title.getText().toString().trim();
	        	  if (itemTitle.length() > 0) {
		        	  try {								
	    				final Intent i = new Intent(v.getContext(), DealsList_Activity.class);	         
		             	i.putExtra("search",itemTitle);
		             	i.putExtra("type","search");
		             	startActivity(i);
		             	title.clearFocus();
		             	title.setSelected(false);
		             	dialog.dismiss();
					}catch(Exception exc){}
		        }
	        	  else {ToastNoTitle();}
	          }
	      });
		
		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  try {
						dialog.dismiss();
					} catch (Exception e) {}
	          }
	      });
		dialog.show();    	
    }
    
    /**
     * Static so that the activity's menu can call it; the dialog is built on mContext and adds to
     * the open list through listId.
     */
    static void AddListItem(DBAdapter db) {
		    	
    	final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.itemdialog);
		dialog.setTitle(mContext.getString(R.string.add_product_to_list));
		dialog.setCancelable(true);
		final EditText title  = (EditText) dialog.findViewById(R.id.input);
		title.setOnKeyListener(new TextView.OnKeyListener() {
			   public boolean onKey(View v, int keyCode, KeyEvent event) {
			      if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
			          (keyCode == KeyEvent.KEYCODE_ENTER)) {
			    	  
			    	  // Enter and OK both go through InsertListItem, which also dismisses the
			    	  // dialog.
			    	  ShoppingList_Fragment.InsertListItem(title,db,dialog);
			    	  return true;
			          }
			      return false;
			   }
			});
		
		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.btnAccept);
		btnOk.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  ShoppingList_Fragment.InsertListItem(title,db,dialog);
	          }
	      });
		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  try {
						dialog.dismiss();
					} catch (Exception e) {}
	          }
	      });
		dialog.show();
    }
    
    /**
     * Adds a product by name to the open list.
     */
    private static void InsertListItem(EditText title, DBAdapter db, Dialog dialog) {
    	
    	String itemTitle = title.getText().toString().trim();
    	if (itemTitle.length() > 0) {
    		Cursor c=null;
    		try
            {
				db.open();
				c = db.getListItem(c, listId, itemTitle);
				// The title is inserted only when getListItem finds no row with it in this list.
				if(c.getCount()==0) {
					// The in-memory object keeps the new row id, so it can be changed or deleted.
					int rowId = (int) db.insertListItem(listId,0,itemTitle,"");
					
					// The new item gets empty price strings; CalculateTotals cannot parse an empty
					// price, so it counts nothing for this item.
					DealObject dob = new DealObject();
					dob.setId(rowId);
					dob.setImage("");
					dob.setAction("");
					dob.setPriceOld("");
					dob.setPriceOld2("");
					dob.setPriceNew("");
					dob.setTitle(itemTitle);
					
					results.add(dob);
					NotifyDataSetChanged();
					
					ToastAdded();
				}
				else {ToastDoubleTitle();}
			}catch(Exception exc){
			}
			finally {
 	    		// After a non-empty title the dialog is dismissed whether the item was added or
 	    		// was a duplicate; only an empty title leaves it open.
 	    		if(c!=null)
 	    			try { c.close();} catch (Exception e){}
 	    		try { db.close(); dialog.dismiss();} catch (Exception e){}
			}
    	}
    	else {ToastNoTitle();}
    }
    
    /**
     * Shows a confirmation dialog; only OK clears the list.
     */
    static void DeleteListItems(DBAdapter db) {
    	
    	try {
	    	final Dialog dialog2 = new Dialog(mContext);
	        dialog2.setContentView(R.layout.confirmdialog);
			dialog2.setTitle(mContext.getString(R.string.clear_list));
			dialog2.setCancelable(true);
			ImageButton btnOk2 = (ImageButton) dialog2.findViewById(R.id.btnAccept);
			btnOk2.setOnClickListener(new OnClickListener() {
		          @Override
		          public void onClick(View v) {
		        	try {
						db.open();
				    	db.deleteAllListItems(listId);
				    	
				    	// removeAll of the list itself empties it but keeps the same instance,
				    	// which the adapter still shows.
				    	results.removeAll(results);
						NotifyDataSetChanged();
				    	
				        // Totals drop to 0.00 after clearing.
				        CalculateTotals();
						ToastDeleted();
					} catch (Exception e) {
					} finally {
						try {
			              	db.close(); 
				   			dialog2.dismiss();
			   			} catch (Exception e) {
			   			}  
					}
		          }
		      });
			
			ImageButton btnCancel2 = (ImageButton) dialog2.findViewById(R.id.btnCancel);
			btnCancel2.setOnClickListener(new OnClickListener() {
		          @Override
		          public void onClick(View v) {
		        	  dialog2.dismiss();
		          }
		      });
    		dialog2.show();
    	} catch(Exception ex) {ex.printStackTrace();}
    	finally {
    		// This runs as soon as the dialog is shown; the OK handler opens db again itself.
    		db.close();
    	}
    }
           
	// Renders the list rows into a JPEG and shares it
	class CreateImageTask extends AsyncTask<Void,View,View>   {
		
		/**
		 * Set when the task is created, from the fragment's current list view and its adapter.
		 */
		ListView lv = null;
		LinearLayout ll = new LinearLayout(getActivity());
		DealAdapter adapter = null;
		View v = new View(getActivity());
				
		public CreateImageTask() {
			lv = (ListView) getActivity().findViewById(android.R.id.list);
			adapter = (DealAdapter)lv.getAdapter();
		}
				
		protected View doInBackground(Void... params) {
			try {
				int count = adapter.getCount();
				for(int x=0;x<count;x++) {
					View v = new View(getActivity());
					// Each row view comes from adapter.getSingleView for position x.
					v = adapter.getSingleView(x,getActivity(), (ViewGroup) getView().getRootView());
					if(v.getMeasuredWidth()==0) {
					}
					// UNSPECIFIED lets each row take its natural size, and it is then laid out at
					// that size so that it can be drawn later.
					final int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				    v.measure(spec, spec);
				    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
					ll.addView(v);
					
					final boolean isLight = ActionBarTabsPager.isLight;
				}
			} catch(Exception exc){}  
		    // The returned view is the placeholder field; onPostExecute works on ll, not on this
		    // result.
		    return v;
		}
		
		protected void onPostExecute(View result)
		{
			// Saved as the shopping_list string plus ".jpg" in the app's cache path, overwriting
			// an earlier image of the same name.
			final File file = new File(Utils.GetCachePath(getActivity()) + "/" + getString(R.string.shopping_list) + ".jpg");
			// The cache folder is made on first use.
			file.getParentFile().mkdirs();
			ll.setOrientation(LinearLayout.VERTICAL);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(params);
			
			LinearLayout superdealsLogoLL = new LinearLayout(getActivity());
			LinearLayout superdealsTitleLL = new LinearLayout(getActivity());
			
			ImageView img = new ImageView(getActivity());
			ImageView img2 = new ImageView(getActivity());
			
			img.setImageResource(R.drawable.superdeals_bi);
			img.setPadding(10, 10, 0, 10);
			superdealsLogoLL.addView(img);
			
			img2.setImageResource(R.drawable.superdeals_title2);
			LinearLayout.LayoutParams img2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			superdealsTitleLL.setLayoutParams(img2Params);
			superdealsTitleLL.setGravity(Gravity.CENTER);
			superdealsTitleLL.addView(img2);
			superdealsLogoLL.addView(superdealsTitleLL);
			superdealsLogoLL.setBackgroundResource(R.drawable.gradient_blue);			
			// The header is added after the rows, so in the vertical layout it appears at the
			// bottom of the image.
			ll.addView(superdealsLogoLL);
						
			// ll's params wrap content, so it is measured at its natural size.
			ll.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Layout gives ll the measured width and height, which the bitmap below takes as its
			// size.
			ll.layout(0,0,ll.getMeasuredWidth(),ll.getMeasuredHeight());

			// ARGB_8888 takes 4 bytes per pixel, so a 480 by 2000 image needs 3,840,000 bytes,
			// about 3.8 MB.
			final Bitmap b = Bitmap.createBitmap(ll.getWidth(),ll.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas c = new Canvas(b);
			ll.draw(c);

			FileOutputStream fout = null;
			try {
			    fout = new FileOutputStream(file);
			    // JPEG at quality 90 out of 100.
			    b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			    fout.flush();
			    fout.close();
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}
			
			ContentValues values = new ContentValues(2);
	        values.put(Images.Media.MIME_TYPE, "image/jpeg");
	        // The file is registered in MediaStore by its path, and the returned content URI is
	        // what the share intent carries.
	        values.put(Images.ImageColumns.DATA, file.getAbsolutePath());
	        Uri uri = getActivity().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);

	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("image/jpeg");
	        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shopping_list));
	        intent.putExtra(Intent.EXTRA_TEXT, "");
	        intent.putExtra(Intent.EXTRA_STREAM, uri);
	        // The chooser lets the user pick the app that receives the image.
	        startActivity(Intent.createChooser(intent, getString(R.string.share_list_via)));
		}
	}
	
	/**
	 * Registers a PNG file in MediaStore and offers it through a chooser, like the end of
	 * CreateImageTask but without a subject or text.
	 */
	void shareImage(File f) {
		ContentValues values = new ContentValues(2);
	    values.put(Images.Media.MIME_TYPE, "image/png");
	    values.put(Images.ImageColumns.DATA, f.getAbsolutePath());
	    Uri uri = getActivity().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);

	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("image/png");
	    intent.putExtra(Intent.EXTRA_STREAM, uri);
	    startActivity(Intent.createChooser(intent, "Send options"));
	}
	  
	  /**
	   * Sorts the shared results for a list type given by the caller, never as the initial sort.
	   */
	  public static void Sort(Context context, String sortType, String dealsListType){
		Sorting.Sort(context, sortType, results, false,dealsListType);
	  }
	  
  }
  
  /**
   * Activity fragment for each sub-activity.
   */
  public static class ShoppingList_Main_Fragment extends ListFragment {
	int mCurRowId = -1;
	/**
	 * Dialog ids for showDialog; none of them is 1 or 2, so onCreateDialog returns this class's
	 * static dialog for each of them.
	 */
	static final int CONTEXT_MENU_ID = 11;
	static final int ADD_MENU_ID = 12;
	static final int CHANGE_MENU_ID = 13;
	static final int GRIDVIEW_MENU_ID = 14;
	/**
	 * Shopping lists shown by this fragment, separate from the activity's results list of items.
	 */
	static ArrayList<ShoppingListObject> results;
	static IconContextMenu iconContextMenu = null;
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	private final int MENU_ITEM_3_ACTION = 3;
	/**
	 * Position recorded by the long click and read by the menu listener, ChangeList and
	 * DeleteList.
	 */
	static int listPosition = 0;
	static ShoppingListAdapter adapter;
	static Dialog addListDialog;
	static Dialog changeListDialog;
	static Dialog changeIconDialog;
	static Dialog dialog;
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	  }
	  
	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("curRowId", mCurRowId);
	  }
	  
  	@Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  		super.onCreateView(inflater, container, savedInstanceState);
    
  		View v = inflater.inflate(R.layout.shoppinglist, container, false);
  		return v;
    }
  	
	  @Override
	  public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // Takes over the shared mContext, which the static toast and dialog helpers use.
	    mContext = this.getActivity();
          
	    Resources res = getResources();
	    iconContextMenu = new IconContextMenu(getActivity(), CONTEXT_MENU_ID);
	    iconContextMenu.addItem(res, getString(R.string.open), R.drawable.open_64, MENU_ITEM_1_ACTION);
	    iconContextMenu.addItem(res, getString(R.string.adapt), R.drawable.list, MENU_ITEM_2_ACTION);
	    iconContextMenu.addItem(res, getString(R.string.delete), R.drawable.del_64, MENU_ITEM_3_ACTION);
	    iconContextMenu.setOnClickListener(new IconContextMenuOnClickListener() {
	        public void onClick(int menuId) {
	        	// Sets the activity's shared listId from the long-clicked list before acting on
	        	// it.
	        	listId = results.get(listPosition).listId;
	            switch(menuId) {
		            case MENU_ITEM_1_ACTION:
		            	OpenList(listId);
		            	break;
		            case MENU_ITEM_2_ACTION:
		            	AdjustList(listId);
		            	break;
		            case MENU_ITEM_3_ACTION:
	            		DeleteList(getActivity());
	            		break;
	            	default:
	            		break;        		
	            }
	        }
	    });
	    
	    //Build the list of shopping lists
	    DBAdapter db = new DBAdapter(getActivity());
        results = new ArrayList<ShoppingListObject>();
        Cursor c = null;
        
     	db.open();
     	try{
     		// Columns: 0 list id, 1 icon resource id, 2 list name.
     		c = db.getAllLists(c);
     		if (c.moveToFirst()) {
                do {          
                	ShoppingListObject slob = new ShoppingListObject();
                	slob.setListId(c.getInt(0));
                	slob.setResourceId(c.getInt(1));
                	slob.setListName(c.getString(2));
                	results.add(slob);        			
                } while (c.moveToNext());
     		}
     	} catch (Exception e){
     	} finally {
     		if(c!=null)
     			try {
     				c.close();
     			} catch (Exception e){}
     		db.close();
     	}
        adapter = null;
        adapter = new ShoppingListAdapter(getActivity(), R.layout.shoppinglistrow, results);

        setListAdapter(adapter);
        
	    ListView lv = (ListView) getActivity().findViewById(android.R.id.list);
	    
	    TextView tv = (TextView) getActivity().findViewById(R.id.shoppinglist_text_empty);
	    
	    try {
		    if (ActionBarTabsPager.isLight) {
		    	lv.setBackgroundColor(Color.WHITE);
		    	tv.setTextColor(Color.BLACK);
		    }
		    else {
		    	lv.setBackgroundColor(Color.BLACK);
		    	tv.setTextColor(Color.WHITE);
		    }
	    }
	    catch(Exception exc){}
	   
	    lv.setVerticalFadingEdgeEnabled(false);
	    
	    lv.setOnItemClickListener(itemClickHandler);
	    lv.setOnItemLongClickListener(itemLongClickHandler);
	    registerForContextMenu(lv);
	  }
	  
	  private final OnItemClickListener itemClickHandler = new OnItemClickListener() {
		  
      	@Override
      	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      		// The row view's id is used as the id of the list to open.
      		OpenList(v.getId());
      	}
      };
      
      private final OnItemLongClickListener itemLongClickHandler = new OnItemLongClickListener() {
    	  public boolean onItemLongClick(AdapterView<?> parent, View view,
                  int position, long id) {
    		  listPosition=0;
    		  listId=0;
    		  listPosition=position;
    		  // Writes the activity's shared listId as well as this class's listPosition before
    		  // showing dialog 11.
    		  listId = view.getId();
    		  getActivity().showDialog(CONTEXT_MENU_ID);
    		  return true;	
    	  }
    };
   
    
    /**
     * Opens this same activity for the given list; ShoppingList_Fragment reads the listId extra
     * when its activity is created.
     */
    final void OpenList(int id) {
    	
    	final Intent i = new Intent(getActivity(), ShoppingList_Activity.class);	         
	     	i.putExtra("listId",id);
	     	startActivity(i);
    }
    
    final void AdjustList(int id) {
    	// Dialog 13 goes to onCreateDialog's default branch, which returns the static dialog
    	// field.
    	getActivity().showDialog(CHANGE_MENU_ID);    	
    }
    
    /**
     * Writes the new name and icon for the list at listPosition to the database and to slob, then
     * sets ActionBarTabsPager.mShopListsUpdate and notifies its tabs adapter.
     */
    static void ChangeList(Dialog dialog, DBAdapter db, ShoppingListObject slob, EditText name, int img) {
	  	Cursor c=null;
	  	String listName = name.getText().toString().trim();
    	  if (listName.length() > 0) {
	  	try
	      {
	  		db.open();
	  		db.updateList(results.get(listPosition).getListId(), img, listName);
	  		slob.setListName(listName);
	  		slob.setResourceId(img);
	  		
	  		ActionBarTabsPager.mShopListsUpdate=true;
			ActionBarTabsPager.mTabsAdapter.notifyDataSetChanged();
	  		NotifyDataSetChanged();
	  		
	  		try { dialog.dismiss();} catch (Exception e) {}
	      }catch(Exception exc){
	      }
	      finally {
	    		if(c!=null)
	    			try { c.close();} catch (Exception e){}
	    		try { db.close();} catch (Exception e){}
	      }
	  }
	  else {ToastNoTitle();}
    }
    
    final void DeleteList(Context context) {
    	DBAdapter db = new DBAdapter(context);
		
		// The id is read before the entry is removed, because removal shifts the later positions
		// down.
		final int id=results.get(listPosition).listId;
		
		results.remove(listPosition);
		
		db.open();
    	db.deleteList(id);
    	db.close();
    	// When the last list is gone, the empty view's text is set to the no-lists message.
    	if(results.isEmpty()) {
    		TextView tv  = (TextView) getActivity().findViewById(R.id.shoppinglist_text_empty);
    		tv.setText(getString(R.string.no_lists));
    	}
    	
		ActionBarTabsPager.mShopListsUpdate=true;
		ActionBarTabsPager.mTabsAdapter.notifyDataSetChanged();
		NotifyDataSetChanged();
    	
    	ToastDeleted();
    }
    
    /**
     * Inserts a new list with the chosen icon resource id and the trimmed name. An empty name or
     * the name of an existing list shows a toast and leaves the dialog open.
     */
    public static void InsertList(Dialog dialog, DBAdapter db, ShoppingListObject slob, EditText name, int img) {
  	  
  	  	Cursor c=null;
	  	String listName = name.getText().toString().trim();
  	  	if (listName.length() > 0) {
  	  	try
	      {
	  		db.open();
	  		c = db.getList(c, listName);
	  		// A duplicate name returns inside the try, and the finally block still closes the
	  		// cursor and the database.
	  		if (c.getCount() > 0) {ToastDoubleTitle(); return;}
	  		db.insertList(img,listName);
	
	  		slob.setListName(listName);
	  		slob.setResourceId(img);
	  		
	  		ActionBarTabsPager.mShopListsUpdate=true;
			ActionBarTabsPager.mTabsAdapter.notifyDataSetChanged();
	  		NotifyDataSetChanged();
	  		
	  		try { 
	  			dialog.dismiss();
			} 
	  		catch (Exception e) {}
	      }catch(Exception exc){
	      }
	      finally {
	    		if(c!=null)
	    			try { c.close();} catch (Exception e){}
	    		try { db.close();} catch (Exception e){}
	      }
  	  }
  	  else {ToastNoTitle();}
    }
  }
  
  /**
   * The toast helpers all use the shared mContext, so they show on whichever context set it last.
   */
  private static void ToastAdded() {
  	Toasts.ToastImageView(mContext,mContext.getString(R.string.added),R.drawable.accept,"green");
  }
  
  private static void ToastDeleted() {
  	Toasts.ToastImageView(mContext,mContext.getString(R.string.deleted),R.drawable.accept,"green");
  }
  
  static void ToastNoTitle() {
	Toasts.ToastImageView(mContext,mContext.getString(R.string.no_title),R.drawable.cancel,"red");
  }
  
  static void ToastDoubleTitle() {
	Toasts.ToastImageView(mContext,mContext.getString(R.string.product_is_already_on_list),R.drawable.cancel,"red");
  }
  
  private static void ToastNoDetails() {
	Toasts.ToastImageView(mContext,mContext.getString(R.string.no_details),R.drawable.delete_64,"red");
  }
  
  /**
   * Built for views registered with registerForContextMenu; the Yes and No entries get item ids 0
   * and 1 in group 0.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	menu.setHeaderTitle(mContext.getString(R.string.delete_article));
  	menu.setHeaderIcon(R.drawable.cart_del_64);
  	menu.add(0, 0, 0,  mContext.getString(R.string.yes));
  	menu.add(0, 1, 0,  mContext.getString(R.string.no));
  }
  
  @Override
  protected void onDestroy() {
      try {
          // dismissDialog throws for id 1 when that dialog was never shown; the catch ignores it.
          dismissDialog(ShoppingList_Fragment.CONTEXT_MENU_ID);
      } catch (Exception e) {}
      super.onDestroy();
  }
  
}
