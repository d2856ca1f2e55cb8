/*
 * Lists stores as rows with a logo and an on/off switch image, and writes each flip straight to
 * the database. getView builds a row and sends both a row tap and a switch tap to ToggleSwitcher.
 * ToggleSwitcher reads the switch tag to decide the direction, then updates DBAdapter, the
 * StoreObject and the image, and in selection mode records the change in the static sets of
 * Settings_Select_Stores_Activity. mGoogleImagesStores chooses which flag a row controls: the
 * show-images setting when true, the store selection when false. Turning a store on in selection
 * mode may open DownloadGoogleImages, which saves the show-images setting only when its button is
 * pressed.
 */
package nl.cylatro.SuperDeals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class StoreAdapter extends ArrayAdapter<StoreObject> {
	
    private Context mContext;
	private ArrayList<StoreObject> mItems;
	private boolean mGoogleImagesStores;
	private int mXmlId;
    /**
     * HTML snippet with one font color per letter, appended to the search_via label of the first
     * radio button in DownloadGoogleImages.
     */
    private String google = "<font color=#81adff>G</font><font color=#ff6550>o</font><font color=#fffc00>o</font><font color=#91b6ff>g</font><font color=#b9ffbc>l</font><font color=#ff8575>e</font>";

	public StoreAdapter(Context context, int textViewResourceId, ArrayList<StoreObject> items, Activity activity, boolean googleImagesStores) {
		super(context, textViewResourceId, items);
		this.mContext = context;
		this.mItems = items;				
		// Layout resource inflated for every row; getView looks up img, tv and switchOnOff inside
		// it.
		this.mXmlId = textViewResourceId;
		this.mGoogleImagesStores = googleImagesStores;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row, so the tag, image, id and listeners set below never
        // carry over from an earlier row.
        v = vi.inflate(mXmlId, null);

        final StoreObject mo = mItems.get(position);
        if (mo != null) {
        	final ImageView img = (ImageView) v.findViewById(R.id.img);
        	TextView text = (TextView) v.findViewById(R.id.tv);        	
        	final ImageView switchOnOff = (ImageView) v.findViewById(R.id.switchOnOff);
        	// One DBAdapter per row, shared by both click listeners; ToggleSwitcher opens and
        	// closes it around each flip.
        	final DBAdapter db = new DBAdapter(getContext());
        	
        	v.setOnClickListener(new OnClickListener() {			
        		@Override
        		public void onClick(View v) {
            		ToggleSwitcher(switchOnOff, db, mo);                    														
        		}
        	});
        	
        	if (text != null) 
        	{
        		if (mo.getStoreName() != null)
        		{        			        			
        			if(ActionBarTabsPager.isLight)
        			{
	        			text.setTextColor(Color.BLACK);
	        			v.setBackgroundColor(Color.WHITE);
        			}
        			else
        			{
        				text.setTextColor(Color.WHITE);
        				v.setBackgroundColor(Color.BLACK);
        			}
        			
	        		// The logo is set only when the row has a tv view and the store has a name;
	        		// otherwise img keeps the layout's default.
	        		img.setImageResource(Utils.GetLogo_64_Settings(mo.getId()));
        		}
        	}
        	
            if(switchOnOff != null) 
            {      
            	// ToggleSwitcher reads the tag, not the image. A flag value other than 0 or 1
            	// leaves the tag null, so a later tap throws inside ToggleSwitcher's try, which
            	// returns having changed nothing but mStoresUpdate.
            	if(mGoogleImagesStores)
            	{
            		if(mo.getShowImages() == 1)
            		{
  					   switchOnOff.setTag("on");
  					   switchOnOff.setImageResource(R.drawable.button_aan);                           					   
            		}
            		else if(mo.getShowImages() == 0)
            		{
  					   switchOnOff.setTag("off");
  					   switchOnOff.setImageResource(R.drawable.button_uit);
            		}
            	}            		
            	else
            	{
                	if(mo.getIsSelected() == 1)
                	{
      					   switchOnOff.setTag("on");
      					   switchOnOff.setImageResource(R.drawable.button_aan);                           					   
                	}
                	else if(mo.getIsSelected() == 0)
                	{
      					   switchOnOff.setTag("off");
      					   switchOnOff.setImageResource(R.drawable.button_uit);
                	}
            	}
            	
                // Position 0 gives id 1, so every switch in the list gets a distinct nonzero id.
                switchOnOff.setId(position+1);
            	switchOnOff.setOnClickListener(new OnClickListener() {			
            		@Override
            		public void onClick(View v) {
	                		ToggleSwitcher(switchOnOff, db, mo);                    
            		}
            	});        	                        
            }  
            
        }
        return v;

    }

	/**
	 * The direction comes from the switch tag, not from the store object. "off" turns the store on
	 * and any other tag turns it off. The change goes to the database, the store object, the
	 * switch image and, for a selection, the static on/off sets of
	 * Settings_Select_Stores_Activity.
	 */
	private void ToggleSwitcher(final ImageView switchOnOff, DBAdapter db, final StoreObject mo) {
		
		// Set before the try, so it is true even when the update below fails.
		ActionBarTabsPager.mStoresUpdate = true;
		
		try
		{
			int store_id = mo.getId();
			
			db.open();
			
			// Example: a switch tagged "off" for store 5 in selection mode calls UpdateStore(5,
			// true), sets isSelected to 1, shows button_aan and retags the switch "on".
			if (switchOnOff.getTag().equals("off"))
			{
				if(mGoogleImagesStores) {
					db.UpdateShowImagesSetting(store_id, true);
					mo.setShowImages(1);
				} else {
					db.UpdateStore(store_id, true);
					mo.setIsSelected(1);
				}
				
				switchOnOff.setImageResource(R.drawable.button_aan);
				switchOnOff.setTag("on");
				
				// The image-source dialog is offered only when a store is selected in normal mode
				// and Utils.IsGoogleUsed is true for it. Only selections are recorded.
				if(!mGoogleImagesStores) {
					if(Utils.IsGoogleUsed(store_id))						
						DownloadGoogleImages(mo.getId());
					Settings_Select_Stores_Activity.mStoresOn.add(store_id);
				}
			}
			else
			{
				if(mGoogleImagesStores) {
					db.UpdateShowImagesSetting(store_id, false);
					mo.setShowImages(0);
				} else {
					db.UpdateStore(store_id, false);
					mo.setIsSelected(0);
				}
				
				switchOnOff.setImageResource(R.drawable.button_uit);
				switchOnOff.setTag("off");
					
				// A store switched on earlier is just dropped from mStoresOn. Only a store that
				// was not there is recorded in mStoresOff. Images mode records nothing.
				if (!mGoogleImagesStores) {
					if (Settings_Select_Stores_Activity.mStoresOn.contains(store_id))
					{								
						// removeAll with a one-element list drops every copy of store_id from
						// mStoresOn, not just the first.
						ArrayList<Integer> currentStoreId = new ArrayList<Integer>();
						currentStoreId.add(store_id);
						Settings_Select_Stores_Activity.mStoresOn.removeAll(currentStoreId);
					}
					else
					{
						Settings_Select_Stores_Activity.mStoresOff.add(store_id);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A failure ends the toggle. Steps already done (database, object, image) stay as they
			// are, and finally still closes db.
			return;
		}
		finally
		{
			db.close();
		}
	} 
	
    /**
     * Shows a cancelable dialog with two radio choices for the show-images setting of store_id,
     * preselected from the database. The choice is saved only when OptionButton is pressed, and
     * this method returns as soon as the dialog is shown.
     */
    public void DownloadGoogleImages(final int store_id) {
    	
    	final Dialog dialog = new Dialog(mContext);
		
        dialog.setContentView(R.layout.optiondialog);
        dialog.setTitle(mContext.getString(R.string.search_images));
        dialog.setCancelable(true);
        
        final DBAdapter db = new DBAdapter(mContext);
        Cursor c = null;
        
        TextView tv = (TextView)dialog.findViewById(R.id.OptionTextView);          
        final RadioButton radio_one = (RadioButton) dialog.findViewById(R.id.radio_one);
        final RadioButton radio_two = (RadioButton) dialog.findViewById(R.id.radio_two);
                
        tv.setText(mContext.getString(R.string.search_images_description));
        radio_one.setText(Html.fromHtml(mContext.getString(R.string.search_via) + " " + google));
        radio_two.setText(mContext.getString(R.string.no_images));
        
        try
        {  
	        db.open();
	        
	        c = db.getShowImagesSetting(c, store_id);
	        
	        // Column 2 of the cursor holds the setting, and any value above 0 preselects
	        // radio_one. If reading fails, neither radio is checked.
	        boolean showImages = (c.getInt(2) > 0);
	        	        
	        if (showImages){
	        	radio_one.setChecked(true);
	        } else if (!showImages){
	        	radio_two.setChecked(true);   
	        }
      
        }
        catch(Exception e)
        {  
        }
        finally
        {
        	try{ if(c != null) c.close(); } catch (Exception e) {}
        	db.close();
        }
        
		Button btn;
		btn = (Button) dialog.findViewById(R.id.OptionButton);
		
        btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
            {                	
                	// If neither radio is checked, nothing is written and the dialog just closes.
                	// The same db object is opened again here after the finally above closed it.
                	if(radio_one.isChecked())
                	{
                		try
                		{
                			db.open();
                        	db.UpdateShowImagesSetting(store_id, true);
                		}
                		catch (Exception e)
                		{
                		}
                		finally 
                		{
                			db.close();
                		}                   		
                	}            	
                	else if (radio_two.isChecked())
                	{            		
                		try
                		{
    	                	db.open();
    	                	db.UpdateShowImagesSetting(store_id, false);
                		}
                		catch (Exception e)
                		{
                		}
                		finally 
                		{
                			db.close();
                		}         			
                	}
                	
                	
               try{ dialog.dismiss(); } catch (Exception e) {}
            }
		});
		dialog.show();
    }		
}
