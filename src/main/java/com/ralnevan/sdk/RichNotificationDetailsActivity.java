/*
 * Shows one rich notification on a screen built entirely in code. onCreate takes the notification
 * from the local database when an RN_MID extra names it; otherwise it hands a details request URL
 * built from RN_ID to NotificationDetailsLoader. buildDetailsView lays out a top bar with a title,
 * a share button and an optional map button, a WebView with subject and content, and an optional
 * action button bar, passing this activity and the notification to each click listener. Static
 * helpers parse the server JSON, store a notification, start calls, maps, URLs and broadcasts,
 * convert dp to pixels and strip HTML tags.
 */
package com.ralnevan.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Activity that displays the RICH Notification details, has these components.
 * 
 * <ul>
 * <li> A Label on the top with Title 'Notification Details'
 * <li> Share Button on the top
 * <li> Optional map button on the top (enabled if a rule location is present)
 * <li> Notification Subject/Content shown in a webview
 * <li> Optional Action button (enabled if 'call to action' info is present) on the bottom/below webview.
 * </ul>
 */
public class RichNotificationDetailsActivity extends Activity {
	
	Context context = this;
	
	/*
	 * Loads Notification Details from the local DB based on RN_MID,
	 * otherwise from the server based on RN_ID.
	 */
	
	NotificationDatabase notifDb;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The database helper is created first so it exists for the local branch below and for
    	// saveNotification.
    	notifDb = new NotificationDatabase(RichNotificationDetailsActivity.this);
    	
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent(); 

            // requestWindowFeature has to run before setContentView, so it comes before either
            // branch can build content.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            if (intent.hasExtra("RN_MID")) {

                notifDb.open();
                
                String mid = intent.getStringExtra("RN_MID");
                
                Cursor notif = notifDb.getNotification(mid);
                
                // Columns 1 to 9 fill the slots that parseRichNotif fills from actionData through
                // mid, with the version fixed to 1.0; column 0 is not read.
                RichNotification rn = new RichNotification("1.0", notif.getString(1), notif.getString(2), notif.getString(3), notif.getString(4), 
                        notif.getString(5), notif.getString(6), notif.getString(7), notif.getString(8), notif.getString(9));
                
                // The cursor and database are closed before the view is built, since
                // RichNotification already holds the values.
                notif.close();
                notifDb.close();
                
                StatsManager.recordStat(RichNotificationDetailsActivity.this, "NRDI", mid);
                
