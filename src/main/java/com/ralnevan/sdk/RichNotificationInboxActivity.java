/*
 * Lists delivered notifications on an inbox screen. onCreate records an NRIC stat and starts an
 * InboxLoader with a URL asking the details endpoint for all notifications, pending ones included.
 * Static helpers turn server JSON into a message array and store each message in the local
 * database, and getAllNotifs rebuilds the static notifList from that database with formatted dates
 * and shortened plain-text content. List clicks and the Delete context item map a row position
 * onto notifList counting from its end, then either open the details screen by local id or delete
 * the entry from both the database and the list.
 */
package com.ralnevan.sdk;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that displays all delivered notifications.
 */
public class RichNotificationInboxActivity extends ListActivity {

    NotificationDatabase notifDb = new NotificationDatabase(RichNotificationInboxActivity.this);
    
    Context context = this;
    
    TextView headerView;
    
    /* Adapter for the listView for InboxActivity */
    InboxAdapter adapter;
    
    /**
     * Static, so the list is shared by every inbox instance in the process and outlives the
     * activity; getAllNotifs clears and refills it, and the click and delete handlers index into
     * it.
     */
    static List<RichNotification> notifList = new LinkedList<RichNotification>();
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        StatsManager.recordStat(RichNotificationInboxActivity.this, "NRIC", null);
        
