/*
 * On each broadcast, compares a downloaded update-tracker XML with the day numbers stored locally
 * for the user's selected stores, and posts one status bar notification naming the stores with
 * newer data. onReceive, or TestRepeatingChecker, saves the context in a static field and starts a
 * thread that executes DownloadUpdateTrackerTask. doInBackground reads the selected stores from
 * the database, parses the tracker and collects outdated store ids in a static list. onPostExecute
 * turns that list into notification text. State shared across receiver instances lives in static
 * fields, including the flag and counter that switch the recurring alarm between a 4-hour and a
 * daily interval.
 */
package nl.cylatro.SuperDeals;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RepeatingCheck extends BroadcastReceiver {
	/**
	 * Rebuilt on each online run in doInBackground from the stores selected in the database; it is
	 * static so the inner task can reach it.
	 */
	static ArrayList<StoreObject> selectedStores = new ArrayList<StoreObject>();
	/**
	 * Accumulates ids of stores whose tracker DayNr is newer than the stored one, without
	 * duplicates; it is cleared only in onPostExecute after a notification is posted.
	 */
	static ArrayList<Integer> outdatedStores = new ArrayList<Integer>();
	private static Context mContext = null;
	/**
	 * True while the recurring alarm is on the 4-hour interval set by an offline run;
	 * onPostExecute resets it after an online run.
	 */
	private static boolean mTempChecker = false;
	private static int mTempChecks = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Constants.IS_TEST)
			Log.i("SuperDealsNotificationCheck", "Begin onReceive!");
		// Must be set before the task starts, because doInBackground and onPostExecute read the
		// context only through this static field.
		mContext = context;
		// DownloadUpdateTrackerTask is a non-static inner class, so creating it needs an outer
		// RepeatingCheck instance.
		RepeatingCheck ae = new RepeatingCheck();
		final DownloadUpdateTrackerTask downloadUpdateTrackerTask = ae.new DownloadUpdateTrackerTask();
		Thread downloadImageThread = new Thread() {
			public void run() {
				downloadUpdateTrackerTask.execute("http://superdeals.example/tracker/7/UpdateTracker.xml");
			}
		};		
		// onReceive returns right after starting the thread and does not wait for the download or
		// the notification.
		downloadImageThread.start();
		if (Constants.IS_TEST)
			Log.i("SuperDealsNotificationCheck", "End onReceive!");
	}
	
	/** Test Function */
	public static void TestRepeatingChecker(Context context) {
		// Runs the same sequence as onReceive, but can be called directly with any context instead
		// of through a broadcast.
		mContext = context;
		if (Constants.IS_TEST)
			Log.i("SuperDealsNotificationCheck", "Begin TestRepeatingChecker");
		RepeatingCheck ae = new RepeatingCheck();
		final DownloadUpdateTrackerTask downloadUpdateTrackerTask = ae.new DownloadUpdateTrackerTask();
		Thread downloadImageThread = new Thread() {
			public void run() {
				downloadUpdateTrackerTask.execute("http://superdeals.example/tracker/7/UpdateTracker.xml");
			}
		};		
		downloadImageThread.start();
		if (Constants.IS_TEST)
			Log.i("SuperDealsNotificationCheck", "End TestRepeatingChecker");
	}
	
	/**
     * Async Task to work with a resource in the background.
     * Doinbackground functions will handle checking for updates
     * Running SQL queries with the database
     */
    private class DownloadUpdateTrackerTask extends AsyncTask <String, Void, String> {
    	/**
    	 * Records whether this run took the online branch; onPostExecute restores the daily
    	 * interval only when it is true.
    	 */
    	private boolean mWasOnline = false;
    	@Override
		protected String doInBackground(String... args) {
    		// Stays empty on every path, and onPostExecute never uses the result.
    		String rtn = "";
			InputStream in = null;
   			
   			if (Constants.IS_TEST)
   				Log.i("SuperDealsNotificationCheck", "Begin check");

			if (Utils.isOnline(mContext)) {
				mWasOnline = true;
	   			if (Constants.IS_TEST)
	   				Log.i("SuperDealsNotificationCheck", "Is online");
				DBAdapter db = new DBAdapter(mContext);
				Cursor cursor = null;
				Cursor updateTracker = null;
				Cursor storesCursor = null;
				// Replaced rather than cleared, so a store deselected since the last run is not
				// matched again.
				selectedStores = new ArrayList<StoreObject>();
				try {
					db.open();	
					// Column 0 is read as the store id and column 1 as the store name.
					storesCursor = db.getAllSelectedStores(storesCursor);
					if (storesCursor.moveToFirst()) {
						do {
							StoreObject store = new StoreObject();
							store.setId(storesCursor.getInt(0));
							store.setStoreName(storesCursor.getString(1));
							selectedStores.add(store);
						} while (storesCursor.moveToNext());
					}
				} catch(Exception ex) {
					// A failure while reading stops filling the list, but the run still goes on to
					// download the tracker with whatever stores were read.
					if (Constants.IS_TEST)
						Log.w("SuperDealsNotificationCheck", "Exception: " + ex.toString());
				} finally {
					try {
						if (cursor != null)
							cursor.close();
						if (updateTracker != null)
							updateTracker.close();
						if (storesCursor != null)
							storesCursor.close();
						db.close();
					} catch (Exception dbexception) {}
				}
				if (Constants.IS_TEST)
	   				Log.i("SuperDealsNotificationCheck", "SelectedStores: " + selectedStores.size());			
	
				// Try to open in to url
				try {
					in = DatabaseActivity.OpenHttpConnection(args[0]);
				} catch (Exception ex) {
					rtn = "";
				}
				Document doc = null;
				// Try to work with xml file
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Refuse DOCTYPE declarations so no external entities are resolved
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ex) {}
				try {
					DocumentBuilder builder;
					builder = dbf.newDocumentBuilder();
					try {
						// If the connection failed, in is null, parse throws
						// IllegalArgumentException, doc stays null and the method returns early.
						doc = builder.parse(in);
						in.close();
					} catch (IOException ex) {
					} catch (IllegalArgumentException ex) {}
				} catch (ParserConfigurationException ex1) {
				} catch (SAXException ex1) {}
				// No tracker was read: nothing to compare this time
				if (doc == null)
					return rtn;
				// Merges adjacent text nodes, so item(0) below holds each field's whole text.
				doc.getDocumentElement().normalize();			
	
				// Find all items
				NodeList nodeList = doc.getElementsByTagName("UpdateTracker");
	
				// Temp
				String storeIDTemp = "";
				String storeTemp = "";
				String dayTemp = "";
	
				cursor = null;
				updateTracker = null;
				DBAdapter dba = new DBAdapter(mContext);
				// Loop through found items
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node firstNode = nodeList.item(i);
					if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
	
						Element firstElement = (Element) firstNode;
	
						// Store ID
						NodeList firstNameElementList = firstElement
								.getElementsByTagName("StoreId");
						Element firstNameElement = (Element) firstNameElementList.item(0);
						NodeList textFNList = firstNameElement.getChildNodes();
						try {
							// An element with no text child throws here, and storeIDTemp keeps the
							// empty value it was reset to.
							storeIDTemp = textFNList.item(0).getNodeValue();
						} catch (Exception e) {}
	
						// Store Name
						firstNameElementList = firstElement
								.getElementsByTagName("StoreName");
						firstNameElement = (Element) firstNameElementList.item(0);
						textFNList = firstNameElement.getChildNodes();
						try {
							storeTemp = textFNList.item(0).getNodeValue();
						} catch (Exception e) {}
	
						// Day Nr
						firstNameElementList = firstElement
								.getElementsByTagName("DayNr");
						firstNameElement = (Element) firstNameElementList.item(0);
						textFNList = firstNameElement.getChildNodes();
						try {
							dayTemp = textFNList.item(0).getNodeValue();
						} catch (Exception e) {}
						
						// Check if in selectedStores
						// If in selected Store, notify that specific store
						if (!selectedStores.isEmpty() && storeIDTemp.length() > 0) {
							for (int c = 0; c < selectedStores.size(); c++) {
								StoreObject store = selectedStores.get(c);
								int idTemp = Integer.parseInt(storeIDTemp);
								if (idTemp == store.getId()) {
									dba.open();	
									try {
										// The tracker row is looked up by the store name from the
										// XML, not by the id.
										updateTracker = dba.getTracker(updateTracker,storeTemp);
										// Only a single matching row is compared; column 3 holds
										// the locally stored day number.
										if (updateTracker.getCount() == 1) {
											int temp;
											temp = updateTracker.getInt(3);
											// For example, a stored 12 and a DayNr of "14" give 12
											// < 14, so the id is added; an equal or lower DayNr
											// leaves it out.
											if (temp < Integer.parseInt(dayTemp)){
												// The contains check keeps one entry per store even
												// if the tracker lists a store twice or a previous
												// run left it in the list.
												if (!outdatedStores.contains(Integer
														.parseInt(storeIDTemp)))
													outdatedStores.add(Integer.parseInt(storeIDTemp));
											}
										}
									} catch (Exception e) {
										
									} finally {
										try {
											if (cursor != null) {
												cursor.close();
												cursor = null;
											}
											if (updateTracker != null) {
												updateTracker.close();
												// Nulled so the next matching item passes a null
												// cursor to getTracker instead of this closed one.
												updateTracker = null;
											}
										} catch (Exception dbexception) {}
										dba.close();
									}
								}
							}
						}

						// Reset so a field missing from the next item does not inherit this item's
						// value.
						storeIDTemp = "";
						storeTemp = "";
						dayTemp = "";
					}
				}
			} else {
				Log.i("SuperDealsNotificationCheck", "Not online");
				// Switch to the shorter temporary check interval
				if (!mTempChecker) {
					if (Constants.IS_TEST)
						Log.i("SuperDealsNotificationCheck", "Normal Check interval is ongoing, setting temp interval");
					// 14400000 ms is 4 × 3600 × 1000, that is 4 hours; this is set only when the
					// short interval is not already active.
					Settings_Notifications_Activity.setRecurringAlarm(mContext, 14400000L);
					mTempChecker = true;
					mTempChecks++;
				}
				// This restores the daily interval and resets the counter.
				if (mTempChecks > 2) {
					Settings_Notifications_Activity.setRecurringAlarm(mContext, AlarmManager.INTERVAL_DAY);
					mTempChecker = false;
					mTempChecks = 0;
				}
			}
   			if (Constants.IS_TEST)
   				Log.i("SuperDealsNotificationCheck", "End check");
   			
   			return rtn;
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
			if (Constants.IS_TEST)
				Log.i("SuperDealsNotificationCheck", "OutdatedStores: " + outdatedStores.size());	

			
    		if (outdatedStores.size() > 0) {
    			String notification = mContext.getString(R.string.for_string);
    			// Up to five stores are named one by one; with more, only the count is shown. For
    			// example, six outdated stores give the for-string, then " 6 ", then the stores
    			// string.
    			if (outdatedStores.size() <= 5) {
    				for (int i : outdatedStores) {
    					// Retrieve store name
    					String store = Utils.GetStoreName(i);
    					// Build notification string
    					store = Utils.GetProperStoreName(store);
    					// Each name is followed by a comma, so two stores give "<for> A, B,".
    					notification += " " + store + ",";
    				}
    				// Drops the final comma, turning "<for> A, B," into "<for> A, B".
    				notification = notification.substring(0, notification.length()-1);
    			}
    			else {
    				notification += " " +  outdatedStores.size() + " " + mContext.getString(R.string.stores);
    			}
				if (Constants.IS_TEST)
					Log.i("SuperDealsNotificationCheck", "Notification: " + notification);	

				StatusBarNotification.triggerNotification(mContext, notification);
				
				// Cleared only here, so ids found in a run are notified exactly once and then
				// forgotten.
				outdatedStores.clear();
    		}
    		// A finished online run with the temporary interval active switches back to the daily
    		// interval; an offline run keeps the 4-hour retry it set.
    		if (mTempChecker == true && mWasOnline) {

				if (Constants.IS_TEST)
					Log.i("SuperDealsNotificationCheck", "Temp interval was true, setting normal Check interval again.");
    			
    			Settings_Notifications_Activity.setRecurringAlarm(mContext, AlarmManager.INTERVAL_DAY);
    			mTempChecker = false;
    			mTempChecks = 0;
    		}
    	}
    }
}
