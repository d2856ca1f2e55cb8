/*
 * Backs a grid or a list of the selected stores, with one tappable button per store that opens
 * DealsList_Activity for it. getView wraps each SelectedStoreObject in a new
 * SelectedStoreObjectView, which builds nested LinearLayouts in code. Grid mode gives a centered
 * logo above the name; list mode gives a logo, name and arrow row themed by
 * ActionBarTabsPager.isLight. The view keeps the store id in the name TextView's tag and the image
 * resource id in the logo's tag, and its getters and setters read and write those tags.
 */
package nl.cylatro.SuperDeals;

import static nl.cylatro.SuperDeals.LayoutUtils.Layout.WidthFill_HeightWrap;
import static nl.cylatro.SuperDeals.LayoutUtils.Layout.WidthWrap_HeightWrap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StoreButtonAdapter extends BaseAdapter {
    private Context mContext;
	private ArrayList<SelectedStoreObject> mSelectedStoreObjects = new ArrayList<SelectedStoreObject>();
	/**
	 * True for the grid design, false for the list design; the same value applies to every view
	 * this adapter makes.
	 */
	private boolean mGridView;

    public StoreButtonAdapter(Context c, ArrayList<SelectedStoreObject> selectedStoreObjects, Boolean gridview) {
        mContext = c;
        mSelectedStoreObjects = selectedStoreObjects;
        mGridView = gridview;
    }

    @Override
	public int getCount() {
		return mSelectedStoreObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mSelectedStoreObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id; it is not the store id.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// Builds a new view on each call without using convertView, so each view shows its current
		// item.
		SelectedStoreObjectView ssov = new SelectedStoreObjectView(mContext, mSelectedStoreObjects.get(position)) ;
		
        return ssov;        
    }
    
    /**
     * Nesting: this view holds field, and field holds button; in list mode button holds three
     * containers, for the logo, the name and the arrow.
     */
    public class SelectedStoreObjectView extends LinearLayout {

		private ImageView mImg;
		private TextView mText;
		private ImageView mArrow;
		
        public SelectedStoreObjectView(Context context, SelectedStoreObject sso) {
            super(context);

            mImg = new ImageView(context);
        	mText = new TextView(context);
        	mArrow = new ImageView(context);
        	mText.setGravity(Gravity.CENTER);
        	
            int img = sso.getImage();
            mImg.setImageResource(img);
            // Raw pixel caps for the logo; list mode later replaces the width cap with a
            // density-based one.
            mImg.setMaxWidth(90);
            mImg.setMaxHeight(90);
            
            int storeId = sso.getId();            
            
            mText.setText(Utils.GetStoreName(storeId));
             
            mImg.setTag(img);
            // Stored as an Integer tag; getStoreId reads it back through toString and parseInt.
            mText.setTag(sso.getId());
            
            final LinearLayout field = new LinearLayout(context);
            LinearLayout button = new LinearLayout(context);
            LinearLayout imageContainer = new LinearLayout(context);
            LinearLayout textContainer = new LinearLayout(context);
            LinearLayout arrowContainer = new LinearLayout(context);
            
            final boolean isLight = ActionBarTabsPager.isLight;
            
            if (mGridView)
            {            	
                // Grid design                
                mText.setTextColor(Color.BLACK);
                
                WidthFill_HeightWrap.applyTableRowParams(field);
                field.setGravity(Gravity.CENTER);
                
                WidthFill_HeightWrap.applyTableRowParams(button);
                button.setBackgroundResource(R.drawable.border_search);
                button.setGravity(Gravity.CENTER);
                button.setOrientation(LinearLayout.VERTICAL);
                
                final float scale = this.getContext().getResources().getDisplayMetrics().density;
                // Converts 90 dp to pixels with rounding: at density 1.5, 90 * 1.5 + 0.5 = 135.5,
                // cast to 135. This matches the 90 dp column width Stores_Fragment sets on the
                // grid.
                int px = (int) (90 * scale + 0.5f);                                               
                button.setMinimumWidth(px);
                button.setMinimumHeight(px);
                
                button.addView(mImg);
                button.addView(mText);
            }
            else 
            {
            	// List design
                
                if (isLight)
                {
                	mText.setTextColor(Color.BLACK);
                	field.setBackgroundColor(Color.WHITE);
                	mArrow.setImageResource(R.drawable.arrow_dark_right);
                }
                else
                {
                	mText.setTextColor(Color.WHITE);
                	field.setBackgroundColor(Color.BLACK);
                	mArrow.setImageResource(R.drawable.arrow_light_right);
                }
                
                WidthFill_HeightWrap.applyTableRowParams(field);
                field.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);                
                
                WidthFill_HeightWrap.applyTableRowParams(button);                
                button.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                button.setOrientation(LinearLayout.HORIZONTAL);                                
                
                final float scale = this.getContext().getResources().getDisplayMetrics().density;
                // 100 dp, the minimum width of the logo and name containers; at density 2.0 this
                // is 200 px.
                int px = (int) (100 * scale + 0.5f);                                               
                
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
               
                WidthWrap_HeightWrap.applyTableRowParams(imageContainer);
                imageContainer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                imageContainer.setMinimumWidth(px);
                imageContainer.setPadding(20, 2, 0, 2);
                
                WidthWrap_HeightWrap.applyTableRowParams(textContainer);
                textContainer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                textContainer.setMinimumWidth(px);
                
                WidthFill_HeightWrap.applyTableRowParams(arrowContainer);                
                arrowContainer.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

                // Reuses px for a 60 dp cap on the logo width; at density 2.0 it becomes 120 px.
                px = (int) (60 * scale + 0.5f);
                mImg.setMaxWidth(px);
                mImg.setAdjustViewBounds(true);
                                
                imageContainer.addView(mImg);
                textContainer.addView(mText);
                arrowContainer.addView(mArrow);
                
                button.addView(imageContainer);
                button.addView(textContainer);
                button.addView(arrowContainer);     
            }
            
            button.setClickable(true);

            // Utils builds the press feedback from the mode, the theme and both layouts.
            button.setOnTouchListener(Utils.GetButtonOnTouchListener(mGridView, isLight, field, button));
            
            button.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) 
                {
    				
    				Intent intent = new Intent(v.getContext(), DealsList_Activity.class);					
    				// Reads the store id from the tag at tap time, so a later setStoreId changes
    				// which store opens.
    				intent.putExtra("store_id", getStoreId());	
					intent.putExtra("type", "store");
					mContext.startActivity(intent);											
    			};
    		});                        
            
            field.addView(button);
            
            this.addView(field);
        }
        
		public String getImage() {
			// Returns the image resource id as text, taken from the tag set in the constructor or
			// in setImage.
			return mImg.getTag().toString();
		}

		public String getText() {
			return mText.getText().toString();
		}
		
		public int getStoreId() {
			return Integer.parseInt(mText.getTag().toString());
		}

		public void setImage(int img) {
			mImg.setTag(img);
			mImg.setImageResource(img);
		}

		public void setText(String text) {
			// Changes only the visible name; the store id in the tag stays the same.
			mText.setText(text);
		}
		
		public void setStoreId(int id) {
			mText.setTag(id);
		}	
		
    }
}
