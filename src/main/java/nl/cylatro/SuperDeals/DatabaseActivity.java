/*
 * Runs a splash screen that prepares the local database and then pulls new weekly deal data before
 * opening the main tabbed screen. onCreate upgrades lists, stores and options according to the
 * stored run version, reads whether only selected stores should be searched, and sizes the
 * progress bar from that choice. A background thread starts DownloadFilesTask, which calls
 * DownloadUpdateTracker on a worker thread. That method reads a tracker XML feed and, for each
 * store whose day number moved forward or that has no tracker row, calls DownloadRSS to replace
 * that store's deals. Progress flows back through progressHandler, and the waiting thread leaves
 * once the bar is full or the task has finished, passing updatedStores on to the next screen.
 */
package nl.cylatro.SuperDeals;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DatabaseActivity extends Activity {
	/**
	 * Feed listing one UpdateTracker element per store; it is passed as the single parameter to
	 * DownloadFilesTask.
	 */
	static final String urlTracker = "http://deals.example/tracker/7/UpdateTracker.xml";
	private SharedPreferences _sp;
	ProgressBar progressBar;
	/**
	 * Step added per handled tracker; progress holds the running total that handleMessage writes
	 * back to the bar.
	 */
	int increment = 1;
	int progress = 0;
	int NUM_IMAGES = 5;
	/**
	 * Names of stores whose deals were replaced during this run, handed to the next activity;
	 * filled on the worker thread and read after the wait loop ends.
	 */
	ArrayList<String> updatedStores = new ArrayList<String>();
	/**
	 * Buffer of INSERT statements built by DownloadRSS; it is cleared after each batch is written.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Stores the user selected, filled in onCreate only in "selected" mode; DownloadUpdateTracker
	 * matches tracker StoreIds against their ids.
	 */
	ArrayList<StoreObject> results;
	/**
	 * Either "all" or "selected"; decides whether DownloadUpdateTracker processes every tracker or
	 * only those of selected stores.
	 */
	String searchMode = "all";
	boolean showInfoDialog = false;
	int versionCode;
	boolean firstTime = false;
	boolean reStart = false;

    /**
     * A handler that allows asynchronous updates of the progress bar as the
     * file is downloaded.  Note that we require an explicit handler here
     * because the setProgress method of the ProgressBar cannot be called
     * from non-UI threads, and the doInBackground of AsyncTask must be on a
     * non-UI thread in order to avoid blocking the UI.
     */
    Handler progressHandler = new Handler() {
        // incrementProgressBy moves the bar by increment, but setProgress then sets it to the
        // running field total, so after three messages the bar shows 3 whatever it held before.
        public void handleMessage(Message msg) {
        	progressBar.incrementProgressBy(increment);
			progress += increment;
			progressBar.setProgress(progress);
        }
    };
    
    /**
     * Bar maximum: 60 in "all" mode, recomputed from the selected stores in onCreate. The wait
     * loop in onCreate ends when progress reaches it.
     */
    int maximum = 60;
    
    
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		//Get Extra's from Intent
	    Bundle bundle = getIntent().getExtras();
	    if(bundle != null){
	    	// A true "restart" extra makes the splash finish without opening the tabbed screen
	    	// afterwards.
	    	reStart = bundle.getBoolean("restart");
	    }
	    
	    //Format and Start Animations
	    ImageView splashImage = (ImageView) findViewById(R.id.SplashImage);
	    ImageView splashImage2 = (ImageView) findViewById(R.id.SplashImage2);
	    splashImage.setBackgroundResource(R.drawable.superdeals_title);
	    splashImage2.setBackgroundResource(R.drawable.superdeals_190);
		
		// Created here and final so the anonymous thread below can execute it; an AsyncTask
		// instance can run only once.
		final DownloadFilesTask downloadTask = new DownloadFilesTask();
		DBAdapter db = new DBAdapter(this);
		// Cursors are declared outside the try so the finally block can close whichever were
		// opened.
		Cursor c = null;
		Cursor c2 = null;
		Cursor c3 = null;
		
		//Set progress to 0
		progressBar = (ProgressBar)findViewById(R.id.progress_horizontal);
		progressBar.setProgress(0);
		Drawable progress = this.getResources().getDrawable(R.drawable.progress);
		progressBar.setProgressDrawable(progress);	
		
		results = new ArrayList<StoreObject>();
		try {			
			//Get VersionCode
			_sp = PreferenceManager.getDefaultSharedPreferences(this);
			// 0 means no run version was ever stored, which also satisfies the < 34 check below.
			int runnedVersion = _sp.getInt("runnedVersion", 0);
			versionCode = Utils.getVersionCode(this);
			
			//Open db
			db.open();
			// Expired deals are pruned on every launch; a failure here is ignored so startup
			// continues.
			try{db.deleteExpiredDeals();}catch (Exception e) {}
			
			//Add first list
			if(runnedVersion == 0 || runnedVersion < 34){
				// Below run version 34 a default shopping list is created and a daily notification
				// alarm is scheduled; firstTime is passed on to the next screen.
				firstTime = true;
				db.insertList(R.drawable.superdeals_60, getString(R.string.shopping_list));
				Settings_Notifications_Activity.setRecurringAlarm(this, AlarmManager.INTERVAL_DAY);
			}else{
				// Existing installs rewrite every list's icon to the current drawable, keeping
				// each list's id and name (columns 0 and 2).
				c = db.getAllLists(c);
				//Upgrade from 34
				if(c.moveToFirst()) {
					do {
						int id = c.getInt(0); 
						String lname = c.getString(2); 
						db.updateList(id, R.drawable.superdeals_60, lname);
					} while (c.moveToNext());
				}
			}
			
			//Upgrade when Version Changed
			if(runnedVersion < versionCode){
				// A version change stores the new version first, then re-adds stores and options
				// and clears all deals and trackers. With no tracker rows left, every store in the
				// feed counts as new and is downloaded again.
				showInfoDialog = true;
				SharedPreferences.Editor editor = _sp.edit();
				editor.putInt("runnedVersion", versionCode);
				editor.commit();
				db.AddStores();
				db.AddOptions();
				db.deleteAllDeals();
				db.deleteAllTrackers();
			}
			
			//Get Search Options
			c = db.GetOption(c, "search");
			// When the search option is missing, options are added again and re-queried into c2;
			// otherwise c2 stays null and is pointed at c below.
			if(c.getCount() == 0){
				//Add Options again
				db.AddOptions();
				c2 = db.GetOption(c2, "search");
			}

			//Check if particular Stores are selected
			if(c2 == null){
				//Options were not re-added, use the first result
				c2 = c;
			}
			// Column 1 of the search option holds the mode; any value containing "selected"
			// switches to per-store downloads.
			if(c2.getString(1).contains("selected")){
				// Maximum is rebuilt as a sum of weights per selected store. For example, one
				// store matching a weight-2 name plus one unmatched store gives 2 + 1 = 3.
				maximum = 0;
				c3 = db.getAllSelectedStores(c3);
				StoreObject sob;
				if(c3.moveToFirst()) {
					do {
						sob = new StoreObject();
						sob.setId(c3.getInt(0));
						sob.setStoreName(c3.getString(1));
						results.add(sob);
						
						//Set maximum progress per store
						if(sob.getStoreName().contains("Aldi"))
							maximum += 2;
						else if(sob.getStoreName().contains("C1000"))
							maximum += 2;
						else if(sob.getStoreName().contains("Jumbo"))
							maximum += 3;
						else if(sob.getStoreName().contains("Lidl"))
							maximum += 2;
						else if(sob.getStoreName().contains("Kijkshop"))
							maximum += 2;
						else
							maximum += 1;
					} while (c3.moveToNext());
				}
				
				// Set only after the store list is read, so an exception above leaves the mode at
				// "all" with the maximum at whatever it had reached.
				searchMode = "selected";
			}
		}
		catch (Exception e) {}
		finally {
			try{
				// Each cursor and the database are closed even when setup throws; close errors are
				// ignored so the splash still proceeds.
				if (c!=null) c.close();
				if (c2!=null) c2.close();
				if (c3!=null) c3.close();
				db.close();
			}catch(Exception e) {}
		}
		
	    //Set Maximum Progress
		progressBar.setMax(maximum);
	    
	    //Set Animations and Show Progress
	    splashImage.startAnimation(Animations.GetAnimationSuperDealsTitle(getApplicationContext()));
	    splashImage2.startAnimation(Animations.GetAnimationSuperDealsCart(getApplicationContext()));
	    
        // The waiting happens on a plain thread so onCreate returns and the splash animations can
        // run.
        new Thread() {
            public void run() {
                try {
                	if(Utils.isOnline(getApplicationContext())){
                		// A maximum of exactly 100 skips the download; the default 60 and any
                		// selected-store sum other than 100 start it.
                		if(progressBar.getMax() != 100){
                			//Start downloadTask
	                        downloadTask.execute(urlTracker);
	                        
	                        //wait till progress is completed or the download has ended
	    	                while(progressBar.getProgress() < progressBar.getMax() && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
	    	                    sleep(1000);
	    	                }
                		}
                	}else{
                		// Offline, the bar is filled and no feed is fetched.
                		progressBar.setProgress(progressBar.getMax());
                	}
                } catch (Exception e) {
                }
                // Reached after success, offline or any exception, so the splash closes in each
                // case.
                finish();
                if(!reStart){
                	Intent intent = new Intent(DatabaseActivity.this, ActionBarTabsPager.class);
                	// updatedStores is read here after the wait; if the loop left because progress
                	// reached the maximum, the task may still be running.
                	intent.putExtra("updatedStores", updatedStores);
                	intent.putExtra("showInfoDialog", showInfoDialog);
                	intent.putExtra("firstTime", firstTime);
                	startActivity(intent);
                }
            }
        }.start();
	}
	
	/**
	 * Opens a GET connection that follows redirects and returns its body stream only on HTTP 200;
	 * any other status yields null. A non-HTTP URL is rejected before connecting, and any failure
	 * while connecting is rethrown as an IOException with a fixed message.
	 */
	public static InputStream OpenHttpConnection(String urlString) throws IOException
	{
		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect(); 
			response = httpConn.getResponseCode();                 
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();                                 
			}                     
		}
		catch (Exception ex)
		{
			throw new IOException("Error connecting");            
		}
		return in;     
	}

	/**
	 * Async Task to make http call
	 */
	private class DownloadFilesTask extends AsyncTask<String, Void, Void> {

		/**
		 * Runs DownloadUpdateTracker on the task's worker thread with the first URL. Every
		 * exception is swallowed, so the task reaches FINISHED, which ends the wait loop in
		 * onCreate.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try{
				DownloadUpdateTracker(params[0]);
			}catch(Exception e){}
	
			return null;
		}
	}	
	
	/**
	 * Parses the tracker feed and decides per store whether to refresh its deals. A store is
	 * refreshed when it has no single tracker row, or when that row's day number (column 3) is
	 * lower than the feed's. For example, stored 2 and feed 5 replaces the deals and updates the
	 * row, while stored 5 and feed 5 leaves both alone. Each handled tracker sends one progress
	 * message.
	 */
	public void DownloadUpdateTracker(String URL){

		try {
			InputStream in = OpenHttpConnection(URL);
			
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			try { 
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in); 
				in.close();
			} catch (ParserConfigurationException e) {
			} catch (SAXException e) {
			}
			// normalize merges adjacent text nodes so item(0) of each child element holds the
			// whole value.
			doc.getDocumentElement().normalize();
			
			NodeList trackerNodes = doc.getElementsByTagName("UpdateTracker");
			String storeId = "";
			String storeName = "";
			String weekNr = "";
			String dayNr = "";
			String validFrom = "";
			String validTill = "";
			String productsXML = "";
			// Feed dates are parsed as day-month-year.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date dateFrom = null;
			Date dateTill = null;
			Cursor c = null;
			Cursor c2 = null;
			DBAdapter dba = new DBAdapter(this);

			for (int i = 0; i < trackerNodes.getLength(); i++) {

				Node itemNode = trackerNodes.item(i);
				if (itemNode.getNodeType() == Node.ELEMENT_NODE)
				{
					//Get StoreId
					Element productElement = (Element)itemNode;
					NodeList storeIdNodes = productElement.getElementsByTagName("StoreId");
					// Each field is read from the first matching child's first text node; an empty
					// element throws inside the try and leaves the field as "".
					Element storeIdElement = (Element)storeIdNodes.item(0);
					NodeList storeIdTextNodes = storeIdElement.getChildNodes();
					try{
						storeId = storeIdTextNodes.item(0).getNodeValue();
					}catch(Exception e){}
					//Get StoreName
					NodeList storeNameNodes = productElement.getElementsByTagName("StoreName");
					Element storeNameElement = (Element)storeNameNodes.item(0);
					NodeList storeNameTextNodes = storeNameElement.getChildNodes();
					try{
						storeName = storeNameTextNodes.item(0).getNodeValue();
					}catch(Exception e){}
					//Get WeekNr
					NodeList weekNrNodes = productElement.getElementsByTagName("WeekNr");
					Element weekNrElement = (Element)weekNrNodes.item(0);
					NodeList weekNrTextNodes = weekNrElement.getChildNodes();
					try{
						weekNr = weekNrTextNodes.item(0).getNodeValue();
					}catch(Exception e){}
					//Get DayNr
					NodeList dayNrNodes = productElement.getElementsByTagName("DayNr");
					Element dayNrElement = (Element)dayNrNodes.item(0);
					NodeList dayNrTextNodes = dayNrElement.getChildNodes();
					try{
						dayNr = dayNrTextNodes.item(0).getNodeValue();
					}catch(Exception e){}
					//Get ValidFrom
					NodeList validFromNodes = productElement.getElementsByTagName("ValidFrom");
					Element ValidFromElement = (Element)validFromNodes.item(0);
					NodeList validFromTextNodes = ValidFromElement.getChildNodes();
					try{
						validFrom = validFromTextNodes.item(0).getNodeValue();
					}catch(Exception e){}
					//Get ValidTill
					NodeList validTillNodes = productElement.getElementsByTagName("ValidTill");
					Element ValidTillElement = (Element)validTillNodes.item(0);
					NodeList validTillTextNodes = ValidTillElement.getChildNodes();
					try{
						validTill = validTillTextNodes.item(0).getNodeValue();
					}catch(Exception e){}
					//Get ProductsXML
					NodeList productsXMLNodes = productElement.getElementsByTagName("ProductsXML");
					Element ProductsXMLElement = (Element)productsXMLNodes.item(0);
					NodeList productsXMLTextNodes = ProductsXMLElement.getChildNodes();
					try{
						productsXML = productsXMLTextNodes.item(0).getNodeValue();
					}catch(Exception e){}
				
					// In "selected" mode a tracker is handled only if its StoreId equals a
					// selected store's id. A non-numeric StoreId makes parseInt throw out of the
					// loop, ending the whole pass.
					if(searchMode.contains("selected")){
						if (!results.isEmpty() && storeId.length() > 0){
							for (int r = 0; r < results.size(); r++) {
				    			//Get Object
			    				StoreObject so = results.get(r);
					    		if(Integer.parseInt(storeId) == so.getId()){
									try{
										// A date that fails to parse leaves dateFrom or dateTill
										// holding the value from the previous tracker.
										dateFrom = dateFormat.parse(validFrom);
									}catch(ParseException p){}
									try{
										dateTill = dateFormat.parse(validTill);
									}catch(ParseException p){}
									
									dba.open();
									try{
										c = dba.getStore(c, Integer.parseInt(storeId));
										// A store id missing from the store table makes the stores
										// be re-added before the tracker is looked up.
										if(c.getCount() == 0){
											dba.AddStores();
										}
										c2 = dba.getTracker(c2, storeName);
										if(c2.getCount() == 1){
											// The existing row's id (column 0) is reused for the
											// deals and the update, not the feed's StoreId.
											int store_id = c2.getInt(0);
											int dayNrTemp = c2.getInt(3);
											if(dayNrTemp < Integer.parseInt(dayNr)){
												updatedStores.add(storeName);
												dba.deleteDealsFromStore(storeName);
												// DownloadRSS runs before the tracker row is
												// written, so if it throws, the row keeps its old
												// day number and the store is fetched again on the
												// next launch.
												DownloadRSS(productsXML, store_id, storeName, dateFrom, dateTill);
												dba.UpdateTracker(store_id, storeName, weekNr, dayNr, dateFrom, dateTill);
											}
										}else{
											// With zero or several tracker rows the store is
											// treated as new: its deals are replaced and a tracker
											// row is inserted with the feed's StoreId.
											dba.deleteDealsFromStore(storeName);
											DownloadRSS(productsXML, Integer.parseInt(storeId), storeName, dateFrom, dateTill);
											dba.insertTracker(Integer.parseInt(storeId), storeName, weekNr, dayNr, dateFrom, dateTill);
										}
									}catch(Exception e) {}
									finally {
										try{
											if (c!=null)	{	
												c.close();
												c = null;
											}
											if (c2!=null)	{	
												c2.close();
												c2 = null;
											}
										}catch(Exception e) {}
										dba.close();
										// Sent in finally so a failed store still advances the bar
										// by one step.
										progressHandler.sendMessage(progressHandler.obtainMessage());
									}
					    		}
							}
						}
					}else{
						
						// The "all" branch repeats the same steps for every tracker without the
						// selection check.
						try{
							dateFrom = dateFormat.parse(validFrom);
						}catch(ParseException p){}
						try{
							dateTill = dateFormat.parse(validTill);
						}catch(ParseException p){}
						
						dba.open();
						try{
							c = dba.getStore(c, Integer.parseInt(storeId));
							if(c.getCount() == 0){
								dba.AddStores();
							}
							c2 = dba.getTracker(c2, storeName);
							if(c2.getCount() == 1){
								int store_id = c2.getInt(0);
								int dayNrTemp = c2.getInt(3);
								if(dayNrTemp < Integer.parseInt(dayNr)){
									updatedStores.add(storeName);
									dba.deleteDealsFromStore(storeName);
									DownloadRSS(productsXML, store_id, storeName, dateFrom, dateTill);
									dba.UpdateTracker(store_id, storeName, weekNr, dayNr, dateFrom, dateTill);
								}
							}else{
								dba.deleteDealsFromStore(storeName);
								DownloadRSS(productsXML, Integer.parseInt(storeId), storeName, dateFrom, dateTill);
								dba.insertTracker(Integer.parseInt(storeId), storeName, weekNr, dayNr, dateFrom, dateTill);
							}
						}
						catch (Exception e) {}
						finally {
							try{
								if (c!=null)	{	
									c.close();
									c = null;
								}
								if (c2!=null)	{	
									c2.close();
									c2 = null;
								}
							}catch(Exception e) {}
							dba.close();
					        progressHandler.sendMessage(progressHandler.obtainMessage());
						}
					}
					// Cleared per tracker so a missing value in the next tracker reads as ""
					// instead of the previous store's value.
					storeId = "";
					storeName = "";
					weekNr = "";
					dayNr = "";
					validFrom = "";
					validTill = "";
					productsXML = "";
				}
			}
		} catch (IOException e1) {
		}
	}
	
	/**
	 * Fetches one store's product feed and turns each Product element into an INSERT into deals,
	 * tagged with the store id, name and validity dates. Statements collect in list and are
	 * written in one newInsert call when the element at the last index is processed. In finally,
	 * expired deals are pruned and the database is closed, and IOExceptions reach the caller.
	 */
	public void DownloadRSS(String URL, int store_id, String storeName, Date validFrom, Date validTill) throws IOException{

		try {
			InputStream in = OpenHttpConnection(URL);
			
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			try { 
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in); 
				in.close();
			} catch (ParserConfigurationException e) {
			} catch (SAXException e) {
			}
			doc.getDocumentElement().normalize();
			
			NodeList productNodes = doc.getElementsByTagName("Product");
			String strTitle = "";
			String strImage = "";
			String strAction = "";
			String strDescription = "";
			String strPriceOld = "";
			String strPriceOld2 = "";
			String strPriceNew = "";
			DBAdapter dba = new DBAdapter(this);
			
			dba.open();
			try{
				for (int i = 0; i < productNodes.getLength(); i++) {

					Node itemNode = productNodes.item(i);
					if (itemNode.getNodeType() == Node.ELEMENT_NODE)
					{
	
						Element productElement = (Element)itemNode;
						NodeList titleNodes = productElement.getElementsByTagName("Title");
						Element titleElement = (Element)titleNodes.item(0);
						NodeList textNodes = titleElement.getChildNodes();
						try{
							strTitle = textNodes.item(0).getNodeValue();
						}catch(Exception e){}
					
						NodeList imgNodes = productElement.getElementsByTagName("Img");
						Element imgElement = (Element)imgNodes.item(0);
						NodeList imgTextNodes = imgElement.getChildNodes();
						try{
							strImage = imgTextNodes.item(0).getNodeValue();
						}catch(Exception e){}
				
						NodeList actionNodes = productElement.getElementsByTagName("Action");
						Element actionElement = (Element)actionNodes.item(0);
						NodeList actionTextNodes = actionElement.getChildNodes();
						try{
							strAction = actionTextNodes.item(0).getNodeValue();
						}catch(Exception e){}
				
						NodeList descriptionNodes = productElement.getElementsByTagName("Description");
						Element descriptionElement = (Element)descriptionNodes.item(0);
						NodeList descriptionTextNodes = descriptionElement.getChildNodes();
						try{
							strDescription = descriptionTextNodes.item(0).getNodeValue();
						}catch(Exception e){}
						
						NodeList priceOldNodes = productElement.getElementsByTagName("Price_old");
						Element priceOldElement = (Element)priceOldNodes.item(0);
						NodeList priceOldTextNodes = priceOldElement.getChildNodes();
						try{
							strPriceOld = priceOldTextNodes.item(0).getNodeValue();
						}catch(Exception e){}
						
						NodeList priceOld2Nodes = productElement.getElementsByTagName("Price_old2");
						Element priceOld2Element = (Element)priceOld2Nodes.item(0);
						NodeList priceOld2TextNodes = priceOld2Element.getChildNodes();
						try{
							strPriceOld2 = priceOld2TextNodes.item(0).getNodeValue();
						}catch(Exception e){}
						
						NodeList priceNewNodes = productElement.getElementsByTagName("Price_new");
						Element priceNewElement = (Element)priceNewNodes.item(0);
						NodeList priceNewTextNodes = priceNewElement.getChildNodes();
						try{
							strPriceNew = priceNewTextNodes.item(0).getNodeValue();
						}catch(Exception e){}
						
						// Validity dates are stored as year-month-day text, unlike the feed's
						// day-month-year.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String sql = "insert into deals (store_id, store, title, img, action, description, price_old, price_old2, price_new, valid_from, valid_till) values (";
							   sql += store_id + ", '";
							   // Values are embedded as quoted SQL literals; doubling each single
							   // quote keeps them inside the literal, so it's becomes 'it''s'.
							   sql += String.valueOf(storeName).replaceAll("'", "''") + "', '";
							   sql += strTitle.replaceAll("'", "''") + "', '";
							   sql += String.valueOf(strImage).replaceAll("'", "''") + "', '";
							   sql += strAction.replaceAll("'", "''") + "', '";
							   sql += strDescription.replaceAll("'", "''") + "', '";
							   sql += String.valueOf(strPriceOld).replaceAll("'", "''") + "', '";
							   sql += String.valueOf(strPriceOld2).replaceAll("'", "''") + "', '";
							   sql += String.valueOf(strPriceNew).replaceAll("'", "''") + "', '";
							   sql += dateFormat.format(validFrom) + "', '";
							   sql += dateFormat.format(validTill) + "')";
						list.add(sql);
						
						// The whole product set goes to newInsert together once the last index is
						// reached, and list is then cleared for the next store.
						if(i == (productNodes.getLength()-1)){
							dba.newInsert(list);
							list.clear();
						}
						
						strTitle = "";
						strImage = "";
						strAction = "";
						strDescription = "";
						strPriceOld = "";
						strPriceOld2 = "";
						strPriceNew = "";
					}
				}
			}
			finally{
				// Pruning after the insert also removes any rows from this feed whose validity has
				// already ended.
				try{dba.deleteExpiredDeals();}catch (Exception e) {}
				dba.close();
			}
			
		} catch (IOException e1) {
			throw e1;
		}
	}
	
	/**
	 * Deletes the regular files directly inside path; subdirectories and their contents stay in
	 * place, and delete results are not checked.
	 */
	public static void DeleteDir(File path) throws IOException{
		File[] files = path.listFiles();
		for(int i=0;i<files.length;i++) {
			if(!files[i].isDirectory()){
				files[i].delete();
			}
		}
	}
}
