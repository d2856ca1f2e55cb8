/*
 * Hosts the app's four main screens (search, stores, shopping lists, settings) as ActionBar tabs
 * kept in step with a ViewPager, and builds the action bar menu, sort and layout choices and the
 * shopping-list dialogs around them. onCreate reads the theme and start tab from the options
 * database before any view exists, then registers the tabs through TabsAdapter. Menu picks write
 * options to the database, raise a per-tab static update flag and call notifyDataSetChanged, and
 * TabsAdapter.destroyItem tears down only the pages whose flag is set, so their content is
 * rebuilt. Page changes go through HandlePageChanged, which resets the menu flags, sets those for
 * the new tab and rebuilds the menu.
 */
package nl.cylatro.SuperDeals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;

import nl.cylatro.SuperDeals.ShoppingList_Activity.IconAdapter;
import nl.cylatro.SuperDeals.ShoppingList_Activity.ShoppingList_Main_Fragment;

public class ActionBarTabsPager extends SherlockFragmentActivity{
	
	/**
	 * True only for the plain light theme, not the light theme with a dark action bar; dialogs use
	 * it to switch their text to black.
	 */
	public static boolean isLight;
	
	//MENU HANDLING
	public static boolean mShoppingLists = false;	
	/**
	 * Static menu flags are shared by every instance of this activity, which is why onDestroy
	 * clears them through ResetActionBar.
	 */
	public static boolean mShowtotals = false;
	private static String mTotals = "";
	/**
	 * Static "page needs rebuilding" flags for the stores, shopping-list and settings tabs; each
	 * is cleared by destroyItem when that page is torn down.
	 */
	public static boolean mStoresUpdate = false;
	public static boolean mShopListsUpdate = false;
	public static boolean mSettingsUpdate = false;
	/**
	 * Cleared by destroyItem whenever the stores page is rebuilt.
	 */
	public static boolean mAlreadyForcedRefresh = false;
	
	/**
	 * Static so the static helpers and the inner adapter reach the same bar; it is replaced on
	 * every onCreate.
	 */
	private static ActionBar mActionBar;
	private ViewPager mViewPager;
	
	/**
	 * Chosen in onCreate from the "theme" option; the theme menu items compare against it to
	 * decide whether a switch is needed.
	 */
	public static int THEME = R.style.Theme_Sherlock; //FIRST CHOICE
		
	/**
	 * Saved and restored with the instance state; while true the Search menu item is left out.
	 */
	private boolean mSearchBar = false;
	private boolean mSearchActionItem = true;
	public boolean mLayoutActionItem = true;
	public boolean mSortStoresActionItem = false; 
	public boolean mSortDealsActionItem = false;
	
    /**
     * Start tab read from the "bootscreen" option; it stays 0 when that read fails.
     */
    private int mTabIndex = 0;
    private boolean mSearchUpdate = false;
    /**
     * One flag for all dialog ids; see onPrepareDialog for how it decides whether listeners get
     * rebound.
     */
    private boolean mDialogCreated = false;
    /**
     * Persisted across recreation so the welcome, info and updated-stores dialogs appear once per
     * launch, not on every rotation.
     */
    private boolean mAlreadyShownDialog = false;
    /**
     * Icon button of whichever list dialog was built or prepared last; the icon picker (dialog 14)
     * writes the chosen drawable id into its tag, and insert or change read it back as an Integer.
     */
    private ImageButton mIcon = null;
    /**
     * Armed by the first Back press in onKeyDown; menu picks, page changes and onPause disarm it,
     * so the second press must follow directly.
     */
    boolean backPressed = false;	
    private static LocalyticsSession localyticsSession;
	
    /**
     * Static so SortStores and HandlePageChanged can call notifyDataSetChanged on the current
     * adapter.
     */
    static TabsAdapter mTabsAdapter;
    
    //MENU HANDLING
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// Called again after each invalidateOptionsMenu from HandlePageChanged, so the items
			// always match the flags of the selected tab.
			if((mSearchActionItem)&&(mSearchBar==false))
				ActionBar_MenuActions.AddMenuAction(menu, "Search");
			if(mSortStoresActionItem)
				ActionBar_MenuActions.AddMenuAction(menu, "SortStores");
			if(mSortDealsActionItem)
				ActionBar_MenuActions.AddMenuAction(menu, "SortDeals");
			if(mShoppingLists)
				ActionBar_MenuActions.AddMenuAction(menu, "List");
			if(mLayoutActionItem)
				ActionBar_MenuActions.AddMenuAction(menu, "Layout"); //LAYOUTS
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Dispatches on group id then item id. Group 0: 1 opens the search box, home goes to the home
	 * intent, 0 opens the insert-list dialog, 7 and 8 switch to grid or list. Group 1: the same
	 * insert and layout picks under different ids, plus theme switches 3 and 4. Group 2: sort
	 * orders for stores, deals and shopping lists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		backPressed = false;		
		
