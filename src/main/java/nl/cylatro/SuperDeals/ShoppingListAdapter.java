/*
 * Adapts a list of ShoppingListObject items into rows: getView inflates the row layout given to
 * the constructor, then fills the image and name views from the item at that position.
 */
package nl.cylatro.SuperDeals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ShoppingListAdapter extends ArrayAdapter<ShoppingListObject> {
	 
	private Context mContext;
	private int mXmlId;
	private ArrayList<ShoppingListObject> mItems;
	
	public ShoppingListAdapter(Context context, int rowLayoutResourceId,
			ArrayList<ShoppingListObject> items) {
		super(context, rowLayoutResourceId, items);
		this.mContext = context;
		this.mItems = items;
		this.mXmlId = rowLayoutResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater =
	        (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 
		// A fresh row is inflated on every call and convertView is not reused. With a null parent,
		// the root's layout parameters from XML are not applied.
		View v = inflater.inflate(mXmlId, null);
	 
		// object item based on the position
		ShoppingListObject listObject = mItems.get(position);
	 
		if (listObject != null) {
	 
			ImageView img = (ImageView) v.findViewById(R.id.shoppinglist_img);
			TextView text = (TextView) v.findViewById(R.id.shoppinglist_name);
			
			// The row's view id is set to the list id, so code holding the row can read which list
			// it shows through getId().
			v.setId(listObject.getListId());
			
			// set the image and then the text (list name)
			img.setImageResource(listObject.getResourceId());
			
			if (text != null && listObject.getListName() != null) {
				text.setText(listObject.getListName());
			}
		}
	 
	return v;
	}
}