                setContentView(buildDetailsView(rn));

            } else {
                // Without RN_MID the details come from the server: the notification id is
                // URL-encoded, and no view is built here; the loader gets this activity and the
                // URL.
                String requestUrl = "https://api.push-notify.example/1.2/rn/details?appKey="
                        + RalnevanPreferences.getAppKey(context)
                        + "&mid=" + URLEncoder.encode(intent.getStringExtra("RN_ID"), "UTF-8")
                        + "&deviceToken=" + RalnevanPreferences.getInstallationId(context);
               
                NotificationDetailsLoader loader = new NotificationDetailsLoader(RichNotificationDetailsActivity.this, requestUrl);
                loader.execute();
            }
        } catch (Exception ex) {
            // Any failure in either branch is only logged, leaving the activity without the
            // details view.
            Logger.exception();
        }
    }

    /**
     * Builds the details view for the given notification in code.
     */
    public final View buildDetailsView(final RichNotification rn) {
        // Vertical parent: a 45 dp top bar, a web area with weight 1 filling the rest, and a 65 dp
        // action bar only when the notification is actionable.
        LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(parentLayoutParams);

        
        // ============= Top Bar Begin
        parentLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout topBar = new RelativeLayout(this);
        topBar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dpToPx(context, 45)));
        
        topBar.setBackgroundColor(Color.parseColor("#dcdcdc"));
        
        TextView topLabel = new TextView(this);
        topLabel.setText("Notification Details");
        topLabel.setTextColor(Color.BLACK);
        topLabel.setTextSize(18);
        topLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        
        // Ids 1, 2 and 3 for the label, share and map buttons, and 7 and 8 for the dividers, must
        // stay distinct within the top bar because RelativeLayout rules look views up by id.
        topLabel.setId(1);
        RelativeLayout.LayoutParams topLabelParams = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
        
        topLabelParams.setMargins(dpToPx(context, 25), dpToPx(context, 9), dpToPx(context, 5), dpToPx(context, 0));
        topLabel.setLayoutParams(topLabelParams);
        
        topBar.addView(topLabel);

        LayoutParams mainWebLayoutparams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
        RelativeLayout mainWebLayout = new RelativeLayout(context);
        mainWebLayout.setLayoutParams(mainWebLayoutparams);

        WebView webview = new WebView(this);
        webview.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        webview.getSettings().setJavaScriptEnabled(true);

        // Subject and content are inserted into the HTML unchanged, so any markup in them is
        // rendered by the WebView.
        String webData = "<div style=\"font-size: 16pt;\"><p>" + rn.getSubject()
                + "</p></div>" + "<div style=\"font-size: 10pt;\">"
                + rn.getContent() + "</div>";

        // A null base URL and an empty history URL load the string directly as UTF-8 HTML.
        webview.loadDataWithBaseURL(null, webData, "text/html", "UTF-8", "");
        mainWebLayout.addView(webview);

        // ============= Bottom Bar Begin
        RelativeLayout bottomBar = new RelativeLayout(context);
        
        // The bottom bar is always created but gets size, color and the button only when
        // actionable; the same check near the end decides whether it is added to the parent.
        if (rn.isActionable()) {
            bottomBar.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, dpToPx(context, 65)));
            bottomBar.setBackgroundColor(Color.parseColor("#9f9f9f"));

            Button actionButton = new Button(context);
            actionButton.setText(rn.getActionLabel());

            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // 60 dp side margins with FILL_PARENT width make the centered button span the bar
            // minus those margins.
            rParams.setMargins(dpToPx(context, 60), dpToPx(context, 7), dpToPx(context, 60), dpToPx(context, 5));
            actionButton.setLayoutParams(rParams);
            actionButton.setOnClickListener(new ActionClickListener(this, rn));
            
            bottomBar.addView(actionButton);
        }
       
        // ================ Share button
        ImageButton shareButton = new ImageButton(this);
        shareButton.setBackgroundResource(android.R.drawable.ic_menu_share);
        
        RelativeLayout.LayoutParams shareButtonParams;

        shareButton.setId(2);
        shareButton.setOnClickListener(new ShareClickListener(this, rn));
        shareButtonParams = new RelativeLayout.LayoutParams(dpToPx(context, 50),
                LayoutParams.FILL_PARENT);
        // ALIGN_PARENT_RIGHT is a boolean rule, so the label id passed as anchor only acts as a
        // non-zero true value and the button is pinned to the right edge.
        shareButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, topLabel.getId());
        shareButton.setLayoutParams(shareButtonParams);
        topBar.addView(shareButton);
        
        
        // The map button appears only when ruleLat is present; it sits left of the share button
        // and gets its own divider with id 7.
        if (rn.getRuleLat() != null) {
        	 ImageButton locationButton = new ImageButton(this);
        	 locationButton.setBackgroundResource(android.R.drawable.ic_menu_mapmode);
        	 
        	 locationButton.setId(3);
             RelativeLayout.LayoutParams locationButtonParams;
             locationButtonParams  = new RelativeLayout.LayoutParams(dpToPx(context, 50),
                     LayoutParams.FILL_PARENT);
             locationButtonParams.addRule(RelativeLayout.LEFT_OF, shareButton.getId());
             locationButton.setLayoutParams(locationButtonParams);
        	 locationButton.setOnClickListener(new LinkClickListener(this, rn));
        	 topBar.addView(locationButton);
        	 
        	 addDivider(this, locationButton, topBar, 7);
        }
        
        // The share divider uses id 8, distinct from the map divider's 7, so each light line
        // anchors to its own dark line.
        addDivider(this, shareButton, topBar, 8);

        
        // ==== Final Additions to the parent layout starts here
        parentLayout.addView(topBar);
        parentLayout.addView(mainWebLayout);

        if (rn.isActionable()) {
            parentLayout.addView(bottomBar);
        }
        return parentLayout;
    }
    
    /**
     * Adds a 1 dp dark line left of the button and a 1 dp light line right of that dark line,
     * forming a two-tone separator; dividerId must be unique in topBar because the light line is
     * placed relative to it.
     */
    private static void addDivider(Context context, ImageButton button, RelativeLayout topBar, int dividerId) {
    	
		RelativeLayout.LayoutParams dividerParams;
    	
    	ImageView divider = new ImageView(context);
    	
    	divider.setId(dividerId);
    	dividerParams = new RelativeLayout.LayoutParams(dpToPx(context, 1), LayoutParams.FILL_PARENT);                 
    	dividerParams.addRule(RelativeLayout.LEFT_OF, button.getId());
    	divider.setLayoutParams(dividerParams);
    	
    	divider.setBackgroundColor(Color.parseColor("#9f9f9f"));
    	topBar.addView(divider);
    	
    	RelativeLayout.LayoutParams lightDividerParams; 
    	
    	ImageView lightDivider = new ImageView(context);	
    	
    	lightDividerParams = new RelativeLayout.LayoutParams(dpToPx(context, 1), LayoutParams.FILL_PARENT);                 
    	lightDividerParams.addRule(RelativeLayout.RIGHT_OF, divider.getId());
    	lightDivider.setLayoutParams(lightDividerParams);
    	
    	lightDivider.setBackgroundColor(Color.parseColor("#EDEDED"));
    	topBar.addView(lightDivider);
	}
    
    public static RichNotification parseRichNotif(String richNotifJson) {
        RichNotification richNotif = null;
       
        try {
            // Expected shape is {"message-response": {"ver": ..., "messages": {...}}} with
            // messages as one object; text fields default to an empty string and action and rule
            // fields to null when absent.
            JSONObject locMsgResponse = new JSONObject(richNotifJson);
            locMsgResponse = locMsgResponse.getJSONObject("message-response");
            JSONObject message = locMsgResponse.getJSONObject("messages");
            
            // mid has no default: a message without it, or a response without message-response or
            // messages, throws JSONException, which is logged and makes the method return null.
            richNotif = new RichNotification(
                    locMsgResponse.has("ver") ? locMsgResponse.getString("ver") : "",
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
            Logger.exception();
        }

        return richNotif;
    }

    /* Stores the given notification in the local DB. */
    static void saveNotification(RichNotificationDetailsActivity activity, RichNotification rn) {
        // The database is opened just for this insert and closed afterwards; arguments follow the
        // actionData through mid order.
        activity.notifDb.open();
        activity.notifDb.insertNotification(rn.getActionData(), rn.getActionLabel(), rn.getActionType(),
                rn.getContent(), rn.getDate(), rn.getSubject(),
                rn.getRuleLat(), rn.getRuleLon(), rn.getMid());
        activity.notifDb.close();
    }

    static void callNumber(RichNotificationDetailsActivity activity, String number) {
        try {
            // ACTION_CALL places the call directly rather than only opening the dialer; only a
            // missing handler is caught, and other failures from startActivity propagate.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + number));
            activity.startActivity(callIntent);
        } catch (ActivityNotFoundException ex) {
            Logger.exception();
        }
    }

    static void sendActionBroadcast(RichNotificationDetailsActivity activity, String action, Context context) {
        // The intent carries only the action and no package, so any receiver registered for that
        // action can get it.
        context.sendBroadcast(new Intent(action));
    }

    static void showOnMap(RichNotificationDetailsActivity activity, String lat, String lon) {
        // For lat 34.48 and lon -35.22 this builds geo:34.48,-35.22.
        String geoUri = "geo:" + lat + "," + lon;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
    }

    static void openUrl(RichNotificationDetailsActivity activity, String url) {
        // There is no catch here, unlike callNumber, so a URL no installed app can view makes
        // startActivity throw ActivityNotFoundException.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        activity.startActivity(viewIntent);
    }
    
    public static int dpToPx(Context context, float dp) {
    	// At density 1.5, 45 dp gives 45 * 1.5 + 0.5 = 68 after truncation; adding 0.5 before the
    	// int cast rounds positive values to the nearest pixel.
    	final float scale = context.getResources().getDisplayMetrics().density;
    	return (int)(dp * scale + 0.5f);
    	
    }
    static String stripHtml(String html) {
    	// Removes every run from < to the next >, so <b>Hi</b> becomes Hi; entities are not
    	// decoded, and null gives an empty string.
    	return html != null ? html.replaceAll("\\<[^>]*>","") : "";
    }
}
