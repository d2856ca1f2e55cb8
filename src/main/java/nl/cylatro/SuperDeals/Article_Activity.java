/*
 * Shows one deal from the local database on a portrait-only screen and lets the user copy it onto
 * a shopping list. onCreate attaches Article_Fragment, which loads the deal row by id and fills in
 * the title, texts, dates, prices and image, while the activity colours the action bar from the
 * deal's store. Static fields such as mDealId, mStoreId, listItem, listsContextMenu and watermark
 * are shared by the activity, the fragment and the static helpers, so whichever ran last decides
 * their value. Adding to a list runs InitAddToList, then a list choice, then AddToList. WaterMark
 * draws the watermark bitmap that AddArticle decoded onto an image.
 */
package nl.cylatro.SuperDeals;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Article_Activity extends SherlockFragmentActivity {
	
	/**
	 * Id of the deal on screen; onCreate sets it from the "rowId" extra, the fragment's
	 * onCreateView from its arguments, and InitAddToList from its dealId argument.
	 */
	public static int mDealId;
	private static int mStoreId;
	/**
	 * When true, onCreateOptionsMenu leaves out the AddToList action; onCreateView sets it from
	 * the fragment's "listItem" argument.
	 */
	private static boolean listItem = false;
	private static final int LISTS_MENU_ID = 2;
	/**
	 * Built by InitAddToList and turned into a dialog by onCreateDialog, so InitAddToList must run
	 * before showDialog(LISTS_MENU_ID).
	 */
	public static IconContextMenu listsContextMenu = null;
	/**
	 * AddArticle sets this to true when the store uses Google and the deal has an image URL;
	 * WaterMark resets it to false after drawing.
	 */
	public static boolean googleImage;
	/**
	 * Filled by AddToListHandler with one entry per shopping list row.
	 */
	static ArrayList<ShoppingListObject> results;
	/**
	 * Only the value "search" changes behaviour: the action bar then shows the search text instead
	 * of the store name.
	 */
	private static String mType = "";
	/**
	 * Decoded by AddArticle and recycled and nulled by WaterMark, so each decode serves only one
	 * watermarked image.
	 */
	private static Bitmap watermark;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// check if view is landscape. If landscape then finish
		if (getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE ){
			// In landscape the activity finishes at once and skips all of the setup below.
			this.finish();
		}
		else{
		
	        // When the activity is re-created, the fragment manager restores the fragment itself,
	        // and adding another here would stack a second copy.
	        if (savedInstanceState == null) {
	            // During initial setup, plug in the Fragment
	            Article_Fragment article = new Article_Fragment();
	            // The fragment reads "rowId" and "listItem" from these extras.
	            article.setArguments(getIntent().getExtras());
	            getSupportFragmentManager().beginTransaction().add(android.R.id.content, article).commit();
	        }
	        
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			
			String searchItem = "";
	        // If the extras are missing, the exception is swallowed, mDealId keeps its previous
	        // static value and searchItem stays empty.
	        try{
	        	Bundle extras = getIntent().getExtras();
	    		mDealId = extras.getInt("rowId");
	    		searchItem = extras.getString("searchitem");
				mStoreId = extras.getInt("store_id");
				mType = extras.getString("type");
	        }
	        catch(Exception e){
	        }
			
			// get storeId so the banner background can be set
			DBAdapter db = new DBAdapter(this);
			db.open();
			Cursor c = null;
			try{
				// Column 1 of the deal row is the store id, which replaces the "store_id" extra
				// when the lookup succeeds and leaves it in place when it fails.
				c = db.getDeal(c, mDealId);
				mStoreId = c.getInt(1);
			}   
		    catch (Exception e) {
			} 
			finally {
				try{
					if(c!=null)c.close();
				}
				catch (Exception e) {}
				db.close();
			}
			
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(Utils.GetGradient(mStoreId)));
			getSupportActionBar().setIcon(Utils.GetBannerIcon(mStoreId));
			
			// if searching then set the searchitem as the title, otherwise the store name
			if("search".equals(mType)){
				getSupportActionBar().setTitle(searchItem);
			}
			else{
				getSupportActionBar().setTitle(Utils.GetStoreName(mStoreId));
			}
		}
	}
	
	/**
	 * The AddToList action is added only when the screen is not showing a list item.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {  
		
		// is listitem
		if(!listItem){ActionBar_MenuActions.AddMenuAction(menu, "AddToList");}
		return super.onCreateOptionsMenu(menu);	  
	 }
	
	/**
	 * Adds a "choose list" submenu whose cart icon is always shown, and rebuilds results from
	 * every list row, reading column 0 as the list id, column 1 as the resource id and column 2 as
	 * the name. An empty cursor leaves results empty.
	 */
	public static void AddToListHandler(Menu item, Context context){
		
		SubMenu listSubMenu = item.addSubMenu(R.string.choose_list);
		  
		// cursor of shopping lists
		results = new ArrayList<ShoppingListObject>();
		DBAdapter db=new DBAdapter(context);
		Cursor c = null;
		db.open();
		try{
			c = db.getAllLists(c);
			if (c.moveToFirst()){		
				do{
					ShoppingListObject slob = new ShoppingListObject();
					slob.setListId(c.getInt(0));
					slob.setResourceId(c.getInt(1));
					slob.setListName(c.getString(2));
					results.add(slob);
				}while(c.moveToNext());
			}
		}	
	    catch (Exception e) {
		} 
		finally {
			try{
				if(c!=null)c.close();
			}
			catch (Exception e) {}
			db.close();
		}
				
		MenuItem listSubMenuItem = listSubMenu.getItem();
		listSubMenuItem.setIcon(R.drawable.cart_add_64);
		listSubMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	// Menu action selected
	public boolean onOptionsItemSelected(MenuItem item) {
	   
		// Returns true for every item, so items that are not matched here are also consumed.
		switch (item.getItemId()) {
		
			// Respond to the action bar's Up/Home button
	        case android.R.id.home:
	        	startActivity(Utils.HomeIntent(this));
	            break;
	        // add to list
	        case 6:
	        	// The dialog opens only when the menu got items, which happens with two or more
	        	// lists; with one list InitAddToList adds the deal directly, and with none it
	        	// shows a toast.
	        	listsContextMenu = InitAddToList(this, mDealId);
				if(listsContextMenu.getItemsCount()>0){
					showDialog(LISTS_MENU_ID);
				}
	            break;
		}
	
		return true;
	}
	 
	/**
	 * Widens the int id to long for deleteDeal; a failed delete is ignored silently.
	 */
	public static void DeleteArticle(Context context, int rowId){
		
		DBAdapter db = new DBAdapter(context);
		db.open();
		long del = rowId;
		try{
			db.deleteDeal(del);	
		}
		catch(Exception e){
		}
		finally{
			db.close();
		}
	}
	
	/**
	 * Branches on how many lists exist. With three lists it fills the menu with three items keyed
	 * by list id, and a click adds the deal to that list. With one list it adds the deal at once
	 * and returns an empty menu, and with no lists it shows a red toast. Every call replaces
	 * listsContextMenu.
	 */
	public static IconContextMenu InitAddToList(final Context context, int dealId){
		
		mDealId = dealId;
		// The context must be a SherlockFragmentActivity, or the cast throws.
		listsContextMenu = new IconContextMenu(((SherlockFragmentActivity) context), LISTS_MENU_ID);
				
		DBAdapter db=new DBAdapter(context);
		Cursor cu = null;
		db.open();
		
		try{
			cu = db.getAllLists(cu);
			if(cu.getCount()>1){	
				ArrayList<ShoppingListObject> lists = new ArrayList<ShoppingListObject>();
				db.open();
				if (cu.moveToFirst()){		
					do{
						ShoppingListObject slob = new ShoppingListObject();
						slob.setListId(cu.getInt(0));
						slob.setResourceId(cu.getInt(1));
						slob.setListName(cu.getString(2));
						lists.add(slob);
					}while(cu.moveToNext());
				}		
				Resources res = context.getResources();
				
				for(int i=0; i<lists.size(); i++){
					listsContextMenu.addItem(res, lists.get(i).listName, lists.get(i).img, lists.get(i).listId);
				}
				
				listsContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {	
					public void onClick(int menuId) {
						AddToList(context, menuId, mDealId);
					}
				});
			}
			else if(cu.getCount()==1){
				int listId = cu.getInt(0);				
				AddToList(context, listId, dealId);
			}
			else if(cu.getCount()==0){
				Toasts.ToastImageView(context, context.getString(R.string.there_is_no_shoppinglist), R.drawable.cancel, "red");
			}	
		}
		catch(Exception e){
		}
		finally{
			try{if(cu!=null)cu.close();}
	    	catch (Exception e) {}
			db.close();
		}	
		return listsContextMenu;	
	}
	
	/**
	 * Adds nothing when the list already holds this deal. Otherwise it copies columns 1 to 8 of
	 * the deal row into a new list item; note that insertListItem receives description before
	 * action, although the cursor stores action in column 4 and description in column 5.
	 */
	private static void AddToList(Context context, int listId, int dealId){
		
		DBAdapter db = new DBAdapter(context);
		db.open();
		Cursor c = null;
		Cursor cDeal = null;
		
		try{
			
			c = db.getListItem(c, listId, dealId);
			if(c.getCount()>0){	
				Toasts.ToastImageView(context, context.getString(R.string.is_already_on_the_list), R.drawable.cancel, "red");
			}
			else
			{
			
				cDeal = db.getDeal(cDeal, dealId);
				
				int store_id = cDeal.getInt(1);
    			String title = cDeal.getString(2);
    			String img = cDeal.getString(3);
    			String action = cDeal.getString(4);
    			String description = cDeal.getString(5);
    			String priceOld = cDeal.getString(6);
    			String pricePerUnit =  cDeal.getString(7);
				String priceNew = cDeal.getString(8);
			
				db.insertListItem(listId, dealId, store_id, title, img, description, action, priceOld, pricePerUnit, priceNew );
				Toasts.ToastImageView(context, context.getString(R.string.added), R.drawable.accept, "green");
			}
		}
		catch(Exception e){
			
		}
		finally{
			try{
				if(c!=null)c.close();
				if(cDeal!=null)cDeal.close();
		     }catch (Exception e) {
			}
			db.close();
		}
	}
	
	/**
	 * Only LISTS_MENU_ID gets the icon menu dialog, built from whatever InitAddToList last stored.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		if(id == LISTS_MENU_ID) {
		    return listsContextMenu.createMenu(getString(R.string.choose_list));
		}
		return super.onCreateDialog(id);
	}
	
	public static class Article_Fragment extends Fragment {
		
		private View mView;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		/**
		 * putBoolean unboxes the Boolean flags, so passing null throws a NullPointerException.
		 */
		public static Article_Fragment newInstance(int rowId, Boolean isListItem, Boolean isSearchItem) {
	        Article_Fragment f = new Article_Fragment();

	        // Supply arguments as an argument.
	        Bundle args = new Bundle();
	        args.putInt("rowId", rowId);
	        args.putBoolean("listItem", isListItem);
	        args.putBoolean("searchItem", isSearchItem);
	        f.setArguments(args);
	        
	        return f;
	    }

	    public int getShownRowId() {
	        // Falls back to row id 0 when no "rowId" argument was given.
	        return getArguments().getInt("rowId", 0);
	    }
	    
	    public boolean getListItemBool() {
	        return getArguments().getBoolean("listItem");
	    }
	    
	    public boolean getSearchItemBool() {
	        return getArguments().getBoolean("searchItem");
	    }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	       
	        mView = inflater.inflate(R.layout.article, container, false);
	        
			if(ActionBarTabsPager.isLight){
				ImageView imageMask = (ImageView) mView.findViewById(R.id.image_mask);
				imageMask.setBackgroundColor(Color.TRANSPARENT);
			}
	        
	        // Writes the activity's static mDealId, which a later add-to-list action reads.
	        mDealId = getShownRowId();	        
	        listItem = false;
	        listItem = getListItemBool();

	        AddArticle();
	        
	        // Rebuilds the options menu so that onCreateOptionsMenu sees listItem as true and
	        // hides AddToList.
	        if(listItem){
	        	((SherlockFragmentActivity) getActivity()).invalidateOptionsMenu();
	        }

	        return mView;
		}
		  
		/**
		 * Looks up the deal by mDealId and fills the view. When the lookup throws, the
		 * empty-string defaults remain and the image falls back to the placeholder.
		 */
		public void AddArticle(){
			 
			mStoreId = 0;
			String title = "";
			String img = "";
			String action = "";
			String description = "";
			String priceOld = "";
			String priceNew = "";
			String validFrom = "";
			String validTill = "";
			
			DBAdapter db = new DBAdapter(getActivity());
			db.open();
			Cursor c = null;

			try{
				
				c = db.getDeal(c, mDealId);
				mStoreId = c.getInt(1);
    			title = c.getString(2);
    			img = c.getString(3);
    			action = c.getString(4);
    			description = c.getString(5);
    			priceOld = c.getString(6);
    			priceNew = c.getString(8);
				validFrom = c.getString(9);
				validTill = c.getString(10);
			}   
		     catch (Exception e) {
			 } 
		     finally {
		        try{
		        	if(c!=null)c.close();
		        }
		        catch (Exception e) {}
		        db.close();}
			
			if(Utils.IsGoogleUsed(mStoreId) && !img.equals("")){
				
				googleImage = true;
				Resources res = getResources();
				watermark = BitmapFactory.decodeResource(res, R.drawable.google_watermark);
			}
			
			SmartImageView siv = (SmartImageView) mView.findViewById(R.id.article_image);
			Cursor showImagesCursor = null;
			
			try{
				db.open();
				showImagesCursor = db.getShowImagesSetting(showImagesCursor, mStoreId);
				
				boolean showImages = false;
				// Images are shown only when column 2 of the store's setting row is greater than
				// 0; otherwise, or when there is no URL, the placeholder is used.
				if(showImagesCursor.getInt(2)>0 ) {showImages=true;}
				if(showImages){
					if(img.equals("")){
						siv.setBackgroundResource(R.drawable.foto_ontbreekt2);
					}
					else
					{
						siv.setImageUrl(img);
					}			
				}
				else
				{
					siv.setBackgroundResource(R.drawable.foto_ontbreekt2);
				}
			}
			catch(Exception e){
			}
			finally{
	        	if(showImagesCursor!=null){
			        try{
			        	showImagesCursor.close();}
			        catch (Exception e) {
					}
	        	}
	        	db.close();
	        }

			final float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
			
			// width of title, action and description, in pixels
		    try{
			    
			    DisplayMetrics dm = new DisplayMetrics(); 
			    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
			    int screenWidth = dm.widthPixels;
			    // Text width is the screen width minus 65dp, rounded to pixels; for example, 480px
			    // at density 1.5 gives 480 - (int)(97.5 + 0.5) = 382.
			    int w = screenWidth-((int) (65 * scale + 0.5f));
			    
				// Title style
				TextView vTitle = (TextView)mView.findViewById(R.id.article_title);
				vTitle.setText(Html.fromHtml(title));
				vTitle.setWidth(w);
			    
				TextView vAction = (TextView)mView.findViewById(R.id.article_action);
				vAction.setText(Html.fromHtml(action));
				vAction.setWidth(w);
				vAction.setTextColor(Utils.GetColor(mStoreId));
					
				// description
				TextView vDescription = (TextView)mView.findViewById(R.id.article_description);
				vDescription.setMovementMethod(LinkMovementMethod.getInstance());
				vDescription.setText(Html.fromHtml(description));		
			
			    TextView vDate = (TextView) mView.findViewById(R.id.article_period);
			    // Takes the day (characters 8 to 10) and month (5 to 7) of yyyy-MM-dd strings, so
			    // a start date shaped yyyy-MM-dd is shown as dd-MM. A shorter string throws here
			    // and skips the theme colours below.
			    vDate.setText(validFrom.substring(8,10) + "-" + validFrom.substring(5,7) + " tot " + validTill.substring(8,10) + "-" + validTill.substring(5,7));
		    
			    if(ActionBarTabsPager.isLight){
				    vDate.setTextColor(Color.BLACK);
				    vTitle.setTextColor(Color.BLACK);
				    vDescription.setTextColor(Color.BLACK);
				    mView.setBackgroundColor(Color.WHITE);
			    }
			    else{
			    	vDate.setTextColor(Color.WHITE);
				    vTitle.setTextColor(Color.WHITE);
				    vDescription.setTextColor(Color.WHITE);
				    mView.setBackgroundColor(Color.BLACK);
			    }
		    }
		    catch(Exception e){}
		    
			LinearLayout linearPrices = (LinearLayout)mView.findViewById(R.id.article_linear_prices);
		    // Uses the store colour with two sizes, 10dp and 7dp, each converted to pixels with
		    // the same rounding as above.
		    PaintDrawable d = Utils.getRoundedColorDrawable(Utils.GetColor(mStoreId), (int) (10 * scale + 0.5f), (int) (7 * scale + 0.5f));
		    linearPrices.setBackgroundDrawable(d);
				
			TextView vPriceOld = (TextView)mView.findViewById(R.id.article_price_old);
			
			try
			{
				// Strikes the old price through only when it parses as an int after commas and
				// dots are removed; "1,99" becomes "199" and parses. An empty or non-numeric price
				// throws NumberFormatException and a null price throws NullPointerException, and
				// both paths set every paint flag to 0.
				Integer.parseInt(priceOld.replace(",", "").replace(".", ""));
                vPriceOld.setPaintFlags(vPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			catch(RuntimeException nfe){  // integer error when parsing, or no old price
                vPriceOld.setPaintFlags(0);
            }
			
			// When both prices are missing, dashes are shown instead of blank fields.
			if((priceOld == null || priceOld.length()==0) && (priceNew == null || priceNew.length()==0)){
				priceOld = "-";
				priceNew = "-";
			}
			
			vPriceOld.setText(priceOld);
			TextView vPriceNew = (TextView)mView.findViewById(R.id.article_price_new);
			
			vPriceNew.setText(priceNew);
			
			// some stores get black prices
			if(Utils.StoreIdsBlackPrices().contains(mStoreId)){
				vPriceOld.setTextColor(Color.BLACK);
				vPriceNew.setTextColor(Color.BLACK);
				
			}
			else{
				vPriceOld.setTextColor(Color.WHITE);
				vPriceNew.setTextColor(Color.WHITE);
			}
			
			try {
				Map<String, String> values = new HashMap<String, String>();
				values.put("Title", title + " (" + priceNew.toString() + ")");
	        }
		    catch (Exception e) {
			}
		}
	}

	public static void SwitchStoreLogo(){
	}

	/**
	 * Scales the watermark to half the image width with its aspect ratio kept, then draws it in
	 * the bottom-right corner of a new bitmap. For example, a 400x300 image with a 100x20
	 * watermark gives halfW 200, newH 40, a scale of 2 and a drawing position of (200, 260). Both
	 * the input image and the watermark are recycled, so callers must not use them again. If
	 * anything throws, such as when the watermark is already null, the method returns whatever
	 * mutableBitmap holds at that point.
	 */
	public static Bitmap WaterMark(Bitmap image){
       	
		Bitmap mutableBitmap = image;
		
		try{
	      	int width = image.getWidth();
	    	int height = image.getHeight();
	    	int twidth = watermark.getWidth();
	    	int theight = watermark.getHeight();
	    	float halfW = width/2;
	    	float newH = ((halfW/twidth) * theight);
	    	
	    	// calculate the scale
	    	float scaleWidth = halfW / twidth;
	    	// Equals scaleWidth, because newH was derived from the same ratio.
	    	float scaleHeight = newH / theight;
	    	
	    	// CREATE A MATRIX FOR THE MANIPULATION
    		Matrix matrix = new Matrix();
	    	matrix.postScale(scaleWidth, scaleHeight);		
				
    		// RESIZE THE BIT MAP
    		Bitmap resizedBitmap = Bitmap.createBitmap(watermark, 0, 0, twidth,  theight, matrix, true);
    		
    		// create a new bitmap with the size and config of the image
	    	mutableBitmap = Bitmap.createBitmap(width, height, image.getConfig());
	    	
	    	// create canvas
	    	Canvas canvas2 = new Canvas(mutableBitmap);
	    	
	    	// Draw the image onto the new bitmap. left, top
	    	canvas2.drawBitmap(image, 0, 0, null);

	    	// Draw the watermark in the bottom right corner. left, top
	    	Paint paint2 = new Paint();
	    	canvas2.drawBitmap(resizedBitmap, width-halfW , height-newH, paint2);    
			
			// cleanup to avoid memory leak
			watermark.recycle();
			// Nulling the field makes any later call fail inside the try until AddArticle decodes
			// a new watermark.
			watermark = null;
			image.recycle();
			resizedBitmap.recycle();
			googleImage = false;   

		}
		catch(Exception e){
			if (Constants.IS_LOGGABLE) {	
				Log.d(Constants.LOG_TAG, "Could not create watermark");
			}
		}
		return mutableBitmap ;
    }
}
