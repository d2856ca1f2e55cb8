package nl.cylatro.SuperDeals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.cylatro.SuperDeals.LayoutUtils.Layout;

/**
 * Adapter that builds a View (grid/list) object from each object in the collection
 * Of search objects.
 *
 */
public class SearchButtonAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchObject> mSearchObjects = new ArrayList<SearchObject>();
	private boolean mGridView;
	
	// Constructor, attach datasource | collection to adapter
	public SearchButtonAdapter(Context c, ArrayList<SearchObject> searchObjects, Boolean gridView){
		mContext = c;
		mSearchObjects = searchObjects;
		mGridView = gridView;
	}
	
	// Get the total amount of items in this adapter
	public int getCount() {
		return mSearchObjects.size();
	}
	
	// Get exact item of this adapter in a specific position
	public Object getItem(int position) {
		return mSearchObjects.get(position);
	}
	
	// Get the exact id of this adapter in a specific position
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable if the list changes.
		return position;
	}
	// This method is essential to build the views
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchObjectView btn;
		// If the in-parameter convertView (view object) is empty => create new then return it
		if(convertView == null){
			btn = new SearchObjectView(mContext, mSearchObjects.get(position));
		} else {
		// if view object not empty => build new view from already existing object
			btn = (SearchObjectView) convertView;
			final int image = mSearchObjects.get(position).getImage();
				btn.setImage(image);
			final String text = mSearchObjects.get(position).getText();
				btn.setText(text);
			final String query = mSearchObjects.get(position).getQuery();
				btn.setQuery(query);
		}
		return btn;
	}
	
	// Embedded class to build a single view object.
	public class SearchObjectView extends LinearLayout {
		private ImageView mImg;
		private TextView mText;
		private ImageView mArrow;
		
		public SearchObjectView(Context context, SearchObject o) {
			super(context);
			mImg = new ImageView(context);
			mText = new TextView(context);
			mArrow = new ImageView(context);
			
			mText.setGravity(android.view.Gravity.CENTER);
			
			final int img = o.getImage();
				mImg.setImageResource(img);
			final String event = o.getText();
				mText.setText(event);
				mText.setTextColor(Color.BLACK);
			final String query = o.getQuery();
				// The query travels as the text view's tag. getQuery reads it back at click time,
				// so it must always be set.
				mText.setTag(query);
			
			final LinearLayout holder = new LinearLayout(context);
			final LinearLayout searchButton = new LinearLayout(context);
			
			// Used when list view
			final LinearLayout imageContainer = new LinearLayout(context);
			final LinearLayout textContainer = new LinearLayout(context);
			final LinearLayout arrowContainer = new LinearLayout(context);
			
			// The theme flag is read only at construction. Recycled views keep the colours they
			// were built with.
			final boolean isLight = ActionBarTabsPager.isLight;
			float dip1 = 0;
			int size1 = 0;
			
			// If grid view
			if(mGridView){
				mText.setTextColor(Color.BLACK);
				
				// Holder layout
				Layout.WidthFill_HeightWrap.applyTableRowParams(holder);
				holder.setGravity(android.view.Gravity.CENTER);
				
				// Action button layout
				Layout.WidthFill_HeightWrap.applyTableRowParams(searchButton);
				searchButton.setBackgroundResource(R.drawable.border_search);
				searchButton.setGravity(android.view.Gravity.CENTER);
				searchButton.setOrientation(LinearLayout.VERTICAL);
				
				// Set dimensions
				DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
				dip1= 90f;
				// Converts dp to pixels with rounding. For example, 90 dp at density 1.5 gives
				// 135.5, which becomes 135 px.
				size1 = (int)(dip1 * metrics.density + 0.5f);
				
				searchButton.setMinimumWidth(size1);
				searchButton.setMinimumHeight(size1);
				
				// Build entire grid view button
				searchButton.addView(mImg);
				searchButton.addView(mText);
				} else { // If listview button (not grid)
				if(isLight) {
					mText.setTextColor(Color.BLACK);
					holder.setBackgroundColor(Color.WHITE);
					mArrow.setImageResource(R.drawable.arrow_dark_right);
				} else {
					mText.setTextColor(Color.WHITE);
					holder.setBackgroundColor(Color.BLACK);
					mArrow.setImageResource(R.drawable.arrow_light_right);
				}
				
				// Holder layout
				Layout.WidthFill_HeightWrap.applyTableRowParams(holder);
				holder.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
				
				// Button - Main layout
				Layout.WidthFill_HeightWrap.applyTableRowParams(searchButton);
				searchButton.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
				searchButton.setOrientation(LinearLayout.HORIZONTAL);
				
				// Set dimenisions
				DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
				dip1 = 100f;
				// 100 dp at density 2.0 gives 200 px, used as the minimum width of the image and
				// text containers.
				size1 = (int)(dip1 * metrics.density + 0.5f);
				mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				
				// Image container
				Layout.WidthWrap_HeightWrap.applyTableRowParams(imageContainer);
				imageContainer.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
				imageContainer.setMinimumWidth(size1);
				// This padding is in raw pixels, not scaled by density.
				imageContainer.setPadding(20, 2, 0, 2);
				
				// Text container
				Layout.WidthWrap_HeightWrap.applyTableRowParams(textContainer);
				textContainer.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
				textContainer.setMinimumWidth(size1);
				
				// Arrow container
				Layout.WidthFill_HeightWrap.applyTableRowParams(arrowContainer);
				arrowContainer.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
				
				// Insert actual content into containers
				size1 = (int)(60f * metrics.density + 0.5f);
				mImg.setMaxWidth(size1);
				mImg.setAdjustViewBounds(true);
				
				imageContainer.addView(mImg);
				textContainer.addView(mText);
				arrowContainer.addView(mArrow);
				
				// Insert containers into button layout
				searchButton.addView(imageContainer);
				searchButton.addView(textContainer);
				searchButton.addView(arrowContainer);
			}
			
			// Make the button clickable and give it on touch listener
			// Retrieve the button background resources and apply them when touched
	    	searchButton.setClickable(true);
	    	// The listener receives both holder and button so it can swap their backgrounds on
	    	// touch.
	    	searchButton.setOnTouchListener(Utils.GetButtonOnTouchListener(mGridView, isLight, holder, searchButton));
			
	    	// Apply onClickListener that starts DealsList_Activity with this search's text and query
	    	searchButton.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
					Intent i = new Intent(v.getContext(),DealsList_Activity.class);																
					// Text and query are read when clicked, so values rebound through setImage,
					// setText and setQuery in getView are the ones sent.
					i.putExtra("searchitem", getText());
					i.putExtra("search", getQuery());
					i.putExtra("searchmodus", "2");
					i.putExtra("type", "search");
					SearchButtonAdapter.this.mContext.startActivity(i);
					
	    		}
	    	});
	    	
	    	// Add searchButton layout insert into holder and add the holder to the main layout
	    	holder.addView(searchButton);
	    	// The holder is this view's only direct child.
	    	addView(holder);
		}
		
		// Application getters and setters
		// + Useful methods
		public String getText() {
			return mText.getText().toString();
		}
		
		public String getQuery() {
			return mText.getTag().toString();
		}
		
		public void setImage(int i) {
			mImg.setImageResource(i);
		}
		
		public void setText(String s) {
			mText.setText(s);
		}
		
		public void setQuery(String q) {
			mText.setTag(q);
		}
	}
}
