/*
 * Backs the inbox list with the activity's static notifList and shows it in reverse order, so the
 * last stored notification appears at the top. Recycled NotificationItemView rows are reused by
 * overwriting their three texts.
 */
package com.ralnevan.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class InboxAdapter extends BaseAdapter {
    private Context context;
    private RichNotificationInboxActivity activity;

    public InboxAdapter(final RichNotificationInboxActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return RichNotificationInboxActivity.notifList.size();
    }

    @Override
    public final Object getItem(final int position) {
        // Gives no item object; getView reads the row data straight from notifList.
        return null;
    }

    @Override
    public final long getItemId(final int i) {
        return i;
    }

    // Create a View to display the data at specified position
    // in collection, newest entry first.
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
    	NotificationItemView vi = null;
    	int listLength = RichNotificationInboxActivity.notifList.size();
        // Reversed index: with 5 entries, position 0 reads index 4 and position 4 reads index 0.
        RichNotification notif = RichNotificationInboxActivity.notifList.get(listLength - position - 1);
        if (convertView == null) {
            vi = new NotificationItemView(this.activity, this.context,
            		notif.getSubject(), notif.getContent(),  notif.getDate());
        } else {
            // The cast assumes that any recycled view is a NotificationItemView made earlier by
            // this adapter; any other view type makes it throw.
            vi = (NotificationItemView) convertView;
            vi.setSubject(notif.getSubject());
            vi.setContent(notif.getContent());
            vi.setDate(notif.getDate());
        }
        return vi;
    }
}