		// Any menu pick disarms the double-Back exit before dispatching.
		if(item.getGroupId()==0)
		{
		switch (item.getItemId()) {
			case 1:
				Utils.InsertSearchBoxHandler(this, item);
				break;
	
			case android.R.id.home:
				startActivity(Utils.HomeIntent(this));
				break;
			
			case 0:
				showDialog(12); //INSERT LIST
				break;
				
			//BUTTON LAYOUT
			case 7:				
				SwitchButtonLayout("grid");
				break;
				
			//BUTTON LAYOUT
			case 8:				
				SwitchButtonLayout("list");
				break;
	
			default:
				break;
			}
		}
		else if(item.getGroupId()==1)
		{
			switch (item.getItemId()) {
			
			case 0:
				showDialog(12); //INSERT LIST
				break;
				
			//BUTTON LAYOUT
			case 1:				
				SwitchButtonLayout("list");
				break;
				
			//BUTTON LAYOUT
			case 2:				
				SwitchButtonLayout("grid");
				break;
				
			//THEME
			case 3:
				// Item 3 only acts while the light theme is active: it stores "dark" and restarts;
				// item 4 mirrors this, storing "light" while the dark theme is active.
				if(THEME == R.style.Theme_Sherlock_Light)
				{
					DBAdapter db = new DBAdapter(this);
					try
					{
						db.open();
						db.UpdateOption("theme", "dark");
					}catch(Exception db_ie){}
					finally{
						db.close();
					}
					//REFRESH
					finish();
					// The theme can only be applied in onCreate, so the activity finishes and
					// relaunches itself; CLEAR_TOP drops any copy already on the back stack.
					Intent i = new Intent(this, ActionBarTabsPager.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// start
					startActivity(i);
				}
				break;
			
			//THEME
			case 4:
				if(THEME == R.style.Theme_Sherlock)
				{
					DBAdapter db = new DBAdapter(this);
					try
					{
						db.open();
						db.UpdateOption("theme", "light");
					}catch(Exception db_ie){}
					finally{
						db.close();
					}
					//REFRESH
					finish();
					Intent i = new Intent(this, ActionBarTabsPager.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// start
					startActivity(i);
				}
				break;
			
			default:
				break;
			}
		}
		else if(item.getGroupId()==2)
		{
			// Store sorting goes through SortStores here; deal and shopping-list sorting is handed
			// to ShoppingList_Fragment.Sort with the order and the target list as strings.
			switch (item.getItemId()) {
				
				case 1:					
					//SORT STORES
					SortStores("name");
					break;			
				case 2:
				    //SORT STORES
				    SortStores("group");
					break;
				case 3:
					//SORT DEALS
					ShoppingList_Activity.ShoppingList_Fragment.Sort(this, "standard", "deals");				
					break;
				case 4:
					//SORT DEALS
					ShoppingList_Activity.ShoppingList_Fragment.Sort(this, "name", "deals");				
					break;
				case 5:
					//SORT DEALS
					ShoppingList_Activity.ShoppingList_Fragment.Sort(this, "price", "deals");				
					break;
				case 6:
					//SORT SHOPPINGLIST
					ShoppingList_Activity.ShoppingList_Fragment.Sort(this, "standard", "shoppinglist");					
					break;
				case 7:
					//SORT SHOPPINGLIST
					ShoppingList_Activity.ShoppingList_Fragment.Sort(this, "store", "shoppinglist");					
					break;
			}		
		}
    // Returns true for every pick, including unknown ids, so none reach the superclass.
    return true;		
	}
	
	
/////////////////////////////////////////////////////////////////////////////////////
//SORT HANDLING
////////////////////////////////////////////////////////////////////////////////////
		
	public void SortStores(String sortType)
	{		

		// Reads the stored "sortStores" value from column 1 of the option cursor; any database
		// failure is swallowed and leaves the option unchanged.
		DBAdapter db = new DBAdapter(this);
		Cursor c = null;
			try
			{
				db.open();
				c = db.GetOption(c, "sortStores");				
			    String sortOption = c.getString(1);
			    
			    // Writes and flags the stores page only when the order really changes, e.g.
			    // picking "name" while "name" is stored does nothing but the notify below.
			    if(!sortOption.equals(sortType))
			    {
			    	db.UpdateOption("sortStores", sortType);
			    	mStoresUpdate = true;
			    }
			}catch(Exception db_ie){}
			finally{
				if(c!=null)
					try{c.close();}catch(Exception e){}
				db.close();
			}
		//NOTIFY FOR UPDATE
		mTabsAdapter.notifyDataSetChanged();
	}
	
	//BUTTONLAYOUTS
	
	private String GetLayoutOption(int selectedTabIndex)
	{		
		// Maps the selected tab index to its layout option key; tab 2 has no mapping, so no key is
		// chosen for it.
		String toQueryOption = "";
		switch(selectedTabIndex)
		{
			case 0:
				toQueryOption = "searchbuttonlayout";
				break;
			case 1:
				toQueryOption = "storesbuttonlayout";
				break;
			case 3:
				toQueryOption = "settingsbuttonlayout";
				break;
		}
		
		// Returns an empty string if the read fails, which never equals "grid" or "list", so
		// SwitchButtonLayout then writes the new value.
		DBAdapter db = new DBAdapter(this);
		Cursor c = null;
		String buttonLayout = "";
			try
			{
				db.open();
				c = db.GetOption(c, toQueryOption);				
			    buttonLayout = c.getString(1);
			}catch(Exception db_ie){}
			finally{
				if(c!=null)
					try{c.close();}catch(Exception e){}
				db.close();
			}
		return buttonLayout;
	}
	
	/**
	 * Switches the selected tab between "grid" and "list" button layouts, persisting the choice
	 * and flagging that tab so destroyItem rebuilds it.
	 */
	private void SwitchButtonLayout(String newButtonLayout)
	{
		int selectedTabIndex = mActionBar.getSelectedNavigationIndex();
		String currentButtonLayout = GetLayoutOption(selectedTabIndex);
		
		// Skipping an unchanged layout avoids a needless database write and page rebuild.
		if(!currentButtonLayout.equals(newButtonLayout))
		{
			String toUpdateOption = "";
			switch(selectedTabIndex)
			{
				case 0:
					toUpdateOption = "searchbuttonlayout";
					mSearchUpdate = true;
					break;
				case 1:
					toUpdateOption = "storesbuttonlayout";
					mStoresUpdate = true;
					break;
				case 3:
					toUpdateOption = "settingsbuttonlayout";
					mSettingsUpdate = true;
					break;
			}
			
			DBAdapter db = new DBAdapter(this);		
				try
				{
					db.open();
					db.UpdateOption(toUpdateOption, newButtonLayout);
				}catch(Exception db_ie){}
				finally{				
					db.close();
				}
		
		// With getItemPosition returning POSITION_NONE, this makes the pager pass every live page
		// to destroyItem, where only the flagged one is torn down.
		mTabsAdapter.notifyDataSetChanged();
		
		}
	}
		
	/**
	 * Stores the text in the static mTotals, shared by all instances of this activity.
	 */
	public static void UpdateSubtitle(String text)
	{
		mTotals = text;
	}
	
	/**
	 * Order matters here: options are read and setTheme is called before super.onCreate and
	 * setContentView, then tabs are added, saved state restored, launch dialogs shown and the
	 * start tab selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		// Suppresses the transition animation, which also hides the restart that a theme switch
		// triggers.
		overridePendingTransition(0, 0);
		
		//LOCALYTICS START SESSION
	    try{
			// Analytics setup failures are ignored so they never block startup; onResume reopens
			// this same static session.
			localyticsSession = Utils.InstantiateLocalytics(getApplicationContext());
			localyticsSession.open();
			localyticsSession.upload();
		}catch(Exception e){}
		
		//GET THEME
		DBAdapter db = new DBAdapter(this);
		Cursor c = null;
		try
		{
			// "dark", "light" and "darklight" select a theme, compared without regard to case; any
			// other value keeps the current THEME.
			db.open();
			c = db.GetOption(c, "theme");
			String theme = c.getString(1);
			if(theme.equalsIgnoreCase("dark")) {
				THEME = R.style.Theme_Sherlock; //DARK THEME
			}
			else if(theme.equalsIgnoreCase("light")) {
				THEME = R.style.Theme_Sherlock_Light; //LIGHT THEME
			}
			else if(theme.equalsIgnoreCase("darklight")) {
				THEME = R.style.Theme_Sherlock_Light_DarkActionBar; //LIGHT AND DARK THEME
			}
			// For example "darklight" gives the dark action bar variant, so isLight stays false
			// and dialogs keep their default text colour.
			isLight = THEME == R.style.Theme_Sherlock_Light;
			// The same cursor variable is reassigned; the finally block closes only the last one.
			// mTabIndex is later passed to setCurrentItem after the restore block, so the pager
			// ends on this tab.
			c = db.GetOption(c, "bootscreen");
			mTabIndex = c.getInt(1);
		}catch(Exception e2){}
		finally
		{
			if(c!=null)
				try{c.close();}catch(Exception e){}			
			db.close();
		}      
		
		//INITIALIZE ACTIONBAR
		setTheme(THEME);
		// setTheme has to come before views are inflated, which is why it runs ahead of
		// super.onCreate here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_tabs_pager);
		
		//INITIALIZE FRAMEWORK
		mActionBar = getSupportActionBar();
	    mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
	    
	  //FOR 2.3 SPLITBACKGROUND
	    if(Build.VERSION.SDK_INT < 14) {
	    	// Before API 14 the split action bar background is tiled from a bitmap in both
	    	// directions.
	    	BitmapDrawable bgSplit = (BitmapDrawable)getResources().getDrawable(R.drawable.bg_striped_split_img);
	    	bgSplit.setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);	    	
	    	getSupportActionBar().setSplitBackgroundDrawable(bgSplit);
	    }
		
	    //ADD TABS
	    ActionBar.Tab tab1 = mActionBar.newTab().setIcon(R.drawable.search3_48);
	    
	    ActionBar.Tab tab2 = mActionBar.newTab().setIcon(R.drawable.shoppingcart_48);
	    	    
	    ActionBar.Tab tab3 = mActionBar.newTab().setIcon(R.drawable.textdocument_48);
	    
	    ActionBar.Tab tab4 = mActionBar.newTab().setIcon(R.drawable.androidsettings_48);
	    
	    //SET DEFAULT TITLE AND LOGO
	    mActionBar.setTitle(R.string.search);
	    mActionBar.setIcon(R.drawable.superdeals_bi);
	    
		mViewPager = (ViewPager)findViewById(R.id.pager);
		
		// Tabs are added in a fixed order, and indexes 0 to 3 are hard-coded in destroyItem,
		// HandlePageChanged and the layout methods; reordering these lines would break all of
		// them.
		mTabsAdapter = new TabsAdapter(this, mActionBar, mViewPager);
	    mTabsAdapter.addTab(tab1, Search_Food_Activity.Search_Food_Fragment.class);	    
	    mTabsAdapter.addTab(tab2, Stores_Activity.Stores_Fragment.class);
	    mTabsAdapter.addTab(tab3, ShoppingList_Activity.ShoppingList_Main_Fragment.class);
	    mTabsAdapter.addTab(tab4, Settings.Settings_Fragment.class);
	    
	    // restore the current tab position
        if (savedInstanceState != null) {
            // Selecting the restored tab fires onTabSelected, which moves the pager to it.
            int index = savedInstanceState.getInt("index");
            mSearchBar = savedInstanceState.getBoolean("searchbar");
            mAlreadyShownDialog = savedInstanceState.getBoolean("alreadyShownDialog");
            if (index > -1) {
            	mActionBar.setSelectedNavigationItem(index);
            }
        }
	    
        //FIRST TIME INFO
        try{
            String updated = "";
            
			// The whole block sits in a catch-all: if the intent has no extras or no
			// "updatedStores" list, the exception skips the remaining dialogs and
			// mAlreadyShownDialog stays false.
			if(mAlreadyShownDialog == false)
			{				
		        // "firstTime" shows the welcome dialog and takes precedence over "showInfoDialog",
		        // which shows what's new for this version.
		        Bundle extras = getIntent().getExtras(); 				
				if(extras.getBoolean("firstTime")==true)
				{
					InfoDialog("0");
				}
				else if(extras.getBoolean("showInfoDialog")==true)
				{				
					InfoDialog(Utils.getVersionName(this));				
				}
				
				//UPDATED STORES SPECIFIC DIALOG
				ArrayList<String> updatedStores = extras.getStringArrayList("updatedStores");
				// Builds one HTML line per updated store, with a coloured marker and the store's
				// proper name in white.
				for(String currentStore : updatedStores) {
					String properStoreName = Utils.GetProperStoreName(currentStore);
					// A store whose name already appears in the text built so far is skipped, so a
					// repeated entry adds only one line.
					if(!updated.contains(currentStore))
						updated += "<br><font color="+Utils.GetColorString(currentStore, getApplicationContext(), this)+">\u00bb</font> <font color=#FFFFFF>"+properStoreName+"</font>";
				}
				
				final Dialog dialog = new Dialog(this);
				
				dialog.setContentView(R.layout.simpledialog);
		        dialog.setTitle(getString(R.string.deals_updated_of));
		        
		        //GENERAL POPUP INFO
		        dialog.setCancelable(true);
		        TextView text = (TextView) dialog.findViewById(R.id.TextViewSimple01);
		        if(isLight) text.setTextColor(Color.BLACK);
		        // Converts 14 dp to pixels, e.g. density 1.5 gives 14 * 1.5 + 0.5 = 21.5 px.
		        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * scale + 0.5f); //CONVERT DP TO PX FOR THIS DISPLAY
		        text.setText(Html.fromHtml(updated));
		        Button btn = (Button) dialog.findViewById(R.id.ButtonSimple01);
		        btn.setOnClickListener(new android.view.View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try
						{
							dialog.dismiss();
						}catch(Exception e) {}
					}			        	
		        });
		        // The dialog is built in any case but shown only when at least one store was
		        // updated.
		        if(updatedStores.size() > 0)
		        	dialog.show();
				
				// Set even when nothing was shown, so a rotation does not rerun this block.
				mAlreadyShownDialog = true;
			}
        }catch(Exception e){}
        
        //SHOW THE TAB
        mViewPager.setCurrentItem(mTabIndex);
        
        // Ads are only added in portrait.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			Utils.AddWhirl(this.getApplicationContext(), this, R.id.adWhirlLinearLayoutList);        
	}
	
	 /**
	  * Saves what onCreate restores: selected tab index, search-bar state and whether the launch
	  * dialogs were already handled.
	  */
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {

	   super.onSaveInstanceState(outState);

	   // save the current tab position
	   outState.putInt("index", mActionBar.getSelectedNavigationIndex());
	   outState.putBoolean("searchbar", mSearchBar);
	   outState.putBoolean("alreadyShownDialog", mAlreadyShownDialog);
	 }
	
	/**
	 * Pager adapter and listener for both the pager and the action bar tabs. A tab click moves the
	 * pager, and a swipe selects the matching tab and runs HandlePageChanged.
	 */
	public class TabsAdapter extends FragmentPagerAdapter
	implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
	private final Context mContext;
	private final ActionBar mActionBar;
	private final ViewPager mViewPager;
	/**
	 * Fragment class names in tab order; the position in this list is the page and tab index.
	 */
	private final ArrayList<String> mTabs = new ArrayList<String>();
	
	/**
	 * Installs itself as the pager's adapter and page-change listener, so it must be created once
	 * the pager view exists.
	 */
	public TabsAdapter(FragmentActivity activity, ActionBar actionBar, ViewPager pager) {
	super(activity.getSupportFragmentManager());
	mContext = activity;
	mActionBar = actionBar;
	mViewPager = pager;
	mViewPager.setAdapter(this);
	mViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Adds the page and its tab together, keeping both lists aligned by index.
	 */
	public void addTab(ActionBar.Tab tab, Class<?> clss) {
	mTabs.add(clss.getName());
	mActionBar.addTab(tab.setTabListener(this));
	notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
	return mTabs.size();
	}
	
	/**
	 * Reports every page as changed, so each notifyDataSetChanged sends all live pages through
	 * destroyItem, where the update flags decide which are actually torn down.
	 */
	@Override
	public int getItemPosition(Object object)  
	{  
	    return POSITION_NONE;  
	}  
	
	/**
	 * Creates a fresh fragment by class name with no arguments.
	 */
	@Override
	public Fragment getItem(int position) {
	return Fragment.instantiate(mContext, mTabs.get(position), null);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
	int positionOffsetPixels) {
	}

	/**
	 * Runs the per-tab menu setup first, then syncs the tab; exceptions are swallowed so a failing
	 * tab switch cannot crash paging.
	 */
	@Override
	public void onPageSelected(int position) 
	{
		try{
			HandlePageChanged(position);
			mActionBar.setSelectedNavigationItem(position);
		}catch(Exception e) {}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * Keeps the pager in step with a tapped tab; the pager's own listener then runs
	 * HandlePageChanged.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	
		try	{			
			int position = tab.getPosition();
			mViewPager.setCurrentItem(position);
		}catch(Exception e) {}
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	//ONLY DESTROY A PAGE WHEN IT IS MARKED FOR UPDATE
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // Only a page whose update flag is set reaches the superclass removal, and its flag is
	    // cleared right away so it is rebuilt once; unflagged pages stay in place.
	    if((position==0) && (mSearchUpdate==true))
		{
			super.destroyItem(container, position, object);
			mSearchUpdate = false;
		}
	    else if((position==1) && (mStoresUpdate==true))
		{
			super.destroyItem(container, position, object);
			mStoresUpdate = false;
			// A stores rebuild also clears mAlreadyForcedRefresh.
			mAlreadyForcedRefresh = false;
		}
	    else if((position==2) && (mShopListsUpdate==true))
		{
			super.destroyItem(container, position, object);
			mShopListsUpdate = false;
		}
	    else if((position==3) && (mSettingsUpdate==true))
		{
			super.destroyItem(container, position, object);			
			mSettingsUpdate = false;
		}	        
	}
	
	/**
	 * Disarms double-Back, clears every menu flag, then turns on only the items the new tab uses.
	 */
	private void HandlePageChanged(int position) {    
	
		//SET BACKPRESSED TO FALSE   
		backPressed = false;
	    
	    //RESET THE ACTIONBAR   
	    ResetActionBar();
	    
	    // Tab navigation is put back if the bar was left in standard mode.
	    if(mActionBar.getNavigationMode()==ActionBar.NAVIGATION_MODE_STANDARD)
	    	mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    
	    // Stores and shopping lists also trigger notifyDataSetChanged, so whichever of their pages
	    // is flagged gets rebuilt when the tab is shown.
	    switch(position) {
	    
		    case 0: //SEARCH TAB
		        mActionBar.setTitle(R.string.search);
		        mSearchActionItem = true;
		        mLayoutActionItem = true;
		        break;
		    case 1: //STORES TAB
		        mActionBar.setTitle(R.string.stores);
		        mSortStoresActionItem = true;
		        mLayoutActionItem = true;
		        mTabsAdapter.notifyDataSetChanged();
		        break;
		    case 2: //SHOPPINGLISTS TAB
		        mActionBar.setTitle(R.string.list);
		        mShoppingLists = true;
		        mTabsAdapter.notifyDataSetChanged();
		        break;
		    case 3: //SETTINGS TAB
		        mActionBar.setTitle(R.string.extra);
		        mLayoutActionItem = true;
		        break;
	    }
	
	// Makes the framework call onCreateOptionsMenu again with the flags set above.
	invalidateOptionsMenu();
	}
}
	
	/**
	 * Builds each dialog once per id for showDialog. 11 is the list options menu, 12 inserts a
	 * list, 13 edits the selected list, 14 picks an icon; any other id returns
	 * ShoppingList_Main_Fragment.dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		super.onCreateDialog(id);
		Dialog md = null;
		switch (id) {
			// The options menu is built by ShoppingList_Main_Fragment.iconContextMenu with the
			// title "Opties".
			case 11:
				md = ShoppingList_Main_Fragment.iconContextMenu.createMenu("Opties");
				break;
			// The new list starts with the default shopping-list icon and an empty name; Enter and
			// the accept button both call InsertList.
			case 12:
			{
				//DIALOG FOR INSERTLIST
				final DBAdapter db = new DBAdapter(this);
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.listsdialog,(ViewGroup)findViewById(R.id.layout_root));
				
			    ImageView close = (ImageView) layout.findViewById(R.id.close);
			    close.setOnClickListener(new OnClickListener()
			    {
			        @Override
			        public void onClick(View v)
			        {
			        	ShoppingList_Main_Fragment.addListDialog.dismiss();
			        }   
			    });
				//INITIALIZE VARIABLES
				mIcon = (ImageButton)layout.findViewById(R.id.icons);
				// One ShoppingListObject is created here and captured by both insert handlers;
				// onPrepareDialog later binds a fresh one each time the dialog opens again.
				final ShoppingListObject slob = new ShoppingListObject();
				
				//SET DEFAULTS
				mIcon.setBackgroundResource(R.drawable.shoplist_48);
				// The icon's drawable id is kept in the tag because InsertList reads the icon from
				// there, not from the background.
				mIcon.setTag(R.drawable.shoplist_48);
				
				//ADD ONCLICK LISTENER
				mIcon.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	try{
			        		// Opens the icon picker, which writes its choice back into mIcon.
			        		showDialog(14);
			        	}catch(Exception e){}			        	
			        }
			    });
							
				final EditText name = ((EditText)layout.findViewById(R.id.input));
				name.setText("");
				
				//ADD ONKEY LISTENER
				name.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, android.view.KeyEvent event) 
					{
						boolean eventConsumed = false;
						// Only the key-down of Enter triggers the insert, so the key-up does not
						// run it a second time.
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
						{
							ShoppingList_Main_Fragment.InsertList(ShoppingList_Main_Fragment.addListDialog, 
								   db, 
					    		   slob,
					    		   name,
					    		   (Integer)mIcon.getTag());					
							eventConsumed = true;
						}
						return eventConsumed;
					}
				});
				
				ImageButton btnOk = (ImageButton)layout.findViewById(R.id.btnAccept);
				btnOk.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {	   
			        	//INSERT		        	
			        	ShoppingList_Main_Fragment.InsertList(ShoppingList_Main_Fragment.addListDialog, 
						   db, 
			    		   slob,
			    		   name,
			    		   (Integer)mIcon.getTag());
			        }
			    });
				ImageButton btnCancel = (ImageButton)layout.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	try{
			        		ShoppingList_Main_Fragment.addListDialog.dismiss();
			        	}catch(Exception e) {}
			        }
			    });
						
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				// Kept in a static field on ShoppingList_Main_Fragment so the close and cancel
				// handlers, and InsertList, can dismiss it.
				ShoppingList_Main_Fragment.addListDialog = builder.create();
				md = ShoppingList_Main_Fragment.addListDialog;
				break;
			}
			// Edits the list at ShoppingList_Main_Fragment.listPosition in results; that index
			// must be valid before showDialog(13) is called. The name field and icon start from
			// that list's values.
			case 13:
			{
				//DIALOG FOR CHANGELIST
				final DBAdapter db = new DBAdapter(this);
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.listsdialog,(ViewGroup)findViewById(R.id.layout_root));
				
			    ImageView close = (ImageView) layout.findViewById(R.id.close);
			    close.setOnClickListener(new OnClickListener()
			    {
			        @Override
			        public void onClick(View v)
			        {
			        	ShoppingList_Main_Fragment.changeListDialog.dismiss();
			        }   
			    });
				//INITIALIZE VARIABLES
				mIcon = (ImageButton)layout.findViewById(R.id.icons);
				// The handlers change this existing object in place through ChangeList.
				final ShoppingListObject slob = ShoppingList_Main_Fragment.results.get(ShoppingList_Main_Fragment.listPosition);
				
				//SET DEFAULTS				
				mIcon.setBackgroundResource(slob.getResourceId());
				mIcon.setTag(slob.getResourceId());
				
				//ADD ONCLICK LISTENER
				mIcon.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {	
			        	try{
			        		showDialog(14);
			        	}catch(Exception e){}
			        }
			    });
							
				final EditText name = ((EditText)layout.findViewById(R.id.input));
				name.setText(ShoppingList_Main_Fragment.results.get(ShoppingList_Main_Fragment.listPosition).listName);
				
				//ADD ONKEY LISTENER
				name.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, android.view.KeyEvent event) 
					{
						boolean eventConsumed = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
						{
							ShoppingList_Main_Fragment.ChangeList(ShoppingList_Main_Fragment.changeListDialog, 
								   db, 
					    		   slob,
					    		   name,
					    		   (Integer)mIcon.getTag());
							eventConsumed = true;							
						}
						return eventConsumed;
					}
				});
				
				ImageButton btnOk = (ImageButton)layout.findViewById(R.id.btnAccept);
				btnOk.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {	   
			        	//CHANGE
			        	ShoppingList_Main_Fragment.ChangeList(ShoppingList_Main_Fragment.changeListDialog, 
						   db, 
			    		   slob,
			    		   name,
			    		   (Integer)mIcon.getTag());
			        }
			    });
				ImageButton btnCancel = (ImageButton)layout.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	try{
			        		ShoppingList_Main_Fragment.changeListDialog.dismiss();
			        	}catch(Exception e) {}
			        }
			    });
						
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				ShoppingList_Main_Fragment.changeListDialog = builder.create();
				md = ShoppingList_Main_Fragment.changeListDialog;
				break;
			}
			// Icon picker grid; choosing an item updates mIcon in whichever list dialog set it
			// last, then dismisses itself.
			case 14:
			{
				//SELECT ICON GRIDVIEW DIALOG
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.gridviewdialog,(ViewGroup)findViewById(R.id.layout_root));
				GridView gridview = (GridView) layout.findViewById(R.id.gridview);
			    gridview.setAdapter(new IconAdapter(this));	
			    
			    //BASED ON THE DISPLAY WIDTH CALCULATE THE NUMBER OF COLUMNS
			    final int width = getResources().getDisplayMetrics().widthPixels;
			    // The integer division runs before rounding, giving one column per 100 px after a
			    // 50 px margin, capped at 8: 480 px gives 430 / 100 = 4, and 1080 px gives 10,
			    // capped to 8.
			    int calculatedAmount = Math.round((width-50)/100);
			    if(calculatedAmount > 8)calculatedAmount = 8;
			    gridview.setNumColumns(calculatedAmount);
			    
			    gridview.setOnItemClickListener(new OnItemClickListener()
			    {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
				    {
				    	// The position indexes IconAdapter.mIcons, the same array the grid shows.
				    	int res = IconAdapter.mIcons[position];
				    	mIcon.setBackgroundResource(res);
				    	mIcon.setTag(res);
				    	ShoppingList_Main_Fragment.changeIconDialog.dismiss();
				    }
			    });
			    
			    ImageView close = (ImageView) layout.findViewById(R.id.close);
			    close.setOnClickListener(new OnClickListener()
			    {
			        @Override
			        public void onClick(View v)
			        {
			        	ShoppingList_Main_Fragment.changeIconDialog.dismiss();
			        }   
			    });
			        
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				ShoppingList_Main_Fragment.changeIconDialog = builder.create();
				md = ShoppingList_Main_Fragment.changeIconDialog;
				break;
			}
		// Unlisted ids fall back to a dialog prepared by ShoppingList_Main_Fragment.
		default:
		md = ShoppingList_Main_Fragment.dialog;
		break;
		}
		return md;
	}
	
	/**
	 * showDialog reuses a created dialog and calls this before every display, so here the cached
	 * dialog is reset: fresh object, cleared or reloaded name, and mIcon rebound to this dialog's
	 * icon button.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog)
	{
		super.onPrepareDialog(id,dialog);
		// mDialogCreated is false only on the first prepare of the activity's life; that call
		// directly follows onCreateDialog, which has just bound everything, so it is skipped. It
		// is one flag for all ids, so a later first-time dialog of another id is rebound here as
		// well.
		if(mDialogCreated==true)
		{
			final DBAdapter db = new DBAdapter(this);
			
			ImageView close = (ImageView) dialog.findViewById(R.id.close);		    
		    if(close!=null)
			    close.setOnClickListener(new OnClickListener()
			    {
			        @Override
			        public void onClick(View v)
			        {
			        	dialog.dismiss();
			        }   
			    });
		    
		    // Either view may be missing from a given dialog layout; the colour changes below
		    // catch the resulting exception.
		    final TextView dialogTitle = (TextView) dialog.findViewById(R.id.text1);
		    final TextView dialogIconsText = (TextView) dialog.findViewById(R.id.iconsText);
			
		    final int currentapiVersion = Build.VERSION.SDK_INT;
			
		    final EditText name;
		    final ImageButton btnOk;
		    final ImageButton btnCancel; 
		    
			switch(id) 
			{				
				// Reopening the insert dialog starts over with a new ShoppingListObject, the
				// default icon and an empty name.
				case 12:
					final ShoppingListObject slob2 = new ShoppingListObject();
					// Rebinding mIcon to this dialog makes the icon picker update the right
					// button.
					mIcon = (ImageButton)dialog.findViewById(R.id.icons);
					
					mIcon.setBackgroundResource(R.drawable.shoplist_48);
					mIcon.setTag(R.drawable.shoplist_48);
					
					name = ((EditText)dialog.findViewById(R.id.input));
					name.setText("");
					
					//ADD ONKEY LISTENER
					name.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, android.view.KeyEvent event) 
						{
							boolean eventConsumed = false;
							if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
							{
								ShoppingList_Main_Fragment.InsertList(ShoppingList_Main_Fragment.addListDialog, 
									   db, 
						    		   slob2,
						    		   name,
						    		   (Integer)mIcon.getTag());
								
								eventConsumed = true;
							}
							
							return eventConsumed;
						}
					});
					
					btnOk = (ImageButton)dialog.findViewById(R.id.btnAccept);
					btnOk.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {	   
				        //INSERT
				        ShoppingList_Main_Fragment.InsertList(ShoppingList_Main_Fragment.addListDialog, 
							   db, 
				    		   slob2,
				    		   name,
				    		   (Integer)mIcon.getTag());						 				        	
				        }
				    });
					 btnCancel = (ImageButton)dialog.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        try{
				        ShoppingList_Main_Fragment.addListDialog.dismiss();
		       			}catch(Exception e) {}
				        }
				    });
				break;
				
				// On Honeycomb and later with the light theme, the title and icon label turn
				// black.
				case 13:
					//USE RESOURCE OF SELECTED LIST
					if(isLight)
					{
						if(currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB)
						{
							try{
								dialogTitle.setTextColor(Color.BLACK);
								dialogIconsText.setTextColor(Color.BLACK);
							}catch(Exception e){}
						}
					}
					
					// The selected list is looked up again on every opening, so the dialog shows
					// whichever list was picked last, taking its icon from slob.img.
					final ShoppingListObject slob = ShoppingList_Main_Fragment.results.get(ShoppingList_Main_Fragment.listPosition);
					mIcon = (ImageButton)dialog.findViewById(R.id.icons);
					
					mIcon.setBackgroundResource(slob.img);
					mIcon.setTag(slob.img);
					
					name = ((EditText)dialog.findViewById(R.id.input));
					name.setText(ShoppingList_Main_Fragment.results.get(ShoppingList_Main_Fragment.listPosition).listName);
					
					//ADD ONKEY LISTENER
					name.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event) 
						{
							boolean eventConsumed = false;
							if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
							{
								ShoppingList_Main_Fragment.ChangeList(ShoppingList_Main_Fragment.changeListDialog, 
									   db, 
						    		   slob,
						    		   name,
						    		   (Integer)mIcon.getTag());
								
								eventConsumed = true;
							}
							
							return eventConsumed;
						}
					});
					
					//ADD ONCLICK LISTENER
					btnOk = (ImageButton)dialog.findViewById(R.id.btnAccept);
					btnOk.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {	   
				        //CHANGE
				        ShoppingList_Main_Fragment.ChangeList(ShoppingList_Main_Fragment.changeListDialog, 
							   db, 
				    		   slob,
				    		   name,
				    		   (Integer)mIcon.getTag());	        	
				        }
				    });
					
					btnCancel = (ImageButton)dialog.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {	
				        try{        	
				        ShoppingList_Main_Fragment.changeListDialog.dismiss();
		       			}catch(Exception e) {}
				    }
				    });
				break;
				
				// The icon picker only gets its title colour adjusted; its listeners were bound
				// once in onCreateDialog.
				case 14:				
					if(isLight)
					{
						if(currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB)
						{
							try{
								dialogTitle.setTextColor(Color.BLACK);
							}catch(Exception e){}
						}
					}
				break;
			}
		}
		
		//LISTENERS ADDED
		mDialogCreated = true;
	}
	
	///////////////////////////////
	//INFODIALOG
	//////////////////////////////
	
	protected void InfoDialog(final String versionName)
	{		
        // "0" means first run: a welcome text is shown, and closing it jumps to the settings tab
        // and opens store selection. Any other value is shown as a version name with the
        // what's-new text. Links in either text can be tapped.
        final Dialog dialog = new Dialog(this);
		
		dialog.setContentView(R.layout.infodialog);
		// The version string is compared as text, so only exactly "0" selects the welcome path.
		if(versionName.equals("0")) {
			dialog.setTitle(getString(R.string.welcome_title));

			//GENERAL POPUP INFO
			dialog.setCancelable(true);
			TextView text = (TextView) dialog.findViewById(R.id.TextView01);
			String info = Utils.GetFirstTimeDialogString(this);
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setText(Html.fromHtml(info));
		}
		else {
			dialog.setTitle(getString(R.string.new_in_superdeals)+" "+versionName);

			//GENERAL POPUP INFO
			dialog.setCancelable(true);
			TextView text = (TextView) dialog.findViewById(R.id.TextView01);
			String info = Utils.GetInfoDialogString(this);
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setText(Html.fromHtml(info));
		}
        //LISTENERS
        final Button btn = (Button) dialog.findViewById(R.id.Button01);
        btn.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try
				{
					dialog.dismiss();
					//OPEN STORES IF FIRST RUN
					if(versionName.equals("0")) {					
						// Index 3 is the settings tab in the order set in onCreate.
						mViewPager.setCurrentItem(3); //FOR SETTINGS TAB
						Intent intent = new Intent(ActionBarTabsPager.this, Settings_Stores_Activity.class);
						startActivity(intent);
					}
				}catch(Exception e){}
			}			        	
        });
        dialog.show();
	}
	
	/**
	 * Clears every menu flag, several of them static, so no item stays visible after leaving a tab
	 * or after this activity is destroyed.
	 */
	public void ResetActionBar()
	{
		mSearchActionItem = false;
		mSortStoresActionItem = false;
	    mSortDealsActionItem = false;
	    mShoppingLists = false;
	    mShowtotals = false;
	    mLayoutActionItem = false;
	    mSearchBar = false;	    
	}
	
	/**
	 * Leaving the screen disarms the pending double-Back exit.
	 */
	@Override
    public void onPause() {
		backPressed = false;
		super.onPause();
    }
	
	/**
	 * Reopens the analytics session created in onCreate each time the activity comes back.
	 */
	@Override
	protected void onResume()
	{
	    super.onResume();
	    localyticsSession.open();
	}
	
	/**
	 * Clears the static menu flags so a later instance does not inherit them.
	 */
	@Override 
    public void onDestroy() { 
		ResetActionBar();
		super.onDestroy();
    }
	
	/**
	 * Back needs two consecutive presses: the first shows a warning toast and arms backPressed,
	 * the second finishes the activity. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//BACK MUST BE PRESSED TWICE TO EXIT
		boolean consumed = true;
				
			// When the flag is armed, Back finishes the activity and returns true.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && backPressed==true) {				
				finish();
			}
			else if((keyCode == KeyEvent.KEYCODE_BACK) && backPressed==false) {
					Toasts.ToastImageView(this, getString(R.string.back_press), R.drawable.del_48, "red");
					backPressed = true;
					// The first press returns false without calling the superclass, so only the
					// toast appears and the activity stays.
					consumed = false;
				}
			else {
				consumed = super.onKeyDown(keyCode, event);
			}
		return consumed;
	}
}
