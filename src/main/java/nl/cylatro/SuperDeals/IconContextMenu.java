/*
 * addItem appends to three index-aligned lists (titles, icons and action ids), and createMenu
 * builds an AlertDialog whose adapter reads those lists by position. A click looks up the action
 * id at the clicked index and passes it to the listener, while a cancel only removes the dialog.
 */
package nl.cylatro.SuperDeals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog that lists its items with an icon and a title. A click hands the item's action id to
 * the listener. The dialog is removed from its activity when it closes, so showDialog builds it
 * afresh the next time.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private final Activity parentActivity;
	private final int dialogId;
	/**
	 * Kept the same length as icons and actions by addItem. Index i in each list belongs to the
	 * same item, which the adapter and the click handler rely on.
	 */
	private final ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
	private final ArrayList<Drawable> icons = new ArrayList<Drawable>();
	private final ArrayList<Integer> actions = new ArrayList<Integer>();
	private IconContextMenuOnClickListener clickHandler;

	public IconContextMenu(Activity parent, int id) {
		this.parentActivity = parent;
		this.dialogId = id;
	}

	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
		titles.add(title);
		// The drawable is resolved when the item is added, not when its row is shown.
		icons.add(res.getDrawable(imageResourceId));
		actions.add(actionTag);
	}

	public void addItem(Resources res, int textResourceId, int imageResourceId, int actionTag) {
		addItem(res, res.getString(textResourceId), imageResourceId, actionTag);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	public int getItemsCount() {
		return actions.size();
	}

	public AlertDialog createMenu(String menuTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		builder.setAdapter(new IconMenuAdapter(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is removed before the listener runs, so a listener that shows the
				// same dialog id again gets a newly built dialog.
				cleanup();
				if (clickHandler != null) {
					// which is the row position. For example, the second item added gives which 1,
					// and actions.get(1), its action tag, is passed on.
					clickHandler.onClick(actions.get(which));
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cleanup();
			}
		});
		return builder.create();
	}

	private void cleanup() {
		parentActivity.removeDialog(dialogId);
	}

	private class IconMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return actions.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The action tag serves as the row id, so it matches what the click listener receives.
			return actions.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call builds a new row; convertView is not reused. The padding and drawable gap
			// are 15 pixels and the text is 18 sp.
			TextView textView = new TextView(parentActivity);
			textView.setText(titles.get(position));
			textView.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
			textView.setCompoundDrawablePadding(15);
			textView.setPadding(15, 15, 15, 15);
			textView.setTextSize(18);
			return textView;
		}
	}
}
