/*
 * Binds a list of DealObject items to deal rows showing title, image, action text, store logo and
 * a coloured price block. getView reuses inflated rows through a ViewHolder kept in the view's
 * tag, unless the adapter was built as a list adapter, in which case every call inflates a new
 * row. For each deal with an image, it opens a DBAdapter, reads the store's show-images setting
 * from column 2 of the returned cursor, and closes both in a finally block. getSingleView builds a
 * standalone export_dealrow without recycling and fetches the image synchronously through
 * downloadFromUrl, so it blocks the calling thread for the download.
 */
package nl.cylatro.SuperDeals;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DealAdapter extends ArrayAdapter<DealObject> {

	/**
	 * Layout resource inflated for every row by getView, taken from the constructor's
	 * textViewResourceId.
	 */
	private int mXmlId;
	/**
	 * Same list handed to the superclass; both view builders index it directly by position.
	 */
	private ArrayList<DealObject> mItems;
	private Context mContext;
	/**
	 * When true, rows whose store id is nonzero get the logo from Utils.GetLogo_24; when false,
	 * the logo view is only made visible.
	 */
	private Boolean mStore_logo_16 = false;
	/**
	 * When true, getView drops convertView and inflates every row anew.
	 */
	private Boolean mListAdapter = false;
	
	/**
	 * Leaves both flags false, so rows are recycled and store logos are only made visible.
	 */
	public DealAdapter(Context context, int textViewResourceId,
			ArrayList<DealObject> items, Activity activity) {
		super(context, textViewResourceId, items);
		mContext = context.getApplicationContext();
		mItems = items;
		mXmlId = textViewResourceId;
	}
	
	public DealAdapter(Context context, int textViewResourceId,
			ArrayList<DealObject> items, Boolean store_logo_16, Boolean listAdapter, Activity activity) {
		super(context, textViewResourceId, items);
		mContext = context.getApplicationContext();
		mItems = items;
		mXmlId = textViewResourceId;
		mStore_logo_16 = store_logo_16;
		mListAdapter = listAdapter;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		// List adapters never recycle views
		if (mListAdapter)
			v = null;

		// A new DBAdapter per call; it is opened only when the deal has an image, and closed in
		// that block's finally.
		DBAdapter db = new DBAdapter(getContext().getApplicationContext());
		Cursor cursor = null;
			
		// Get item
	    DealObject deal = mItems.get(position);
	    		
		try
		{
			ViewHolder holder;
		    if (v == null) {
		    	// Use the template to display the deal information
			    LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// Inflated with a null parent, so the row is not attached here; the ListView
				// attaches the returned view.
				v = vi.inflate(mXmlId, null);

				if (ActionBarTabsPager.isLight)
				{
					ImageView deal_mask = (ImageView)v.findViewById(R.id.deal_mask);
					// On the light theme the deal mask's background is set to colour 0, which is
					// fully transparent.
					deal_mask.setBackgroundColor(0);
				}

				// Initialize viewHolder
				holder = new ViewHolder();

				holder.linearPrices = (LinearLayout)v.findViewById(R.id.linearPrices);
				// Grey is only the starting price background; the price section below replaces it,
				// or makes it transparent for the empty-list row.
				holder.linearPrices.setBackgroundColor(Color.GRAY);
				holder.title = (TextView)v.findViewById(R.id.title);
				holder.dealImage = (SmartImageView)v.findViewById(R.id.deal_image);
				holder.action = (TextView)v.findViewById(R.id.action);
				holder.storeLogo = (ImageView)v.findViewById(R.id.storeLogo);
				holder.price_old = (TextView)v.findViewById(R.id.price_old);
				holder.price_new = (TextView)v.findViewById(R.id.price_new);
				
				v.setTag(holder);
		    }
		    else
		    {
				// The holder was stored as the tag when this view was first inflated. The image is
				// reset to the colourless placeholder so a recycled row does not keep showing the
				// previous deal's picture.
				holder = (ViewHolder) convertView.getTag();
				holder.dealImage.setImageResource(R.drawable.superdeals_45_colorless);
		    }
		    	
		    if (deal != null) {
		    	// The view id carries the deal id, so code holding only the view can tell which
		    	// deal it shows.
		    	v.setId(deal.getDealId());
		    	
		    	final float scale = getContext().getResources().getDisplayMetrics().density;  
		    	// Width left for text: parent width minus 110 dp in pixels, rounded. With density
		    	// 2.0 and a 720 px parent, 110*2+0.5 = 220.5 truncates to 220, giving w = 500.
		    	int w = parent.getMeasuredWidth() - (int) (110 * scale + 0.5f); 
				
		   		// Title
				if (deal.getTitle() != null) {
					holder.title.setText(Html.fromHtml(deal.getTitle()));
					holder.title.setMinimumWidth(w);
					holder.title.setMaxWidth(w);
					
					if (ActionBarTabsPager.isLight)
					{
						holder.title.setTextColor(Color.BLACK);
						v.setBackgroundColor(Color.WHITE);
					}
					else
					{
						holder.title.setTextColor(Color.WHITE);
						v.setBackgroundColor(Color.BLACK);
					}
				}
				
				// Icon
				if (deal.getImage() != null)
				{
					String imageUrl = "";
					try {
						db.open();
						// Column 2 of this cursor holds the store's show-images value; a positive
						// number enables images, otherwise imageUrl stays empty.
						cursor = db.getShowImagesSetting(cursor, deal.getStoreId());
						boolean showImages = (cursor.getInt(2) > 0);
						// Only render the image when the store's image setting allows it
						if (showImages) 
							imageUrl = deal.getImage();

						try
						{
							// An empty URL means images are off for this store, so the coloured
							// placeholder is shown instead.
							if (imageUrl.equals(""))
							{
								holder.dealImage.setImageResource(R.drawable.superdeals_45);
							}
							else
							{
								holder.dealImage.setImageUrl(imageUrl);
							}
						}
						catch(Exception ex)
						{
							holder.dealImage.setImageResource(R.drawable.superdeals_45);
						}   
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					finally
				    {
						// Errors while closing the cursor are ignored so that db.close() still
						// runs.
						if (cursor != null) 
				    		try { cursor.close(); } 
				    		catch (Exception e) { }
				    	db.close();
				    }
				}
				
				// Action
				if (deal.getAction() != null) {
					holder.action.setText(Html.fromHtml(deal.getAction()));
					
					holder.action.setMaxWidth(w);
					// The action text uses the store's colour from Utils.GetColor.
					holder.action.setTextColor(Utils.GetColor(deal.getStoreId()));
				}
				
				// StoreId
				if (mStore_logo_16) {
					if (deal.getStoreId() != 0)
					{
						holder.storeLogo.setVisibility(View.VISIBLE);
						holder.storeLogo.setPadding(5, 0, 0, 0);
						holder.storeLogo.setImageResource(Utils.GetLogo_24(deal.getStoreId()));
					}
				}
				else
				{
					try
					{
						holder.storeLogo.setVisibility(View.VISIBLE);
					}catch(Exception exp) { }
				}
				
				// Price
				if ((deal.getPriceOld() == null || deal.getPriceOld().length() == 0) && (deal.getPriceNew() == null || deal.getPriceNew().length() == 0))
				{
					// Reached when both prices are null or empty. A row whose title equals the
					// empty_list string gets a transparent price area; any other deal has both
					// prices set to "-" on the DealObject itself, so later calls for it take the
					// else branch.
					if (mContext.getString(R.string.empty_list).equals(deal.getTitle()))
					{
						holder.linearPrices.setBackgroundColor(Color.TRANSPARENT);
					}
					else
					{
						deal.setPriceOld("-");
						deal.setPriceNew("-");
						
						// Rounded background in the store's colour, built from two sizes of 10 dp
						// and 7 dp converted to pixels like w above.
						PaintDrawable d = Utils.getRoundedColorDrawable(Utils.GetColor(deal.getStoreId()), (int) (10 * scale + 0.5f), (int) (7 * scale + 0.5f));
						holder.linearPrices.setBackgroundDrawable(d);
					}
				}
				else
				{
					PaintDrawable d = Utils.getRoundedColorDrawable(Utils.GetColor(deal.getStoreId()), (int) (10 * scale + 0.5f), (int) (7 * scale + 0.5f));
					holder.linearPrices.setBackgroundDrawable(d);
				}

				if (deal.getPriceOld() != null) {
					// Strike through the old price only when it is numeric
					try
					{						
						// Separators are removed before parsing: "1.299,00" becomes "129900" and
						// parses, so it is struck through; "-" or "gratis" throws and is not.
						// "99.999.999,99" becomes "9999999999", which exceeds the int range, so it
						// also throws and is not struck through.
						Integer.parseInt(deal.getPriceOld().replace(",","").replace(".", ""));
						holder.price_old.getPaint().setStrikeThruText(true);
					}
					catch(NumberFormatException nfe)
					{
						holder.price_old.getPaint().setStrikeThruText(false);
					}
			    
					// Stores listed by Utils.StoreIdsBlackPrices get black price text; all others
					// get white.
					if (Utils.StoreIdsBlackPrices().contains(deal.getStoreId()))
					{
						holder.price_old.setTextColor(Color.BLACK);
					}
					else
						holder.price_old.setTextColor(Color.WHITE);
						
					holder.price_old.setText(deal.getPriceOld());
				}
				if (deal.getPriceNew() != null) {
					holder.price_new.setText(deal.getPriceNew());
				}
				
				if (Utils.StoreIdsBlackPrices().contains(deal.getStoreId()))
				{
					holder.price_new.setTextColor(Color.BLACK);
				}
				else
					holder.price_new.setTextColor(Color.WHITE);

		    }
		}
		catch(Exception ex)
		{
			// Any failure is only logged; the row, possibly partly filled, is still returned.
			ex.printStackTrace();
		}

	    return v;
	}
	
	/**
	 * Builds one deal row for export with the given context; each call inflates a new view and
	 * looks up the children directly, without a holder.
	 */
	@SuppressWarnings("deprecation")
	public View getSingleView(int position, Context context, ViewGroup parent) 
	{
		View v = null;

		DBAdapter db = new DBAdapter(context);
		Cursor cursor = null;
			
		// Get item
	    DealObject deal = mItems.get(position);
	    		
		try
		{
		    LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.export_dealrow, null);

			// Minimum size in pixels, 480 wide and 100 high.
			v.setMinimumHeight(100);
			v.setMinimumWidth(480);
			
			LinearLayout linearPrices = (LinearLayout)v.findViewById(R.id.linearPrices);
			linearPrices.setBackgroundColor(Color.GRAY);
			TextView title = (TextView)v.findViewById(R.id.title);
			ImageView dealImage = (ImageView)v.findViewById(R.id.deal_image);
			TextView action = (TextView)v.findViewById(R.id.action);
			ImageView storeLogo = (ImageView)v.findViewById(R.id.storeLogo);
			TextView price_old = (TextView)v.findViewById(R.id.price_old);
			TextView price_new = (TextView)v.findViewById(R.id.price_new);
			
		    if (deal != null) {
		    	v.setId(deal.getDealId());
		    	
		    	final float scale = getContext().getResources().getDisplayMetrics().density;  
		    	int w = parent.getMeasuredWidth() - (int) (110 * scale + 0.5f); 
				
		   		// Title
				if (deal.getTitle() != null) {
					title.setText(Html.fromHtml(deal.getTitle()));
					title.setMinimumWidth(w);
					title.setMaxWidth(w);
					// Titles here are always white; the light-theme switch used by getView does
					// not apply.
					title.setTextColor(Color.WHITE);
				}
				
				// Icon
				if (deal.getImage() != null)
				{
					String imageUrl = "";
					try {
						db.open();
						cursor = db.getShowImagesSetting(cursor, deal.getStoreId());
						boolean showImages = (cursor.getInt(2) > 0);
						
						if (showImages) 
							imageUrl = deal.getImage();

						// With images disabled imageUrl is "", so new URL("") throws a
						// MalformedURLException, an IOException, and downloadFromUrl returns null,
						// leaving no image.
						dealImage.setImageBitmap(downloadFromUrl(imageUrl));
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					finally
				    {
						if (cursor != null) 
				    		try { cursor.close(); } 
				    		catch (Exception e) { }
				    	
						db.close();
				    }
				}
				
				// Action
				if (deal.getAction() != null) {
					action.setText(Html.fromHtml(deal.getAction()));
					
					action.setMaxWidth(w);
					action.setTextColor(Utils.GetColor(deal.getStoreId()));
				}
				
				// StoreId
				if (mStore_logo_16) {
					if (deal.getStoreId() != 0)
					{
						storeLogo.setVisibility(View.VISIBLE);
						storeLogo.setPadding(5, 0, 0, 0);
						storeLogo.setImageResource(Utils.GetLogo_24(deal.getStoreId()));
					}
				}
				else
				{
					try
					{
						storeLogo.setVisibility(View.VISIBLE);
					}
					catch(Exception exp) { }
				}
				
				// Price
				if ((deal.getPriceOld() == null || deal.getPriceOld().length() == 0) && (deal.getPriceNew() == null || deal.getPriceNew().length() == 0))
				{
					// The empty-list title is read from the adapter's stored context, not the
					// context passed in.
					if (mContext.getString(R.string.empty_list).equals(deal.getTitle()))
					{
						linearPrices.setBackgroundColor(Color.TRANSPARENT);
					}
					else
					{
						deal.setPriceOld("-");
						deal.setPriceNew("-");
						
						PaintDrawable d = Utils.getRoundedColorDrawable(Utils.GetColor(deal.getStoreId()), (int) (10 * scale + 0.5f), (int) (7 * scale + 0.5f));
						linearPrices.setBackgroundDrawable(d);
					}
				}
				else
				{
					PaintDrawable d = Utils.getRoundedColorDrawable(Utils.GetColor(deal.getStoreId()), (int) (10 * scale + 0.5f), (int) (7 * scale + 0.5f));
					linearPrices.setBackgroundDrawable(d);
				}

				if (deal.getPriceOld() != null) {
					// Strike through the old price only when it is numeric
					try
					{						
						Integer.parseInt(deal.getPriceOld().replace(",","").replace(".", ""));
						price_old.getPaint().setStrikeThruText(true);
					}
					catch(NumberFormatException nfe)
					{
						price_old.getPaint().setStrikeThruText(false);
					}
			    
					if (Utils.StoreIdsBlackPrices().contains(deal.getStoreId()))
					{
						price_old.setTextColor(Color.BLACK);
					}
					else
						price_old.setTextColor(Color.WHITE);
						
					price_old.setText(deal.getPriceOld());
				}
				if (deal.getPriceNew() != null) {
					price_new.setText(deal.getPriceNew());
				}
				
				if (Utils.StoreIdsBlackPrices().contains(deal.getStoreId()))
				{
					price_new.setTextColor(Color.BLACK);
				}
				else
					price_new.setTextColor(Color.WHITE);

		    }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	    return v;
	}
	
	/**
	 * Caches a row's child views so a recycled row can be refilled without repeated findViewById
	 * calls.
	 */
	private static final class ViewHolder
	{
		private LinearLayout linearPrices;
		private TextView title;
		private SmartImageView dealImage;
		private TextView action;
		private ImageView storeLogo;
		private TextView price_old;
		private TextView price_new;
	}
	
	// Downloads and decodes an image; returns null when it can't be loaded
	public Bitmap downloadFromUrl(String imageURL) {
	    // Stays null when any IOException occurs, including a malformed URL, and
	    // BitmapFactory.decodeStream also yields null for data it cannot decode.
	    Bitmap bitmap = null;
	    try {
	        URL myImageURL = new URL(imageURL);
	        HttpURLConnection connection = (HttpURLConnection) myImageURL.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	    } catch (IOException e) {
	    }
		return bitmap;
	}
}
