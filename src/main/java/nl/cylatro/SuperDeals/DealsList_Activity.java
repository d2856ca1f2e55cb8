/*
 * Shows a list of deals, either for one store or for a search across stores, read from the local
 * database through DBAdapter. The activity sets up the action bar from intent extras and handles
 * menu items and managed dialogs. The nested list fragment loads DealObject rows into a static
 * results list, attaches a DealAdapter, sorts it, and opens articles either in a side pane or in
 * Article_Activity. Activity and fragment share state through static fields: store id, type,
 * search item, the ListView, the adapter, the results and the two icon context menus. A long-press
 * records the row and asks the activity to show dialog 1, whose menu the fragment built; choosing
 * share renders that row with a logo bar to a JPEG and offers it through a send chooser.
 */
package nl.cylatro.SuperDeals;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DealsList_Activity extends SherlockFragmentActivity
{	
	/**
	 * Used as the log tag; messages are written only when Constants.IS_LOGGABLE is set.
	 */
	private static final String TAG = DealsList_Activity.class.getSimpleName();
	public static boolean googleImage;
	
	public static Menu mMenu = null;
	/**
	 * These are static so the nested fragment and its share task can read what the activity took
	 * from the intent; the fragment also overwrites mStoreId and mType from the same extras.
	 */
	private static int mStoreId;
	private static String mType = "";
	/**
	 * Assigned by the fragment in onActivityCreated and read by the activity's menu code.
	 */
	private static ListView lv;
	/**
	 * Comes from the "searchitem" extra and is forwarded to Article_Activity when a row is opened.
	 */
	private static String searchItem;
	static ImageView storeLogo;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.dealslist_activity);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		// Reset before the extras are read, so a missing extra leaves it empty rather than holding
		// the value a previous instance left in the static field.
		searchItem = "";
		//get the name of the store which must be selected
		try
		{
			// A missing extras bundle throws here, and the empty catch below then skips all
			// remaining action bar setup, leaving the default title and icon.
			Bundle bundle = this.getIntent().getExtras();
			searchItem = bundle.getString("searchitem");
			
			final String searchModus = bundle.getString("searchmodus");
			mStoreId = bundle.getInt("store_id");
			mType = bundle.getString("type");
			
			// The gradient is chosen by store id in both modes; Bundle.getInt yields 0 when
			// "store_id" is absent.
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(Utils.GetGradient(mStoreId)));
			
			// A custom search shows the default search icon and a "search" subtitle, a preset
			// search uses the search item as both icon key and title, and any other type shows the
			// store's banner icon and name.
			if ("search".equals(mType))
			{
				if ("custom".equals(searchModus))
				{
					getSupportActionBar().setIcon(Utils.GetSearchIcon("default"));
					getSupportActionBar().setSubtitle(getString(R.string.search));
				}
				else
				{	
					getSupportActionBar().setIcon(Utils.GetSearchIcon(searchItem));
					
					getSupportActionBar().setTitle(searchItem);
				}
			}
			else
			{
				getSupportActionBar().setIcon(Utils.GetBannerIcon(mStoreId));

				getSupportActionBar().setTitle(Utils.GetStoreName(mStoreId));
			}
		}
		catch(Exception ex){}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The extra action appears only in landscape; onConfigurationChanged rebuilds the menu, so
		// it follows the orientation.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			try
			{
				// lv is set by the fragment, so the catch also covers the menu being built before
				// that has happened.
				ActionBar_MenuActions.AddMenuAction(menu, "AddToList");
				lv.setVerticalFadingEdgeEnabled(false);
			}
			catch(Exception ex){}
		}
		// The sort action is added in every orientation.
		ActionBar_MenuActions.AddMenuAction(menu, "SortDeals");
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Group 0 holds home and the item actions, and group 2 holds the sort choices with item
		// ids 3, 4 and 5.
		if (item.getGroupId() == 0)
		{
			switch (item.getItemId()) 
			{
				case android.R.id.home:
					startActivity(Utils.HomeIntent(this));
					break;
				// Removes the tracker entry for the current store, then returns to
				// DatabaseActivity; CLEAR_TOP drops any activities above an existing
				// DatabaseActivity instance.
				case 2:
					
					DBAdapter db = new DBAdapter(this);
					Intent memberIntent;
		            try
		            {			            	
		            	db.open();
		    			db.deleteTrackerItem(mStoreId);
		    			
		    			finish();
		            	memberIntent = new Intent(this, DatabaseActivity.class);
		            	memberIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	memberIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	startActivity(memberIntent);
		            }
		            catch(Exception ex){}
		            finally{db.close();}
					
					break;
				// Builds the list menu for the deal Article_Activity currently holds and opens
				// dialog 2 only when at least one list exists.
				case 6:
					DealsList_Fragment.listsContextMenu = Article_Activity.InitAddToList(this, Article_Activity.mDealId);

					if (DealsList_Fragment.listsContextMenu.getItemsCount() > 0)
					{
						showDialog(2);
					}
					break;
			}
		}
		else if (item.getGroupId() == 2)
		{
			switch (item.getItemId()) 
			{
				case 3:
					
					// Store and search both map to the "standard" sort; any other type leaves the
					// order unchanged.
					if (mType.equals("store"))
					{
						DealsList_Fragment.Sort(this, "standard", false);
					}
					else if (mType.equals("search"))
					{
						DealsList_Fragment.Sort(this, "standard", false);
					}
					
					break;
				case 4:
					
					DealsList_Fragment.Sort(this, "name", false);
					
					break;
				case 5:
					
					DealsList_Fragment.Sort(this, "price", false);
					
					break;
			}
		}
		
		// Every item, handled or not, is reported as consumed, so the superclass is never
		// consulted.
		return true;
    }
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
	    super.onConfigurationChanged(config);
	    // Rebuilding the menu lets the landscape-only action appear or disappear when the
	    // orientation changes while the activity is not recreated.
	    invalidateOptionsMenu();
	}
	
	@Override
    protected Dialog onCreateDialog(int id)
	{
        // Id 1 is the row context menu and id 2 the choose-list menu; the managed dialog mechanism
        // calls this the first time each id is shown.
        Dialog dialog = null;
        
        if (id == 1)
		{
        	dialog = DealsList_Fragment.iconContextMenu.createMenu(getString(R.string.settings));
		}
        else if (id == 2)
        {
        	// Falls back to the menu built by Article_Activity when the fragment has not built
        	// one.
        	if (DealsList_Fragment.listsContextMenu == null)
        	{
        		DealsList_Fragment.listsContextMenu = Article_Activity.listsContextMenu;
        	}
        	
        	dialog = DealsList_Fragment.listsContextMenu.createMenu(getString(R.string.choose_list));
        }
        else
        {
        	dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }
	
	/**
	 * Loads the deals for the current mode into results, attaches them to the list and routes
	 * clicks, long-presses and context-menu choices.
	 */
	public static class DealsList_Fragment extends ListFragment
	{
		/**
		 * Action codes passed to addItem and switched on in the context menu's click listener.
		 */
		final private int MENU_ITEM_1_ACTION = 1;
		final private int MENU_ITEM_2_ACTION = 2;
		final private int MENU_ITEM_3_ACTION = 3;
		final private int MENU_ITEM_4_ACTION = 4;
		
		/**
		 * These dialog ids must match the ids the activity's onCreateDialog tests for.
		 */
		private static final int CONTEXT_MENU_ID = 1;
		private static final int LISTS_MENU_ID = 2;
		
		/**
		 * Static so the activity's onCreateDialog can reach it; it is rebuilt on each
		 * onActivityCreated.
		 */
		private static IconContextMenu iconContextMenu = null;
		public static IconContextMenu listsContextMenu = null;
		
		/**
		 * Static so Sort callers and NotifyDataSetChanged can reach the adapter without a fragment
		 * instance.
		 */
		static DealAdapter mAdapter = null;
		/**
		 * mDealId, mPosition and mView are set by the long-press handler and read later by the
		 * context menu actions and the share task.
		 */
		int mDealId = 0;
		int mPosition = 0;
		View mView = null;
		boolean mDualPane;
		/**
		 * -1 marks "not yet chosen"; loading sets it to the first row's id unless saved state
		 * overrides it.
		 */
		int mCurRowId = -1;
		/**
		 * Shared by the adapter, Sort and the delete action; a new list is created on each
		 * onActivityCreated.
		 */
		static ArrayList<DealObject> results;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			outState.putInt("curRowId", mCurRowId);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			
			final Resources res = getResources();
			            
			// Built here because it needs the activity; its menu id matches CONTEXT_MENU_ID, which
			// the activity shows as dialog 1.
			iconContextMenu = new IconContextMenu (getActivity(), CONTEXT_MENU_ID);
			iconContextMenu.addItem(res, R.string.open, R.drawable.open_64, MENU_ITEM_1_ACTION);
			iconContextMenu.addItem(res, R.string.delete, R.drawable.cart_del_64, MENU_ITEM_2_ACTION);
			iconContextMenu.addItem(res, R.string.add_to_list, R.drawable.cart_add_64, MENU_ITEM_3_ACTION);
			iconContextMenu.addItem(res, R.string.share, R.drawable.share_64, MENU_ITEM_4_ACTION);
			
			// ContextMenu
			iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener()
			{
				public void onClick(int menuId)
				{
					switch(menuId)
					{
						case MENU_ITEM_1_ACTION:
							OpenListItem(mDealId);
							break;
						case MENU_ITEM_2_ACTION:
							// Deletes from the database first, then removes the row at the
							// long-pressed adapter position and refreshes the list, so the index
							// must still match the current results.
							Article_Activity.DeleteArticle(getActivity(), mDealId);
							results.remove(mPosition);
							mAdapter.notifyDataSetChanged();
							Toasts.ToastImageView(getActivity(), getString(R.string.deleted), R.drawable.accept, "green");
							break;
						case MENU_ITEM_3_ACTION:
							// Rebuilds the list menu for the long-pressed deal; the dialog opens
							// only when at least one list exists.
							listsContextMenu = Article_Activity.InitAddToList(getActivity(), mDealId);
							if (listsContextMenu.getItemsCount() > 0)
							{
								getActivity().showDialog(LISTS_MENU_ID);
							}
							break;
						case MENU_ITEM_4_ACTION:
							
							//Create the share image in a separate thread
							final CreateImageTask createImageTask = new CreateImageTask();
					    	// The image task is started only when the device is online; errors are
					    	// swallowed.
					    	Thread downloadImageThread = new Thread() 
					    	{ 
					    		public void run()
					    		{
					    			try
					    			{
					    				if (Utils.isOnline(getActivity()))
					    				{
					    					createImageTask.execute();
					    				}
					    			}
					    			catch(Exception ex){}
					    		}
					    	};
					    	downloadImageThread.start();
					    	break;
					}
				}
			});
			
			DBAdapter db =  new DBAdapter(getActivity());
			Cursor c = null;
			
			// Replaced before loading, so if loading fails the adapter receives an empty list.
			results = new ArrayList<DealObject>();
			
			// retrieve Extra's from intent
			String search = "";
			String searchmodus = "";
			String stores = "";
			try
			{
				Bundle bundle = getActivity().getIntent().getExtras();				
				// The fragment reads the "search" extra, while the activity reads "searchitem".
				search = bundle.getString("search");
				searchmodus = bundle.getString("searchmodus");
				mStoreId = bundle.getInt("store_id");
				mType = bundle.getString("type");
			}
			catch(Exception ex){}
			
			// The connection stays open through the branch below and is closed in its finally
			// blocks.
			db.open();
			
			//Check if we have to search all stores or only the selected stores
			if (mType.equals("search"))
			{		
				Cursor cStores = null;
				Cursor cSearch = null;
				try
				{	
					// The option's value is read from column 1 of the returned cursor without
					// moving it first.
					c = db.GetOption(c, "search");
					String searchOption = c.getString(1);
					
					if (searchOption.equalsIgnoreCase("all"))
					{
						// Joins the ids in column 0 into one string: rows 3 and 7 give "3, 7, ",
						// trimmed to "3, 7"; an empty cursor leaves stores empty.
						cStores = db.getAllStores(cStores);
						if (cStores.moveToFirst())
						{
							do
							{
								stores = stores + cStores.getString(0);
					    		stores = stores + ", ";
							}while (cStores.moveToNext());
							
							stores = stores.substring(0, stores.length() - 2);
						}
					}
					else if (searchOption.equalsIgnoreCase("selected"))
					{
						// Same join over the selected stores only; any other option value leaves
						// stores empty.
						cStores = db.getAllSelectedStores(cStores);
						if (cStores.moveToFirst())
						{
							do
							{
								stores = stores + cStores.getString(0);
					    		stores = stores + ", ";
							}while (cStores.moveToNext());
							
							stores = stores.substring(0, stores.length() - 2);
						}
					}
					
					//For category searches, leave a fixed set of stores out of the store list
					if (search.contains("bier") ||
							search.contains("frisdrank") ||
							search.contains("koffie") ||
							search.contains("wijn") ||
							search.contains("brood") ||
							search.contains("vlees") ||
							search.contains("zuivel") ||
							search.contains("groente") ||
							search.contains("fruit") ||
							search.contains("pasta")){
						
						// Each id is removed whether it sits before or after a separator: "12, 44,
						// 81" becomes "12, 81" after the first replace and "12" after ", 81" is
						// removed.
						stores = stores.replace("44, ", "");
						stores = stores.replace(", 44", "");
						
						stores = stores.replace("81, ", "");
						stores = stores.replace(", 81", "");
						
						stores = stores.replace("83, ", "");
						stores = stores.replace(", 83", "");
						
						stores = stores.replace("84, ", "");
						stores = stores.replace(", 84", "");
						
						stores = stores.replace("85, ", "");
						stores = stores.replace(", 85", "");
						
						stores = stores.replace("86, ", "");
						stores = stores.replace(", 86", "");
						
						stores = stores.replace("87, ", "");
						stores = stores.replace(", 87", "");
					}
					
					// The literal-first equals calls cannot throw on null, so the null test may
					// come last.
					if ("custom".equals(searchmodus) || "".equals(searchmodus) || searchmodus == null)
					{
						cSearch = db.searchDeals(cSearch, search, stores);
					}
					else if ("2".equals(searchmodus))
					{
						// Mode "2" passes the mode itself to the query as an extra argument.
						cSearch = db.searchDeals(cSearch, search, searchmodus, stores);
					}
					
					if (cSearch.moveToFirst())
					{
						do
						{
							DealObject dob = new DealObject();
							// Only the first row sets the current row id.
							if (mCurRowId < 0)
							{
								mCurRowId = cSearch.getInt(0);
							}
							
							// Column 0 serves as both id and deal id; columns 1 to 9 are store id,
							// store name, title, image, action, description, two old prices and
							// the new price.
							dob.setId(cSearch.getInt(0));
							dob.setDealId(cSearch.getInt(0));
							dob.setStoreId(cSearch.getInt(1));
							dob.setStoreName(cSearch.getString(2));
							dob.setTitle(cSearch.getString(3));
							if (cSearch.getString(4).length() == 0)
							{
								// An empty image column is replaced by a fixed logo image address
								// so every row has an image to show.
								dob.setImage("http://deals.example/superdeals/superdeals_logo.png");
							}
							else
							{
								dob.setImage(cSearch.getString(4));
							}
							dob.setAction(cSearch.getString(5));
							dob.setDescription(cSearch.getString(6));
							dob.setPriceOld(cSearch.getString(7));
							dob.setPriceOld2(cSearch.getString(8));
							dob.setPriceNew(cSearch.getString(9));
							
							results.add(dob);
						}while(cSearch.moveToNext());
					}
					else
					{
						// With no matches the user is told so, and if no stores are selected at
						// all a longer message explains where to pick them; the activity finishes
						// in either case.
						Toasts.ToastImageView(getActivity(), getString(R.string.no_deals_found), R.drawable.superdeals_logo_64, "red");
						
						cSearch = db.getAllSelectedStores(cSearch);
						if (!cSearch.moveToFirst())
						{
							//Selected stores string
							String selectedStores = "<i>" + getString(R.string.stores) + "</i>";
							
							//Create concatenated string for display purposes
							String noStores = getString(R.string.no_stores_part_1) + 
											  selectedStores + 
											  getString(R.string.no_stores_part_2) + "<br><br>" +
											  getString(R.string.no_stores_part_3) + "<b><font color=#00C5FF>" + 
											  getString(R.string.options) + "</font></b> > <b><font color=#00C5FF>" +
											  getString(R.string.stores) + "</font></b>" +
											  getString(R.string.no_stores_part_4) + "<i>" +
											  getString(R.string.stores) + "</i>" +
											  getString(R.string.no_stores_part_5);
							
							// Html.fromHtml turns the bold, italic and colour markup into styled
							// text for the toast.
							Toasts.ToastImageView(getActivity(), Html.fromHtml(noStores), R.drawable.superdeals_logo_64, "red");
							
						}
												
						getActivity().finish();
					}
				}
		        catch(Exception ex)
	        	{
		        	// Errors are only logged; results keeps any rows added before the failure.
		        	if (Constants.IS_LOGGABLE)
		        	{
		        		Log.e(TAG, "Query Error:" + ex.getMessage());
		        	}
		        	
	        	}
		        finally
	        	{
		        	try
		        	{
		        		// Cursor closing has its own try so a failure there still lets db.close
		        		// run.
		        		if(c!=null)
		        		{
		        			c.close();
		        			c = null;
		        		}
		        		if(cStores!=null)cStores.close();
		        		if(cSearch!=null)cSearch.close();
		        	}
		        	catch(Exception ex){}	
		        	
		        	db.close();
	        	}
			}
			else if (mType.equals("store"))
			{
				try
				{
					db.open();
					// Store mode loads every deal for mStoreId, with the same column layout as the
					// search query.
					c = db.getAllDeals(c, mStoreId);
					
					if (c.moveToFirst())
					{
						do
						{
							DealObject dob = new DealObject();
							if (mCurRowId < 0)
							{
								mCurRowId = c.getInt(0);
							}
							
							dob.setId(c.getInt(0));
							dob.setDealId(c.getInt(0));
							dob.setStoreId(c.getInt(1));
							dob.setStoreName(c.getString(2));
							dob.setTitle(c.getString(3));
							// Unlike search mode, an empty image column is passed through
							// unchanged.
							dob.setImage(c.getString(4));
							dob.setAction(c.getString(5));
							dob.setDescription(c.getString(6));
							dob.setPriceOld(c.getString(7));
							dob.setPriceOld2(c.getString(8));
							dob.setPriceNew(c.getString(9));
							
							results.add(dob);
						}while(c.moveToNext());
					}
					else
					{
						Toasts.ToastImageView(getActivity(), getString(R.string.no_deals_found), R.drawable.superdeals_logo_64, "red");
						
						c = db.getAllSelectedStores(c);
						if (!c.moveToFirst())
						{
							//Selected stores string
							String selectedStores = "<i>" + getString(R.string.stores) + "</i>";
							
							//Create concatenated string for display purposes
							String noStores = getString(R.string.no_stores_part_1) + 
											  selectedStores + 
											  getString(R.string.no_stores_part_2) + "<br><br>" +
											  getString(R.string.no_stores_part_3) + "<b><font color=#00C5FF>" + 
											  getString(R.string.options) + "</font></b> > <b><font color=#00C5FF>" +
											  getString(R.string.stores) + "</font></b>" +
											  getString(R.string.no_stores_part_4) + "<i>" +
											  getString(R.string.stores) + "</i>" +
											  getString(R.string.no_stores_part_5);
		
							Toasts.ToastImageView(getActivity(), Html.fromHtml(noStores), R.drawable.superdeals_logo_64, "red");
						}
						// The activity finishes whether or not any stores are selected.
						getActivity().finish();
					}
				}
				catch(Exception ex){}
				finally
	        	{
					try
		        	{
		        		if(c!=null)
		        		{
		        			c.close();
		        			c = null;
		        		}
		        	}catch(Exception ex){}	
					
					db.close();
	        	}
			}
			
			// The two modes differ only in the fourth adapter argument; any other type leaves
			// mAdapter as it was.
			if ("search".equals(mType))
			{
				mAdapter = new DealAdapter(getActivity(), R.layout.dealrow, results, true, false, getActivity());
			}
			else if ("store".equals(mType))
			{
				mAdapter = new DealAdapter(getActivity(), R.layout.dealrow, results, false, false, getActivity());
			}
			
			//Get Sort Option
			String sortOption = "standard";
			try
			{
				db.open();
				c = db.GetOption(c, "sort");
				sortOption = c.getString(1);
			}
	        catch(Exception ex){}
	        finally
        	{
	        	try
	        	{
	        		if(c!=null)c.close();
	        	}
	        	catch(Exception ex){}
	        	
	        	db.close();
        	}
			
			if (Constants.IS_LOGGABLE)
			{
				Log.i(TAG, sortOption);
			}
			
			// The adapter is attached first, then the initial sort runs with initialSort true.
			setListAdapter(mAdapter);
			Sort(getActivity(), sortOption, true);

			// Stored in the activity's static field so the activity's menu code can reach the
			// list.
			DealsList_Activity.lv = (ListView) getActivity().findViewById(android.R.id.list);
			lv.setOnItemClickListener(itemClickHandler);
			lv.setOnItemLongClickListener(itemLongClickHandler);
			
			//Set the background for the listview
			final boolean isLight = ActionBarTabsPager.isLight;
			// The background follows the light or dark theme flag set by ActionBarTabsPager.
			if (isLight)
			{
				lv.setBackgroundColor(Color.WHITE);
			}
			else
			{
				lv.setBackgroundColor(Color.BLACK);
			}
			
			// Check to see if we have a frame in which to embed the details
			// fragment directly in the containing UI.
			View detailsFrame = getActivity().findViewById(R.id.article_container);
			// Two-pane mode applies only when the layout has a visible article container.
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

			// A saved row id replaces the first-row id chosen during loading, defaulting to 0 when
			// absent.
			if (savedInstanceState != null)
			{
				// Restore last state for checked position.
				mCurRowId = savedInstanceState.getInt("curRowId", 0);
			}
			
			if (mDualPane)
			{			
				// Single choice lets setItemChecked highlight one row; the current row is opened
				// at once and any failure is ignored.
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				try{OpenListItem(mCurRowId);}catch(Exception ex){}
			}
			
			//Add adWhirl control
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
		        // Ads are added only in portrait.
		        Utils.AddWhirl(getActivity().getApplicationContext(), getActivity(), R.id.adWhirlLinearLayoutList);
			}
		}
		
		/**
		 * Static so the activity can re-sort; it works on the shared results and the current mode.
		 */
		public static void Sort(Context context, String sortType, boolean initialSort)
		{
			Sorting.Sort(context, sortType, results, initialSort, mType);
		}
		
		public static void NotifyDataSetChanged()
		{
			// The adapter exists only after onActivityCreated, hence the null check.
			if (mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
		
		private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The row view's id carries the deal id, which doubles as the row id.
				OpenListItem(v.getId());
			}
		};
		
		private AdapterView.OnItemLongClickListener itemLongClickHandler = new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				mPosition = position;
				//Get the DealId from the view id
				mDealId = view.getId();
				mView = view;
				id = view.getId();
				
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("dialog");
				
				if (prev != null)
				{
				    ft.remove(prev);
				}
				
				ft.addToBackStack(null);
				// The managed dialog is built once per id and reused; because its listener reads
				// mDealId and mPosition at click time, it still acts on the latest long-pressed
				// row.
				getActivity().showDialog(CONTEXT_MENU_ID);
			   
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		};
		
		final void OpenListItem(int id)
		{
			// Recorded first so it is saved in onSaveInstanceState even when opening fails.
			mCurRowId = id;
			if (mDualPane)
			{
				// Two fragment panes: (1) list and (2) article
				
				//Update the ListView selected item
				for (int position = 0; position < results.size(); position++)
					if (results.get(position).getDealId() == id) getListView().setItemChecked(position, true);
				
				// Check what fragment is shown, replace if needed.
				Article_Activity.Article_Fragment article = (Article_Activity.Article_Fragment)
				getFragmentManager().findFragmentById(R.id.article_container);
				// The fragment is replaced only when the pane is empty or shows another row, so
				// reselecting the same row does nothing.
				if (article == null || article.getShownRowId() != id)
				{
					// Make new fragment to show this selection.
					article = Article_Activity.Article_Fragment.newInstance(id, false, false);
					// Execute a transaction, replacing any existing fragment with this one inside the frame
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.article_container, article);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}
			else
			{
				try
				{
					// Otherwise we need to launch a new activity to display the
					// selected article.
					Intent intent = new Intent(getActivity(), Article_Activity.class);
					// The article activity receives the row id plus the search item and mode so it
					// can rebuild its context.
					intent.putExtra("rowId", id);
					intent.putExtra("searchitem", searchItem);
					intent.putExtra("type", mType);
					startActivity(intent);
				}
				catch(Exception ex)
				{
					// If the article cannot be started, the user sees the no-deals message and the
					// list closes.
					Toasts.ToastImageView(getActivity(), getString(R.string.no_deals_found), R.drawable.superdeals_logo_64, "red");
					getActivity().finish();
				}
			}
		}

		//Create Share Image from view
		class CreateImageTask extends AsyncTask<Void, View, View>
		{
			/**
			 * Field initializers run when the task is constructed in the share click handler,
			 * taking the list's adapter from the activity.
			 */
			ListView lv = (ListView) getActivity().findViewById(android.R.id.list);
        	DealAdapter adapter = (DealAdapter) lv.getAdapter();
			/**
			 * This placeholder is returned if building the row view throws.
			 */
			View v = new View(getActivity());
			
    		@Override
    		protected View doInBackground(Void... inputs)
    		{
    			try
    			{
    				//Get the selected view item
    				v = adapter.getSingleView(mPosition, getActivity(), (ViewGroup) getView().getRootView());
    			}
    			catch(Exception ex){}
    			
    			return v;
    		}
			
    		@Override
            protected void onPostExecute(View v)
            {
    			// The fixed file name means each share overwrites the previous image.
    			File file = new File(Utils.GetCachePath(getActivity()) + "/" + getString(R.string.product) + ".jpg");
    			// The cache folder is made on first use.
    			file.getParentFile().mkdirs();
    			
    			//Container for the deal view and the logo bar
    			LinearLayout ll = new LinearLayout(getActivity());
    			ll.setOrientation(LinearLayout.VERTICAL);
    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    			ll.setLayoutParams(params);
    			
    			if (v.getMeasuredWidth() == 0) {}
    			
    			//Measure and lay out the deal view at its natural size
    			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    			v.measure(spec, spec);
    			// Layout gives the view bounds before it is added and drawn.
    			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    			ll.addView(v);
        			    		
        		boolean isLight = ActionBarTabsPager.isLight;

        		//Add the Logo bar
	        	LinearLayout superdealsLogoLL = new LinearLayout(getActivity());	
				LinearLayout superdealsTitleLL = new LinearLayout(getActivity());
	    		ImageView img = new ImageView(getActivity());
	    		ImageView img2 = new ImageView(getActivity());
	    		img.setImageResource(R.drawable.superdeals_bi);
	    		img.setPadding(10, 10, 0, 10);
	    		superdealsLogoLL.addView(img);
	    		
	    		img2.setImageResource(R.drawable.superdeals_title2);
	    		
				// The title strip fills the rest of the logo bar with its image centred.
				LinearLayout.LayoutParams img2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				superdealsTitleLL.setLayoutParams(img2Params);
				superdealsTitleLL.setGravity(Gravity.CENTER);
				superdealsTitleLL.addView(img2);
				superdealsLogoLL.addView(superdealsTitleLL);
				superdealsLogoLL.setBackgroundResource(R.drawable.gradient_blue);
				ll.addView(superdealsLogoLL);
				
				//Render the container into a bitmap, at its natural size as its params wrap content
				ll.measure(spec, spec);
				ll.layout(0, 0, ll.getMeasuredWidth(), ll.getMeasuredHeight());
				Bitmap b = Bitmap.createBitmap(ll.getWidth(), ll.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				ll.draw(c);
				
	    		//Save image into local file
	    		try
	    		{
		    		FileOutputStream fos = new FileOutputStream(file);
			    	// Written as JPEG at quality 90; on a write error the stack trace is printed
			    	// and sharing continues with whatever file exists.
			    	b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			    	fos.flush();
			    	fos.close();
				} 
	    		catch (FileNotFoundException e)
	    		{
					e.printStackTrace();
				} 
	    		catch (IOException e)
	    		{
					e.printStackTrace();
				}
	    		           		
	            // The title comes from the row view that was long-pressed.
	            String title = ((TextView) mView.findViewById(R.id.title)).getText().toString();
	            ContentValues values = new ContentValues(2);
	            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	            // Registering the file path in MediaStore yields a content URI the receiving app
	            // can open.
	            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
	            Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	            
	            Intent intent = new Intent (Intent.ACTION_SEND);
	            intent.setType("image/jpeg");
	            // Subject and text both carry the deal title with the same prefix.
	            intent.putExtra(Intent.EXTRA_SUBJECT, "Super Deals: " + title);
	            intent.putExtra(Intent.EXTRA_TEXT, "Super Deals: " + title);
	            intent.putExtra(Intent.EXTRA_STREAM, uri);
	            // A chooser always appears, titled with the "share deal via" string.
	            startActivity(Intent.createChooser(intent, getString(R.string.share_deal_via)));
    		}
    	}
	}
}