        // Called before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        InboxLoader loader = new InboxLoader(RichNotificationInboxActivity.this, buildRNUrl());
        loader.execute();
    }

    /* Builds the URL that lists all notifications, including pending ones */
    public String buildRNUrl() {
        // Same endpoint as the details screen, but with no mid and with includePending=TRUE.
        String listRNUrl = "https://api.push-notify.example/1.2/rn/details?appKey="
                + RalnevanPreferences.getAppKey(context)
                + "&includePending=TRUE&deviceToken=" + RalnevanPreferences.getInstallationId(context);
        return listRNUrl;
    }

    public TextView buildHeaderView(Context context) {
        TextView topLabel = new TextView(context);
        topLabel.setHeight(RichNotificationDetailsActivity.dpToPx(context, 55));
        topLabel.setBackgroundColor(Color.LTGRAY);
        topLabel.setText("Notification Inbox");
        topLabel.setTextColor(Color.BLACK);
        topLabel.setTextSize(18);
        topLabel.setGravity(Gravity.CENTER);
        topLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        return topLabel;
    }
    
	public void getAllNotifs() {
        notifDb.open();
        
        Cursor allNotifs = notifDb.getAllNotifications();

        notifList.clear();
        
        allNotifs.moveToFirst();
        while(allNotifs.isAfterLast() == false) {
        	
        	// Stored dates are parsed as UTC; the output shows full month name, day and year in
        	// the device's default time zone, so the shown day can differ from the UTC day.
        	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
        	formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        	DateFormat outputFormatter = new SimpleDateFormat("MMMMMMMMM d, yyyy");
        	
        	String sentDate;
        	
        	try {
        		Logger.debug();
        		sentDate = outputFormatter.format(formatter.parse(allNotifs.getString(5)));
        	} catch (ParseException pe) {
        		Logger.exception();
        		// An unparseable stored date is replaced by the current date rather than dropping
        		// the row.
        		sentDate = outputFormatter.format(new Date());
        	}

        	// Tags are removed before measuring: content longer than 128 characters keeps its
        	// first 125 plus ..., so 200 characters become exactly 128, while 128 or fewer stay as
        	// they are.
        	String strippedContent = allNotifs.getString(4).replaceAll("\\<[^>]*>","");         	
        	
        	// Columns 1 to 9 go into the same constructor slots as in the details screen, with
        	// content and date replaced by their display forms.
        	notifList.add(new RichNotification("1.0", allNotifs.getString(1), allNotifs.getString(2),
        			allNotifs.getString(3), 
        			 strippedContent.length() > 128 ? strippedContent.substring(0, 125) + "...": strippedContent,

                     sentDate, allNotifs.getString(6), allNotifs.getString(7), allNotifs.getString(8), allNotifs.getString(9)));
            allNotifs.moveToNext();
        }
        
        allNotifs.close();
        
        notifDb.close();
        
	}

    /* Stores the received messages in the local DB */
    static void saveNotifications(RichNotificationInboxActivity activity, JSONArray messages) {
        activity.notifDb.open();
        // Each message is inserted on its own; one without mid throws JSONException and is logged
        // and skipped while the rest are still stored, all within a single open and close.
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject message = messages.getJSONObject(i);
                activity.notifDb.insertNotification(
                        message.has("actionData") ? message.getString("actionData") : null,
                        message.has("actionLabel") ? message.getString("actionLabel") : null,
                        message.has("actionType") ? message.getString("actionType") : null,
                        message.has("content") ? message.getString("content") : "",
                        message.has("date") ? message.getString("date") : "",
                        message.has("subject") ? message.getString("subject") : "",
                        message.has("ruleLat") ? message.getString("ruleLat") : null,
                        message.has("ruleLon") ? message.getString("ruleLon") : null,
                        message.getString("mid"));
            } catch (JSONException ex) {
                Logger.error();
            }
        }
        activity.notifDb.close();
    }
    
    public static JSONArray getRNMsgFromJson(String jsonMessageFeed) {
        JSONArray jRNArray = null;

        try {
            JSONObject rnResponse = new JSONObject(jsonMessageFeed);
            // The messages key is checked first, so response is read only when messages exists; a
            // missing response or any parse error is logged and gives null, as does a response
            // other than SUCCESS in any letter case.
            if (rnResponse.has("messages")
                    && rnResponse.getString("response").equalsIgnoreCase("SUCCESS")) {

                // A single message object is wrapped into a one-element array, so callers get an
                // array in both cases.
                if (rnResponse.get("messages") instanceof JSONArray) {
                    jRNArray = rnResponse.getJSONArray("messages");
                } else {
                    jRNArray = new JSONArray();
                    jRNArray.put(rnResponse.getJSONObject("messages"));
                }
            }
        } catch (JSONException ex) {
            Logger.exception();
        }
        return jRNArray;
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle("Menu");
	    // The item id is the clicked view's id, and the selection is recognized by its Delete
	    // title.
	    menu.add(0, v.getId(), 0, "Delete");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    boolean result = true;

	    if (item.getTitle() == "Delete") {
	        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
	        
	        // Position 0 is skipped; other positions map from the end of notifList, so with 5
	        // entries position 1 is index 4 and position 5 is index 0.
	        if (position > 0) {
	        	
	        	int actualPos = RichNotificationInboxActivity.notifList.size() - position;
	        	
	        	RichNotification msgToDel = RichNotificationInboxActivity.notifList.get(actualPos);
	        	notifDb.open();
	        	// The entry is deleted from the database by mid before it is removed from the
	        	// in-memory list, and the views are then redrawn from the shorter list.
	        	notifDb.deleteNotification(msgToDel.getMid());
	        	notifDb.close();
                
	        	notifList.remove(actualPos);
                
                StatsManager.recordStat(RichNotificationInboxActivity.this, "NRIC", msgToDel.getMid());
                getListView().invalidateViews();
                
            }
	    } else {
	        result = false;
	    }
	    // Returns true for any Delete selection, position 0 included, and false for every other
	    // item.
	    return result;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		if (position > 0) {
			super.onListItemClick(l, v, position, id);
            
            // Uses the same end-relative mapping as delete, so a row opens the same notification
            // that deleting it would remove.
            int actualPos = RichNotificationInboxActivity.notifList.size() - position;
            
            RichNotification rn = RichNotificationInboxActivity.notifList.get(actualPos);
            
            Intent showNotifDetailsIntent = new Intent(context,
                    RichNotificationDetailsActivity.class);
            
            // RN_MID makes the details screen load the notification from the local database
            // instead of the server.
            showNotifDetailsIntent.putExtra("RN_MID", rn.getMid());

            showNotifDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(showNotifDetailsIntent);
        }
	}
}
