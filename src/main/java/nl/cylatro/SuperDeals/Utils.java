/*
 * Static helpers shared by the app's screens. Switch tables turn a numeric store id into a logo,
 * banner icon, name, colour or gradient, and turn a category id or search term into a label or
 * icon. Other helpers set up Localytics and AdWhirl, read per-store colours and layout options
 * through DBAdapter, and build touch and search-box listeners. The rest handle the keyboard,
 * bitmap scaling, version info and a file copy to external storage. The only shared state is the
 * static Localytics session. The lookups share one id numbering, so a store added to one switch
 * needs matching cases in the others, or it falls to each method's default.
 */
package nl.cylatro.SuperDeals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.PaintDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;
import com.localytics.android.LocalyticsSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Utils {

	/**
	 * Holds the session from the most recent successful InstantiateLocalytics call. It is null
	 * until one succeeds, and a later failed call leaves the earlier session in place.
	 */
	private static LocalyticsSession localyticsSession;
	
	/**
	 * Builds a new session on every call and overwrites the static field. If the constructor
	 * throws, the assignment never happens, so the method returns the previous session, which is
	 * null after a first failure.
	 */
	public static LocalyticsSession InstantiateLocalytics(Context ctx) {
		try { 
		    localyticsSession = new LocalyticsSession(ctx, "YOUR_LOCALYTICS_APP_KEY");	
		} catch (Exception ex) {
			// Logging is gated on Constants.IS_LOGGABLE, so with that flag off a failed session
			// creation leaves no trace at all.
			if(Constants.IS_LOGGABLE) { Log.v("SuperDeals","Localytics error: " + ex.getMessage()); }	
		}
		
		return localyticsSession;
	}
	
	// Check if online
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // With no active network, getActiveNetworkInfo returns null and the short-circuit &&
	    // returns false before isConnected is reached. Online here means an active network that
	    // also reports itself connected, not merely one that is connecting.
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}
	
	/**
	 * Adds an AdWhirl banner to the FrameLayout with id adLayoutId, but only when the device is
	 * online; offline the layout is left as it was. Every Exception is caught here, including a
	 * ClassCastException or NullPointerException when the id does not name a FrameLayout in
	 * activity, so none reaches the caller.
	 */
	public static void AddWhirl(Context context,Activity activity,int adLayoutId) {
		
		try {
			Boolean isOnline = isOnline(context);
	
			// The lookup happens before the online check, but fl is only dereferenced on the
			// online path. A wrong id therefore surfaces only there, as an exception that the
			// catch below swallows.
			FrameLayout fl = (FrameLayout) activity.findViewById(adLayoutId);
	
			// insert adwhirl
			if(isOnline) {			
				AdWhirlLayout adWhirlLayout = new AdWhirlLayout(activity, "YOUR_ADWHIRL_SDK_KEY");
				// Caps the banner's height at 75, so a tall ad cannot push the rest of the screen
				// down further than that.
				adWhirlLayout.setMaxHeight(75);
				// The keywords and test mode are set through static calls on AdWhirlTargeting, not
				// on this layout instance.
				AdWhirlTargeting.setKeywords("aanbieding aanbiedingen folder folders reclame krantje supermarkt drogisterij slijterij winkel promo nederland holland boodschap boodschappen lijst lijstje");
				AdWhirlTargeting.setTestMode(false);
				fl.addView(adWhirlLayout);
			}
		} catch(Exception ex) {
			if(Constants.IS_LOGGABLE) { Log.v("SuperDeals","AdWhirl error: " + ex.getMessage()); }	
		}
		
	}
	
	// Hides the ad view when no ad is available
	public static class AdWhirlNoAdd implements AdWhirlLayout.AdWhirlInterface {
		/**
		 * The layout this callback collapses or rotates; it is fixed by the constructor and never
		 * replaced.
		 */
		private final AdWhirlLayout adView;

		/**
		 * Each instance acts only on the layout passed here, so every ad slot needs its own
		 * instance.
		 */
		public AdWhirlNoAdd(AdWhirlLayout adView) {
			this.adView = adView;
		}

		/**
		 * Left empty, so generic custom events from AdWhirl have no effect on this layout.
		 */
		@Override
		public void adWhirlGeneric() {
		}

		/**
		 * Collapses the slot when no ad can be shown: zero maximum size, then GONE, then a
		 * rollover reset and a delayed rotation so AdWhirl can try again later. If any of these
		 * steps throws, adView.rollover() runs instead, and the size or visibility changes made
		 * before the throw stay in place.
		 */
		public void fallback() {		

			Log.i("SuperDeals", "AdWhirlNoAdd");
			
			try {				
				adView.setMaxHeight(0);
				adView.setMaxWidth(0);
				// GONE rather than INVISIBLE, so the empty slot takes no room in its parent
				// layout.
				adView.setVisibility(View.GONE);				
				// resetRollover runs before rotateThreadedDelayed, so the rotation it schedules
				// starts from the reset state.
				adView.adWhirlManager.resetRollover();
				adView.rotateThreadedDelayed();
			} catch(Exception e) {
				adView.rollover();
			}
		}
	}
	
	/* Get string array with first time messages */
	public static String GetFirstTimeDialogString(Context context) {
		// Returns HTML markup (b and font tags with br breaks), not plain text, so it must be
		// rendered as HTML. The result is a heading in the accent colour #00C5FF, a break, then a
		// white sentence with two menu names in the accent colour joined by a white '>'.
		String info = "<b><font color=#00C5FF>" + context.getString(R.string.important) + "</font></b>";
		// first
		info += "<br>";
		// second
		info += "<font color=#FFFFFF>" + context.getString(R.string.first_time_part_1) + "</font><font color=#00C5FF>" + context.getString(R.string.extra) + "</font><font color=#FFFFFF> > </font><font color=#00C5FF>" + context.getString(R.string.stores) + "</font><font color=#FFFFFF>" + context.getString(R.string.first_time_part_2) + "</font> ";
		// third
		info += "<br>";
		// Two breaks end the text, leaving a blank line after it wherever the fragment is placed.
		info += "<br>";
				
		return info;
	}
	
	/* Get string array with info update messages */
	public static String GetInfoDialogString(Context context) {
		// Uses the same HTML conventions as GetFirstTimeDialogString: an accent-coloured bold
		// heading, then two lines each prefixed by a white asterisk, ending in one break.
		String info = "<b><font color=#00C5FF>" + context.getString(R.string.general) + "</font></b>";
		// first
		info += "<br>";
		info += "<font color=#FFFFFF>*</font> " + context.getString(R.string.new_version_part_1);
		// second
		info += "<br>";
		info += "<font color=#FFFFFF>*</font> " + context.getString(R.string.new_version_part_2);
		// third
		info += "<br>";
		
		return info;
	}
	
	/* Get logo */
	public static int GetLogo_64(int store_id) {
    	// Maps a store id to its _64 logo drawable. Any id without a case, such as 26 (which
    	// GetStoreName and GetColor do know), returns 0, and Android treats 0 as no resource, so
    	// callers should test for it before showing the image.
    	int img = 0;
    	
    	switch (store_id) {    	
    		case 2: img = R.drawable.aldi_64; break; //Aldi
    		case 3: img = R.drawable.ah_64; break; //AH    	
    		case 5: img = R.drawable.ahxl_64; break; //AH XL    	
    		case 6: img = R.drawable.attent_64; break; //Attent	
    		case 7: img = R.drawable.boni_64; break; //Boni    	
    		case 8: img = R.drawable.c1000_64; break; //C1000	
    		case 9: img = R.drawable.coop_64; break; //Coop    	
    		case 11: img = R.drawable.deen_64; break; //Deen	
    		case 12: img = R.drawable.dekamarkt_64; break; //Dekamarkt		
    		case 13: img = R.drawable.dirk_64; break; //Dirk    	
    		case 14: img = R.drawable.emte_64; break; //Emté
    		case 15: img = R.drawable.hoogvliet_64; break; //Hoogvliet   	
    		case 16: img = R.drawable.janlinders_64; break; //Jan Linders   	
    		// Id 17 uses the square variant here, while GetLogo_64_Settings returns the non-square
    		// drawable for the same id.
    		case 17: img = R.drawable.jumbo_64_square; break; //Jumbo  Square 	
    		case 18: img = R.drawable.lidl_64; break; //Lidl	
    		case 20: img = R.drawable.nettorama_64; break; //Nettorama		
    		case 21: img = R.drawable.plus_64; break; //Plus   	
    		case 22: img = R.drawable.poiesz_64; break; //Poiesz    	
    		case 24: img = R.drawable.spar_64; break; //Spar 	
    		case 27: img = R.drawable.vomar_64; break; //Vomar	
    		case 29: img = R.drawable.golff_64; break; //Golff
    		case 30: img = R.drawable.landmarkt_64; break; //Landmarkt   			
	    		
			// healthcare
			case 41: img = R.drawable.etos_64; break; //Etos	
			case 42: img = R.drawable.dirx_64; break; //Dirx	
			case 43: img = R.drawable.kruidvat_64; break; //Kruidvat	
			case 44: img = R.drawable.trekpleister_64; break; //Trekpleister	
			case 45: img = R.drawable.detuinen_64; break; //De Tuinen
			case 46: img = R.drawable.da_64; break; //DA
			case 47: img = R.drawable.gw_64; break; //Gezond & Wel Drogisterijen
			
			// liquor stores
			case 61: img = R.drawable.gall_64; break; //Gall & Gall
			case 62: img = R.drawable.dirck3_64; break; //Dirck3 	
			case 63: img = R.drawable.mitra_64; break; //Mitra   	
			case 64: img = R.drawable.uwtopslijter_64; break; //UwTopSlijter
			
			// home goods
			case 81: img = R.drawable.action_64; break;	//Action   		
			case 82: img = R.drawable.hema_64; break;	//Hema			
			case 83: img = R.drawable.xenos_64; break;	//Xenos			
			case 84: img = R.drawable.kijkshop_64; break;	//KijkShop		
			case 85: img = R.drawable.vd_64; break;	//V&D							
			case 86: img = R.drawable.ikea_64; break;	//Ikea	
			case 87: img = R.drawable.blokker_64; break;	//Blokker	
			case 88: img = R.drawable.hm_64; break; //H&M			
			case 90: img = R.drawable.zeeman_64; break; //Zeeman
			
			// wholesale
			case 101: img = R.drawable.hanos_64; break; //Hanos 	
			case 102: img = R.drawable.makro_64; break; //Makro
						
			// home improvement
			case 121: img = R.drawable.doeland_64; break; //Doe-Land m
			case 122: img = R.drawable.fixet_64; break; //Fixet
			case 123: img = R.drawable.formido_64; break; //Formido
			case 124: img = R.drawable.gamma_64; break; //Gamma
			case 125: img = R.drawable.hubo_64; break; //Hubo
			case 126: img = R.drawable.karwei_64; break; //Karwei
			case 127: img = R.drawable.multimate_64; break; //Multimate
			case 128: img = R.drawable.praxis_64; break; //Praxis
			case 129: img = R.drawable.kwantum_64; break; //Kwantum
    	}
	    	
	    return img;
    }
	
	/* Get logo */
	public static int GetLogo_64_Settings(int store_id) {
    	// Covers the same ids as GetLogo_64 but swaps in the _lang drawables for several of them,
    	// for example 15, 30, 41, 43, 61, 102, 124 and 128. Ids without a case still return 0.
    	int img = 0;
    	
    	switch (store_id) {    	
    		case 2: img = R.drawable.aldi_64; break; //Aldi
    		case 3: img = R.drawable.ah_64; break; //AH    	
    		case 5: img = R.drawable.ahxl_64; break; //AH XL    	
    		case 6: img = R.drawable.attent_64; break; //Attent	
    		case 7: img = R.drawable.boni_64; break; //Boni    	
    		case 8: img = R.drawable.c1000_64; break; //C1000	
    		case 9: img = R.drawable.coop_64; break; //Coop    	
    		case 11: img = R.drawable.deen_64; break; //Deen	
    		case 12: img = R.drawable.dekamarkt_64; break; //Dekamarkt		
    		case 13: img = R.drawable.dirk_64; break; //Dirk    	
    		case 14: img = R.drawable.emte_64; break; //Emté
    		case 15: img = R.drawable.hoogvliet_lang_64; break; //Hoogvliet   	
    		case 16: img = R.drawable.janlinders_64; break; //Jan Linders   	
    		// Id 17 gets the plain _64 drawable here, unlike the square one in GetLogo_64.
    		case 17: img = R.drawable.jumbo_64; break; //Jumbo 		
    		case 18: img = R.drawable.lidl_64; break; //Lidl	
    		case 20: img = R.drawable.nettorama_64; break; //Nettorama		
    		case 21: img = R.drawable.plus_64; break; //Plus   	
    		case 22: img = R.drawable.poiesz_64; break; //Poiesz    	
    		case 24: img = R.drawable.spar_64; break; //Spar 	
    		case 27: img = R.drawable.vomar_64; break; //Vomar	
    		case 29: img = R.drawable.golff_64; break; //Golff
    		case 30: img = R.drawable.landmarkt_64_lang; break; //Landmarkt   			
	    		
			// healthcare
			case 41: img = R.drawable.etos_lang_64; break; //Etos	
			case 42: img = R.drawable.dirx_64; break; //Dirx	
			case 43: img = R.drawable.kruidvat_lang_64; break; //Kruidvat	
			case 44: img = R.drawable.trekpleister_64; break; //Trekpleister	
			case 45: img = R.drawable.detuinen_lang_64; break; //De Tuinen
			case 46: img = R.drawable.da_64; break; //DA
			case 47: img = R.drawable.gw_64_lang; break; //Gezond & Wel Drogisterijen
			
			// liquor stores
			case 61: img = R.drawable.gall_lang_64; break; //Gall & Gall
			case 62: img = R.drawable.dirck3_lang_64; break; //Dirck3 	
			case 63: img = R.drawable.mitra_lang_64; break; //Mitra   	
			case 64: img = R.drawable.uwtopslijter_64_lang; break; //UwTopSlijter
			
			// home goods
			case 81: img = R.drawable.action_64; break;	//Action   		
			case 82: img = R.drawable.hema_64; break;	//Hema			
			case 83: img = R.drawable.xenos_64; break;	//Xenos			
			case 84: img = R.drawable.kijkshop_64; break;	//KijkShop		
			case 85: img = R.drawable.vd_64; break;	//V&D							
			case 86: img = R.drawable.ikea_64; break;	//Ikea	
			case 87: img = R.drawable.blokker_64; break;	//Blokker	
			case 88: img = R.drawable.hm_64; break; //H&M			
			case 90: img = R.drawable.zeeman_lang_64; break; //Zeeman
			
			// wholesale
			case 101: img = R.drawable.hanos_64; break; //Hanos 	
			case 102: img = R.drawable.makro_64_lang; break; //Makro
						
			// home improvement
			case 121: img = R.drawable.doeland_64; break; //Doe-Land m
			case 122: img = R.drawable.fixet_64; break; //Fixet
			case 123: img = R.drawable.formido_64; break; //Formido
			case 124: img = R.drawable.gamma_64_lang; break; //Gamma
			case 125: img = R.drawable.hubo_64; break; //Hubo
			case 126: img = R.drawable.karwei_64; break; //Karwei
			case 127: img = R.drawable.multimate_64; break; //Multimate
			case 128: img = R.drawable.praxis_64_lang; break; //Praxis
			case 129: img = R.drawable.kwantum_64; break; //Kwantum
    	}
	    	
	    return img;
    }
	
	/* Get logo */
	public static int GetLogo_24(int store_id) {
    	// Covers the same id set as the _64 lookups but returns _24 drawables; 26 and every other
    	// unlisted id return 0.
    	int img = 0;
    	    	
    	switch (store_id) {    	
    		case 2: img = R.drawable.aldi_24; break; //Aldi
    		case 3: img = R.drawable.ah_24; break; //AH    	
    		case 5: img = R.drawable.ahxl_24; break; //AH XL    	
    		case 6: img = R.drawable.attent_24; break; //Attent	
    		case 7: img = R.drawable.boni_24; break; //Boni    	
    		case 8: img = R.drawable.c1000_24; break; //C1000	
    		case 9: img = R.drawable.coop_24; break; //Coop    	
    		case 11: img = R.drawable.deen_24; break; //Deen	
    		case 12: img = R.drawable.dekamarkt_24; break; //Dekamarkt		
    		case 13: img = R.drawable.dirk_24; break; //Dirk    	
    		case 14: img = R.drawable.emte_24; break; //Emté
    		case 15: img = R.drawable.hoogvliet_24; break; //Hoogvliet   	
    		case 16: img = R.drawable.janlinders_24; break; //Jan Linders   	
    		case 17: img = R.drawable.jumbo_24_square; break; //Jumbo  Square 	
    		case 18: img = R.drawable.lidl_24; break; //Lidl	
    		case 20: img = R.drawable.nettorama_24; break; //Nettorama		
    		case 21: img = R.drawable.plus_24; break; //Plus   	
    		case 22: img = R.drawable.poiesz_24; break; //Poiesz    	
    		case 24: img = R.drawable.spar_24; break; //Spar 	
    		case 27: img = R.drawable.vomar_24; break; //Vomar	
    		case 29: img = R.drawable.golff_24; break; //Golff	
    		case 30: img = R.drawable.landmarkt_24; break; //Landmarkt    		   			
    		
			// healthcare
			case 41: img = R.drawable.etos_24; break; //Etos	
			case 42: img = R.drawable.dirx_24; break; //Dirx	
			case 43: img = R.drawable.kruidvat_24; break; //Kruidvat	
			case 44: img = R.drawable.trekpleister_24; break; //Trekpleister	
			case 45: img = R.drawable.detuinen_24; break; //De Tuinen
			case 46: img = R.drawable.da_24; break; //DA
			case 47: img = R.drawable.gw_24; break; //Gezond & Wel Drogisterijen
			
			// liquor stores
			case 61: img = R.drawable.gall_24; break; //Gall & Gall
			case 62: img = R.drawable.dirck3_24; break; //Dirck3 	
			case 63: img = R.drawable.mitra_24; break; //Mitra   	
			case 64: img = R.drawable.uwtopslijter_24; break; //UwTopSlijter
			
			// home goods
			case 81: img = R.drawable.action_24; break;	//Action   		
			case 82: img = R.drawable.hema_24; break;	//Hema			
			case 83: img = R.drawable.xenos_24; break;	//Xenos			
			case 84: img = R.drawable.kijkshop_24; break;	//KijkShop		
			case 85: img = R.drawable.vd_24; break;	//V&D							
			case 86: img = R.drawable.ikea_24; break;	//Ikea	
			case 87: img = R.drawable.blokker_24; break;	//Blokker	
			case 88: img = R.drawable.hm_24; break; //H&M			
			case 90: img = R.drawable.zeeman_24; break; //Zeeman
			
			// wholesale
			case 101: img = R.drawable.hanos_24; break; //Hanos 	
			case 102: img = R.drawable.makro_24; break; //Makro
						
			// home improvement
			case 121: img = R.drawable.doeland_24; break; //Doe-Land m
			case 122: img = R.drawable.fixet_24; break; //Fixet
			case 123: img = R.drawable.formido_24; break; //Formido
			case 124: img = R.drawable.gamma_24; break; //Gamma
			case 125: img = R.drawable.hubo_24; break; //Hubo
			case 126: img = R.drawable.karwei_24; break; //Karwei
			case 127: img = R.drawable.multimate_24; break; //Multimate
			case 128: img = R.drawable.praxis_24; break; //Praxis
			case 129: img = R.drawable.kwantum_24; break; //Kwantum
    	}
    	
	    return img;
    }
	
	/* Get banner icon */
	public static int GetBannerIcon(int store_id) {
    	// Banner icon per store id, mostly _bi drawables; unlisted ids, 26 among them, return 0.
    	int img = 0;
    	
    	switch (store_id) {
			// super
			case 2: img = R.drawable.aldi_bi; break; //Aldi     	
			case 3: img = R.drawable.ah_bi; break; //AH     	
			case 5: img = R.drawable.ahxl2_bi; break; //AHXL
			case 6: img = R.drawable.attent_bi; break; //Attent     	
			case 7: img = R.drawable.boni_bi; break; //Boni    	
			case 8: img = R.drawable.c1000_bi; break; //C1000     	
			case 9: img = R.drawable.coop_bi; break; //Coop    	
			case 11: img = R.drawable.deen_bi; break; //Deen     	
			case 12: img = R.drawable.dekamarkt_bi; break; //Dekamarkt     	
			case 13: img = R.drawable.dirk_bi; break; //Dirk    	
			case 14: img = R.drawable.emte_bi; break; //Emté    	
			case 15: img = R.drawable.hoogvliet_bi; break; //Hoogvliet
			case 16: img = R.drawable.janlinders_bi; break; //Jan Linders    	
			case 17: img = R.drawable.jumbo_bi; break; //Jumbo   	
			case 18: img = R.drawable.lidl_bi; break; //Lidl    		
			case 20: img = R.drawable.nettorama_bi; break; //Nettorama     	
			case 21: img = R.drawable.plus_bi; break; //Plus   	
			case 22: img = R.drawable.poiesz_bi; break; //Poiesz    	
			case 24: img = R.drawable.spar_bi; break; //Spar    	
			case 27: img = R.drawable.vomar_bi; break; //Vomar     	
			case 29: img = R.drawable.golff_bi; break; //Golff      
			case 30: img = R.drawable.landmarkt_bi; break; //Landmarkt      
			
			// healtcare
			case 41: img = R.drawable.etos_bi; break; //Etos      	
			case 42: img = R.drawable.dirx_bi; break; //Dirx      	
			case 43: img = R.drawable.kruidvat_bi; break; //Kruidvat      	
			case 44: img = R.drawable.trekpleister_bi; break; //Trekpleister      
			case 45: img = R.drawable.detuinen_bi; break; //De Tuinen  
			case 46: img = R.drawable.da_bi; break; //DA
			case 47: img = R.drawable.gw_bi; break; //Gezond & Wel Drogisterijen
			
			// liquor stores
			case 61: img = R.drawable.gall_bi; break; //Gall&Gall      
			case 62: img = R.drawable.dirck3_bi; break; //Dirck III      
			case 63: img = R.drawable.mitra_bi; break; //Mitra      
			case 64: img = R.drawable.uwtopslijter_bi; break; //UwTopSlijter
			
			// home goods
			case 81: img = R.drawable.action_bi; break; // Action           	
			case 82: img = R.drawable.hema_bi; break; // Hema            
			case 83: img = R.drawable.xenos_bi; break; // Xenos            
			case 84: img = R.drawable.kijkshop_bi; break; // Kijkshop                   
			case 85: img = R.drawable.vd_bi; break; // V&D                             
			case 86: img = R.drawable.ikea_bi; break; // Ikea 
			case 87: img = R.drawable.blokker_bi; break; // Blokker 		
			case 88: img = R.drawable.hm_bi; break; //H&M 
			// Id 90 resolves to the same _64 drawable that GetLogo_64 returns for it, not a _bi
			// one.
			case 90: img = R.drawable.zeeman_64; break; // Zeeman
			
			// wholesale
			case 101: img = R.drawable.hanos_bi; break; // Hanos           	
			case 102: img = R.drawable.makro_bi; break; // Makro
						
			// home improvement
			case 121: img = R.drawable.doeland_bi; break; //Doe-Land m
			case 122: img = R.drawable.fixet_bi; break; //Fixet
			case 123: img = R.drawable.formido_bi; break; //Formido
			case 124: img = R.drawable.gamma_bi; break; //Gamma
			case 125: img = R.drawable.hubo_bi; break; //Hubo
			case 126: img = R.drawable.karwei_bi; break; //Karwei
			case 127: img = R.drawable.multimate_bi; break; //Multimate
			case 128: img = R.drawable.praxis_bi; break; //Praxis
			case 129: img = R.drawable.kwantum_bi; break; //Kwantum
    	}
    	
	    return img;   
    }
	
	/* GetSearchIcon */
    public static int GetSearchIcon(String searchItem) {
    	// Starts from the generic search icon, so a term matched by none of the branches below,
    	// including null, keeps it.
    	int img = R.drawable.search3_48;
    	
    	// Each literal is the receiver of equals, so a null searchItem never throws. Matching is
    	// exact and case-sensitive and the first hit wins; for example "Wijn" gives wine_bi, while
    	// "wijn" keeps the default icon.
    	if("Bier".equals(searchItem)) { img = R.drawable.beer_bi; }    
		else if("Frisdrank".equals(searchItem)) { img = R.drawable.soda_bi; }     
		else if("Koffie/Thee".equals(searchItem)) { img = R.drawable.coffee_bi; }  
		else if("Wijn".equals(searchItem)) { img = R.drawable.wine_bi; }     
		else if("Reinig".equals(searchItem)) { img = R.drawable.washingmachine_bi; } 
		else if("Brood".equals(searchItem)) { img = R.drawable.bread_bi; }     
		else if("Vlees/Vis".equals(searchItem)) { img = R.drawable.fish_meat_bi; }    
		else if("Zuivel".equals(searchItem)) { img = R.drawable.zuivel_bi; } 
		else if("Chips".equals(searchItem)) { img = R.drawable.chips_bi; }
		else if("Groente".equals(searchItem)) { img = R.drawable.vegetable_bi; }
		else if("Fruit".equals(searchItem)) { img = R.drawable.fruit_bi; }
		else if("Verzorging".equals(searchItem)) { img = R.drawable.personalcare_bi; }
		else if("Pasta/Rijst".equals(searchItem)) { img = R.drawable.pasta_rice_sauce_bi; }
		else if("Baby".equals(searchItem)) { img = R.drawable.baby_bi; }
		else if("Huisdier".equals(searchItem)) { img = R.drawable.pet_bi; }  
		else if("Huis".equals(searchItem)) { img = R.drawable.home_64; }  
		else if("Tuin".equals(searchItem)) { img = R.drawable.garden_64; } 
		else if("Klussen".equals(searchItem)) { img = R.drawable.tools_64; }  
		else if("Kleding".equals(searchItem)) { img = R.drawable.clothes_64; }  
		else if("Super Deals".equals(searchItem)) { img = R.drawable.superdeals_bi; }  		
    	
	    return img;
    }
    
    /* Get store name */
    public static String GetStoreName(int store_id) {
    	// Unknown ids return an empty string rather than null, so callers can concatenate the
    	// result without a null check.
    	String storeName = "";
    	    	  	
    	switch (store_id) {
			// super    
			case 2: storeName = "Aldi"; break; //Aldi    	
			case 3: storeName = "AH"; break; //AH     	
			case 5: storeName = "AH XL"; break; //AHXL     	
			case 6: storeName = "Attent"; break; //Attent      
			case 7: storeName = "Boni"; break; //Boni     	
			case 8: storeName = "C1000"; break; //C1000       
			case 9: storeName = "Coop"; break; //Coop     
			case 11: storeName = "Deen"; break; //Deen     
			case 12: storeName = "Dekamarkt"; break; //Dekamarkt     
			case 13: storeName = "Dirk"; break; //Dirk      
			case 14: storeName = "Emté"; break; //Emté     
			case 15: storeName = "Hoogvliet"; break; //Hoogvliet      
			case 16: storeName = "Jan Linders"; break; //Jan Linders      
			case 17: storeName = "Jumbo"; break; //Jumbo      
			case 18: storeName = "Lidl"; break; //Lidl     
			case 20: storeName = "Nettorama"; break; //Nettorama      
			case 21: storeName = "Plus"; break; //Plus   	
			case 22: storeName = "Poiesz"; break; //Poiesz      
			case 24: storeName = "Spar"; break; //Spar
			// Id 26 has a name here and also cases in both colour lookups and GetGradient, but no
			// logo or banner icon case, so those lookups return 0 for it.
			case 26: storeName = "Super de Boer"; break; //Super de Boer   	 
			case 27: storeName = "Vomar"; break; //Vomar    	
			case 29: storeName = "Golff"; break; //Golff    	
			case 30: storeName = "Landmarkt"; break; //Landmarkt			
			
			// healtcare
			case 41: storeName = "Etos"; break; //Etos       
			case 42: storeName = "Dirx"; break; //Dirx     
			case 43: storeName = "Kruidvat"; break; //Kruidvat       
			case 44: storeName = "Trekpleister"; break; //Trekpleister       
			case 45: storeName = "De Tuinen"; break; //De Tuinen 
			case 46: storeName = "DA"; break; //DA
			case 47: storeName = "Gezond & Wel"; break; //Gezond & Wel Drogisterijen
			
			// liquor stores
			case 61: storeName = "Gall&Gall"; break; //Gall&Gall     
			case 62: storeName = "Dirck III"; break; //Dirck III        
			case 63: storeName = "Mitra"; break; //Mitra         
			case 64: storeName = "Uw Topslijter"; break; //UwTopSlijter
			
			// home goods
			case 81: storeName = "Action"; break;	//Action   
			case 82: storeName = "Hema"; break;		//Hema     
			case 83: storeName = "Xenos"; break;		//Xenos			
			case 84: storeName = "Kijkshop"; break;	//KijkShop    
			case 85: storeName = "V&D"; break;	//V&D      
			case 86: storeName = "Ikea"; break; //Ikea     
			case 87: storeName = "Blokker"; break; //Blokker 		 
			case 88: storeName = "H&M"; break; //H&M 
			case 90: storeName = "Zeeman"; break; //Zeeman
			
			// wholesale
			case 101: storeName = "Hanos"; break; // Hanos           	
			case 102: storeName = "Makro"; break; // Makro
			
			// home improvement
			case 121: storeName = "Doeland"; break; //Doe-Land m
			case 122: storeName = "Fixet"; break; //Fixet
			case 123: storeName = "Formido"; break; //Formido
			case 124: storeName = "Gamma"; break; //Gamma
			case 125: storeName = "Hubo"; break; //Hubo
			case 126: storeName = "Karwei"; break; //Karwei
			case 127: storeName = "Multimate"; break; //Multimate
			case 128: storeName = "Praxis"; break; //Praxis
			case 129: storeName = "Kwantum"; break; //Kwantum
    	}
    	    	
	    return storeName;
	}
    
    /* Get store type */
    public static String GetStoreType(int store_type) {
    	// Turns a store category id from 1 to 6 into a Dutch plural category label; any other
    	// value returns an empty string. The order of the labels follows the order of the store id
    	// blocks in the other switches: ids up to 30, then 41 to 47, 61 to 64, 81 to 90, 101 to
    	// 102 and 121 to 129.
    	String storeType = "";
    	    	
    	switch (store_type) {
			case 1: storeType = "Supermarkten"; break; 		// Supermarkten	
			case 2: storeType = "Drogisterijen"; break; 	// Drogisterijen    	
			case 3: storeType = "Slijterijen"; break; 		// Slijterijen
			case 4: storeType = "Winkels"; break; 			// Winkels
			case 5: storeType = "Groothandels"; break; 		// Groothandels
			case 6: storeType = "Bouwmarkten"; break; 		// Bouwmarkten				
    	}
    	
	    return storeType;
    }
    
   /* Get color based on the store id */
    public static int GetColor(int store) {
    	// Opaque black (alpha ff with all colour bytes zero) is what any id without a case
    	// receives.
    	int color = 0xff000000;
    	
    	switch (store) {
    		// Color.parseColor turns "#RRGGBB" into an opaque ARGB int, for example "#FFFFFF" into
    		// 0xFFFFFFFF. It throws IllegalArgumentException on a malformed string, so a new entry
    		// needs the leading # and six or eight hex digits.
    		case 2: color = Color.parseColor("#008BCB");break; // Aldi
    		case 3: color = Color.parseColor("#049ADC");break; // AH 
    		case 5: color = Color.parseColor("#049ADC");break; // AH XL			    		
    		// Id 4 appears only here and in GetColorString; no name, logo, icon or gradient lookup
    		// has a case for it.
    		case 4: color = Color.parseColor("#049ADC");break; // GS
    		case 6: color = Color.parseColor("#e31836");break; // Attent
    		case 7: color = Color.parseColor("#E21E28");break; // Boni
    		case 8: color = Color.parseColor("#e30613");break; // C1000 
    		case 9: color = Color.parseColor("#F7941E");break; // Coop
    		case 11: color = Color.parseColor("#EB000E");break; // Deen	
    		case 12: color = Color.parseColor("#E31818");break; // Dekamarkt
    		case 13: color = Color.parseColor("#ED1C24");break; // Dirk
    		case 14: color = Color.parseColor("#016742");break; // Emté
    		case 15: color = Color.parseColor("#01B1EC");break; // Hoogvliet
    		case 16: color = Color.parseColor("#AD0042");break; // Jan Linders
    		case 17: color = Color.parseColor("#FFC20F");break; // Jumbo
    		case 18: color = Color.parseColor("#FFE300");break; // Lidl
    		case 20: color = Color.parseColor("#E20031");break; // Nettorama
    		case 21: color = Color.parseColor("#90B10C");break; // Plus
    		case 22: color = Color.parseColor("#429645");break; // Poiesz
    		case 24: color = Color.parseColor("#017A4F");break; // Spar
    		case 26: color = Color.parseColor("#00AAA5");break; // Super de Boer
    		case 27: color = Color.parseColor("#FAE01A");break; // Vomar
    		case 29: color = Color.parseColor("#D75E1D");break; // Golff
    		case 30: color = Color.parseColor("#9D7E5F");break; // Landmarkt	
			
			case 41: color = Color.parseColor("#4A6CB5");break; // Etos
			case 42: color = Color.parseColor("#e03288");break; // Dirx
			case 43: color = Color.parseColor("#ed1c24");break; // Kruidvat
			case 44: color = Color.parseColor("#3370b1");break; // Trekpleister
			case 45: color = Color.parseColor("#d9eec1");break; // De Tuinen
			case 46: color = Color.parseColor("#c4027e");break; // DA
			case 47: color = Color.parseColor("#175e3b");break; // Gezond & Wel
			
			// liquor stores
			case 61: color = Color.parseColor("#495059");break; // Gall&Gall
			case 62: color = Color.parseColor("#810035");break; // Dirck III
			case 63: color = Color.parseColor("#232325");break; // Mitra
			case 64: color = Color.parseColor("#b80008");break; // UwTopSlijter
			
			// home goods
			case 81: color = Color.parseColor("#054A8B");break;	//Action  
			case 82: color = Color.parseColor("#e3111a");break;	//Hema	   
			case 83: color = Color.parseColor("#fff500");break;	//Xenos		   
			case 84: color = Color.parseColor("#e10918");break;	//KijkShop
			case 85: color = Color.parseColor("#FFFFFF");break;	//V&D		   
			case 86: color = Color.parseColor("#003399");break;	//Ikea		
			case 87: color = Color.parseColor("#f78222");break;	//Blokker			
			case 88: color = Color.parseColor("#e00026");break; //H&M 
			case 90: color = Color.parseColor("#00529e");break; //Zeeman
			
			// wholesale
			case 101: color = Color.parseColor("#510b47");break; //Hanos 
			case 102: color = Color.parseColor("#0c3f78");break; //Makro  
						
			// home improvement
			case 121: color = Color.parseColor("#0065a7");break; //Doe-Land
			case 122: color = Color.parseColor("#ffd101");break; //Fixet
			case 123: color = Color.parseColor("#1C4287");break; //Formido
			case 124: color = Color.parseColor("#293d82");break; //Gamma
			case 125: color = Color.parseColor("#FAE41F");break; //Hubo
			case 126: color = Color.parseColor("#FFFFFF");break; //Karwei
			case 127: color = Color.parseColor("#004784");break; //Multimate
			case 128: color = Color.parseColor("#ec1c24");break; //Praxis
			case 129: color = Color.parseColor("#ee7d10");break; //Kwantum
    	}
    	
	    return color;
    }
    
    /* GetColorString*/
    public static String GetColorString(String store,Context ctx,Activity activity) {
    	// Resolves a store name to its id through DBAdapter.getStoreId, then maps that id to a
    	// "#RRGGBB" string. A failure to open the database, to find the store or to read the
    	// column leaves storeId at 0, which has no case, so the result is "#FFFFFF". Several
    	// values differ from GetColor for the same id (for example 41, 43, 44, 61, 62, 85 and
    	// 126), so the two methods cannot be swapped.
    	int storeId = 0;
    	String color = "#FFFFFF";
    	
    	/* DB operations */
		DBAdapter db = new DBAdapter(ctx);
		Cursor c = null;
		
		try {
			db.open();
    		
			// Column 0 is read without moving the cursor, so the code relies on getStoreId
			// returning it already on the matching row. If it is not, getInt throws, the empty
			// catch swallows the exception, and storeId stays 0.
			c = db.getStoreId(c, store);
			storeId = c.getInt(0);
			
		} catch (Exception ex) {
		} finally {
			// The cursor is closed before the database. Its close sits in its own try, so a
			// failing cursor close still lets db.close run.
			if(c!=null) {
				try {
	    			c.close();
				} catch(Exception cex) {}
			}
			db.close();
		}
		
		// Only the resolved id picks the colour; the store string matters solely through the
		// database lookup above.
		switch (storeId) {
    		case 2: color = "#008BCB";break; // Aldi
    		case 3: color = "#049ADC";break; // AH 
    		case 5: color = "#049ADC";break; // AH XL			    		
    		case 4: color = "#049ADC";break; // GS
    		case 6: color = "#e31836";break; // Attent
    		case 7: color = "#E21E28";break; // Boni
    		case 8: color = "#e30613";break; // C1000 
    		case 9: color = "#F7941E";break; // Coop
    		case 11: color = "#EB000E";break; // Deen	
    		case 12: color = "#E31818";break; // Dekamarkt
    		case 13: color = "#ED1C24";break; // Dirk
    		case 14: color = "#016742";break; // Emté
    		case 15: color = "#01B1EC";break; // Hoogvliet
    		case 16: color = "#AD0042";break; // Jan Linders
    		case 17: color = "#FFC20F";break; // Jumbo
    		case 18: color = "#FFE300";break; // Lidl
    		case 20: color = "#E20031";break; // Nettorama
    		case 21: color = "#90B10C";break; // Plus
    		case 22: color = "#429645";break; // Poiesz
    		case 24: color = "#017A4F";break; // Spar
    		case 26: color = "#00AAA5";break; // Super de Boer
    		case 27: color = "#FAE01A";break; // Vomar
    		case 29: color = "#D75E1D";break; // Golff
    		case 30: color = "#9D7E5F";break; // Landmarkt

			// health
			case 41: color = "#008BCB";break; // Etos
			case 42: color = "#e03288";break; // Dirx
			case 43: color = "#FF0000";break; // Kruidvat	
			case 44: color = "#00C5FF";break; // Trekpleister	
			case 45: color = "#d9eec1";break; // De Tuinen
			case 46: color = "#c4027e";break; // DA
			case 47: color = "#175e3b";break; // Gezond & Wel
			
			// liquor stores
			case 61: color = "#7D7D7D";break; // Gall&Gall
			case 62: color = "#AC006D";break; // Dirck III
			case 63: color = "#232325";break; // Mitra
			case 64: color = "#b80008";break; // UwTopSlijter
			
			// home goods
			case 81: color = "#054A8B";break;	//Action  
			case 82: color = "#e3111a";break;	//Hema	   
			case 83: color = "#fff500";break;	//Xenos		   
			case 84: color = "#e10918";break;	//KijkShop
			case 85: color = "#020202";break;	//V&D		   
			case 86: color = "#003399";break;	//Ikea			
			case 87: color = "#f78222";break;	//Blokker
			case 88: color = "#e00026";break; //H&M
			case 90: color = "#00529e";break; //Zeeman
			
			// wholesale
			case 101: color = "#510b47";break; //Hanos
			case 102: color = "#0c3f78";break; //Makro	
						
			// home improvement
			case 121: color = "#0065a7";break; //Doe-Land
			case 122: color = "#ffd101";break; //Fixet
			case 123: color = "#1C4287";break; //Formido
			case 124: color = "#293d82";break; //Gamma
			case 125: color = "#FAE41F";break; //Hubo
			case 126: color = "#000000";break; //Karwei
			case 127: color = "#004784";break; //Multimate
			case 128: color = "#ec1c24";break; //Praxis
			case 129: color = "#ee7d10";break; //Kwantum
    	}
    	
	    return color; 
    }    
    
    /* Get gradient */
    public static int GetGradient(int store_id) {
    	// Defaults to gradient_blue, so any unlisted id (88, for instance) receives the same
    	// gradient as id 2 rather than 0.
    	int gradient = R.drawable.gradient_blue;
    	    	
    	switch (store_id) {
			// super    
			case 2: gradient = R.drawable.gradient_blue; break; //Aldi    	
			case 3: gradient = R.drawable.gradient_blue; break; //AH     	
			case 5: gradient = R.drawable.gradient_blue; break; //AHXL     	
			case 6: gradient = R.drawable.gradient_red; break; //Attent      
			case 7: gradient = R.drawable.gradient_red; break; //Boni     	
			case 8: gradient = R.drawable.gradient_red; break; //C1000       
			case 9: gradient = R.drawable.gradient_orange; break; //Coop     
			case 11: gradient = R.drawable.gradient_red; break; //Deen     
			case 12: gradient = R.drawable.gradient_red; break; //Dekamarkt     
			case 13: gradient = R.drawable.gradient_red; break; //Dirk      
			case 14: gradient = R.drawable.gradient_green; break; //Emté     
			case 15: gradient = R.drawable.gradient_blue; break; //Hoogvliet      
			case 16: gradient = R.drawable.gradient_purple; break; //Jan Linders      
			case 17: gradient = R.drawable.gradient_yellow; break; //Jumbo      
			case 18: gradient = R.drawable.gradient_yellow; break; //Lidl     
			case 20: gradient = R.drawable.gradient_red; break; //Nettorama      
			case 21: gradient = R.drawable.gradient_green; break; //Plus   	
			case 22: gradient = R.drawable.gradient_green; break; //Poiesz      
			case 24: gradient = R.drawable.gradient_green; break; //Spar
			case 26: gradient = R.drawable.gradient_greenblue; break; //Super de Boer   	 
			case 27: gradient = R.drawable.gradient_yellow; break; //Vomar    	
			case 29: gradient = R.drawable.gradient_orange; break; //Golff    	
			case 30: gradient = R.drawable.gradient_brown; break; //Landmarkt			
			
			// healtcare
			case 41: gradient = R.drawable.gradient_blue; break; //Etos       
			case 42: gradient = R.drawable.gradient_pink; break; //Dirx     
			case 43: gradient = R.drawable.gradient_red; break; //Kruidvat       
			case 44: gradient = R.drawable.gradient_blue; break; //Trekpleister       
			case 45: gradient = R.drawable.gradient_lightgreen; break; //De Tuinen  
			case 46: gradient = R.drawable.gradient_pink; break; //DA
			case 47: gradient = R.drawable.gradient_green; break; //Gezond & Wel Drogisterijen
			
			// liquor stores
			case 61: gradient = R.drawable.gradient_gray; break; //Gall&Gall      
			case 62: gradient = R.drawable.gradient_purple; break; //Dirck III      
			case 63: gradient = R.drawable.gradient_grayblack; break; //Mitra      
			case 64: gradient = R.drawable.gradient_purple; break; //UwTopSlijter
			
			// home goods
			case 81: gradient = R.drawable.gradient_darkblue; break; // Action           	
			case 82: gradient = R.drawable.gradient_red; break; // Hema            
			case 83: gradient = R.drawable.gradient_yellow; break; // Xenos            
			case 84: gradient = R.drawable.gradient_red; break; // Kijkshop                   
			case 85: gradient = R.drawable.gradient_grayblack; break; // V&D                             
			case 86: gradient = R.drawable.gradient_darkblue; break; // Ikea 
			case 87: gradient = R.drawable.gradient_orange; break; // Blokker 		
			case 90: gradient = R.drawable.gradient_darkblue; break; // Zeeman
			
			// wholesale
			case 101: gradient = R.drawable.gradient_purple; break; // Hanos           	
			case 102: gradient = R.drawable.gradient_darkblue; break; // Makro
						
			// home improvement
			case 121: gradient = R.drawable.gradient_darkblue; break; //Doe-Land
			case 122: gradient = R.drawable.gradient_yellow; break; //Fixet	
			case 123: gradient = R.drawable.gradient_darkblue; break; //Formido			
			case 124: gradient = R.drawable.gradient_darkblue; break; //Gamma   
			case 125: gradient = R.drawable.gradient_yellow; break; //Hubo			 
			case 126: gradient = R.drawable.gradient_grayblack; break; //Karwei  
			case 127: gradient = R.drawable.gradient_darkblue; break; //Multimate		
			case 128: gradient = R.drawable.gradient_red; break; //Praxis
			case 129: gradient = R.drawable.gradient_orange; break; //Kwantum
    	}
    	
	    return gradient;   
    }
    
    /* Home intent */
	public static Intent HomeIntent(Context context) {
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing ActionBarTabsPager in
		// the task instead of stacking a second one. FLAG_ACTIVITY_NEW_TASK lets the intent be
		// started from a Context that is not an Activity.
		Intent intent = new Intent(context, ActionBarTabsPager.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return intent;
	}   
    
    /* Function containing an array with store ids (which use a black prices image) */
    public static ArrayList<Integer> StoreIdsBlackPrices() {
    	// Builds a fresh list on every call, so a caller may change it without affecting other
    	// callers. contains works by Integer value: contains(18) is true and contains(17) is
    	// false.
    	ArrayList<Integer> storeIds = new ArrayList<Integer>();
    	
    	// 0 is a member, and 0 is the id GetColorString falls back to when its lookup fails.
    	storeIds.add(0);
    	storeIds.add(18);
    	storeIds.add(27);
    	storeIds.add(45);
    	storeIds.add(83);
    	storeIds.add(85);
    	storeIds.add(126);
    	
    	return storeIds; 
    }
    
  /* check if laoded gridview or listview */
    public static boolean IsGridView(Context context, String option) {
    	// Reads the stored value for option and returns true only when it equals "grid", ignoring
    	// case. "list", any other value, a null value (its NullPointerException is caught) and any
    	// database error all yield false.
    	boolean gridview = false;
		DBAdapter db = new DBAdapter(context);
		Cursor c = null;
		try {
			db.open();

			// GetOption receives the null cursor and returns the one to read. Column 1 is read
			// without moving the cursor, so a cursor not positioned on a row throws and the method
			// returns false.
			c = db.GetOption(c, option);
			String buttonLayout = c.getString(1);

			// equalsIgnoreCase makes "GRID", "Grid" and "grid" all select the grid. The "list"
			// branch assigns the value gridview already holds.
			if (buttonLayout.equalsIgnoreCase("grid")) {
				gridview = true;
			} else if (buttonLayout.equalsIgnoreCase("list")) {
				gridview = false;
			}

		} catch (Exception ex) {
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception ex) {
				}
			}
			db.close();
		}    	
    	
    	return gridview;
    }
    
    /* Get the onTouch listener for the button */
    public static View.OnTouchListener GetButtonOnTouchListener(final boolean gridview,final boolean isLight,final LinearLayout field,final LinearLayout button) {
    	
	    //	inner class
	    View.OnTouchListener otl = new View.OnTouchListener() {
		    // Gives press feedback by swapping backgrounds: DOWN applies the pressed drawable, and
		    // UP or CANCEL restores the normal look. In grid mode the button changes, in list mode
		    // the whole field row. Other actions such as MOVE change nothing.
		    public boolean onTouch(View v, MotionEvent event) {
			    boolean isReleased = false;
			    boolean isPressed = false;
		
			    // CANCEL is treated like UP, so a press that is taken over by a scrolling parent
			    // does not stay highlighted.
			    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				    isReleased = true;
			    }
			    if (event.getAction() == MotionEvent.ACTION_DOWN) {
				    isPressed = true;
			    }	    
			    
				if(isReleased) {
					// gridview is fixed when the listener is built and decides which view is
					// touched. Only button needs to be non-null in grid mode, and only field in
					// list mode.
					if(gridview) {
						button.setBackgroundResource(R.drawable.border_search);
					} else {
						// In list mode a release resets the row to plain white when isLight is set
						// and to black otherwise, replacing the pressed drawable with a solid
						// colour.
						if(isLight) {
							field.setBackgroundColor(Color.WHITE);
						} else {
							field.setBackgroundColor(Color.BLACK);
						}
					}
				} else if(isPressed) {
					if(gridview) {
						button.setBackgroundResource(R.drawable.border_search_btn);
					} else {
						field.setBackgroundResource(R.drawable.border_listrow_btn);
					}
				}	
			    	
			    // Returning false leaves the event unconsumed, so the view's own click and
			    // long-click handling still run after this feedback.
			    return false;
		    }
	    }; 
	    
	  return otl;  
    }
    
    /* Draw rounded rectangle */
    public static PaintDrawable getRoundedColorDrawable(int color, float cornerSize, int lineWidth) {
 	   // Fills the shape with color and rounds all four corners by cornerSize. lineWidth plays no
 	   // part in the result.
 	   PaintDrawable paintDrawable = new PaintDrawable(color);
 	   	   
 	   paintDrawable.setCornerRadius(cornerSize);
 	   // Zero padding means content laid over this background is not inset by the drawable.
 	   paintDrawable.setPadding(0, 0, 0, 0);
	   
 	   return paintDrawable;
    }
    
    /* Check whether Google is used for the given store */
    public static boolean IsGoogleUsed(int store_id) {
    	// Returns true only for the store ids listed in the condition below; every other value,
    	// including ids that no lookup in this class knows, returns false.
    	boolean isGoogleUsed = false;
    	
    	// 23 appears in this list even though none of the other switches in this class has a case
    	// for it.
    	if(store_id ==6 || store_id ==9 || store_id ==14 || store_id ==20 || store_id ==22 
    	|| store_id ==23 || store_id ==26 || store_id ==27 || store_id ==29 || store_id ==41 
    	|| store_id ==43 || store_id ==45 || store_id ==46 || store_id ==63 || store_id ==64
    	|| store_id ==102 || store_id ==121 || store_id ==122 || store_id ==123 || store_id ==124
    	|| store_id ==125 || store_id ==126 || store_id ==127 || store_id ==128) {
    		isGoogleUsed = true;
    	}
    	
    	return isGoogleUsed;
    }
    
    /* Resize bitmap */
    public static Bitmap ResizeBitmap(Bitmap image) {
    	// Scales both axes by a fixed factor of 1.5; for example a 100x60 bitmap becomes 150x90.
    	// scaleWidth works out to (width*1.5)/width, which is just the factor again, and
    	// createBitmap with filter true smooths the enlarged pixels.
    	double factor = 1.5;
    	
        int width = image.getWidth();  
        int height = image.getHeight();  
           
        double newbitmapwidth = (width * factor);  
        double newbitmapheight = (height * factor);  
           
        float scaleWidth = ((float) newbitmapwidth) / width;  
        float scaleHeight = ((float) newbitmapheight) / height;  
           
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
                                                         
        Bitmap resizedBitmap = Bitmap.createBitmap(  
          image, 0, 0, width, height, matrix, true);   
        
        // The input is recycled once the copy exists, so the caller must not draw or reuse the
        // Bitmap it passed in; only the returned one is valid.
        image.recycle();
        
        return resizedBitmap;  
    }
    
    /* Get the cache path */
    public static String GetCachePath(Context context) {
    	// Builds the path on primary external storage under the app's package directory, ending in
    	// image_cache with no trailing slash. The directory is not created here.
    	return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/cachefu/image_cache";
    }
    
    /* Show keyboard to user */
    public static void ShowKeyBoard(Context context) {
    	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	// toggleSoftInput flips the current state, so a call while the keyboard is already up
    	// hides it again. When toggling off, HIDE_IMPLICIT_ONLY hides it only if it had been shown
    	// implicitly.
    	imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    
    /* Hide keyboard from user */
    public static void HideKeyboard(EditText editText,Context context) {
    	InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	// The window token comes from editText, so the field must be attached to a window for the
    	// hide request to reach the right window.
    	mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
	/* Get app version code */
	public static int getVersionCode(Context context) {
		int v = 0;
		
		try {
		    // Reads this app's own PackageInfo. On NameNotFoundException the catch leaves the
		    // initial 0, so callers get 0 rather than an exception.
		    v = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return v;
	}
	
	/* Get app version */
	public static String getVersionName(Context context) {
		String v = "";
		
		try {
		    // Same lookup as getVersionCode, but reading versionName. A failed lookup returns the
		    // empty string.
		    v = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return v;
	}
	
    /* Get a store name with the proper name instead of for example AHXL */
    public static String GetProperStoreName(String store) {
    	// Runs case-sensitive substring tests in order, and the first key found replaces the whole
    	// input; input containing none of the keys comes back unchanged. The two-letter keys are
    	// tested last, so a longer key earlier in the chain wins when both occur. A null store
    	// throws NullPointerException.
    	if(store.contains("AHXL")) 				store = "AH XL";
		else if(store.contains("Aldi")) 		store = "Aldi";
		else if(store.contains("C1000")) 		store = "C1000";
		else if(store.contains("Jumbo")) 		store = "Jumbo";
		else if(store.contains("Lidl")) 		store = "Lidl";
		else if(store.contains("DeTuinen")) 	store = "De Tuinen";
		else if(store.contains("JanLinders")) 	store = "Jan Linders";
		else if(store.contains("SuperDeBoer")) 	store = "Super De Boer";
		else if(store.contains("UwTopslijter")) store = "Uw Topslijter";
		else if(store.contains("Kijkshop")) 	store = "Kijkshop";	
		else if(store.contains("VD")) 			store = "V&D";
		else if(store.contains("HM")) 			store = "H&M";
		
		return store;
    }
    
    /* Finish all parent activities below the current one */
    public static void closeAllBelowActivities(Activity current)
    {
        // Walks up the parent chain from current, finishing each ancestor in turn; current itself
        // is never finished. Nothing happens when current has no parent.
        boolean flag =true;
        Activity below = current.getParent();
        if (below != null)
        {
            // System.out is routed to the Android log and does not check Constants.IS_LOGGABLE, so
            // this line prints in every build.
            System.out.println("Below Parent: "+below.getClass());
            while(flag)
            {
                Activity temp= below;
                // The loop has no null test. After the topmost parent, temp becomes null,
                // temp.getParent throws NullPointerException, and the catch clears flag. An
                // exception from finish also ends the walk early.
                try
                {
                    // The next ancestor is read before temp is finished, so the walk can continue
                    // past the activity just finished.
                    below = temp.getParent();
                    temp.finish();
                }
                catch(Exception e)
                {
                    flag =false;
                }
            }
        }
    }
    
    /* Take a back up of the database */
    public static void backupDatabase() throws IOException {
	    //Open your local db as the input stream
	    String inFileName = "/data/data/nl.cylatro.SuperDeals/databases/com.localytics.android.db33207721cc355518ad8b9a4b5703b8937fcd599ca262586fabc3ec85876481.sqlite";
	    
	    // The source is a fixed absolute path under the app's private databases directory, not a
	    // path derived from a Context. FileInputStream throws FileNotFoundException, which
	    // propagates, if that file is absent.
	    File dbFile = new File(inFileName);
	    FileInputStream fis = new FileInputStream(dbFile);

	    // Writes database.sqlite at the root of external storage, replacing any existing file of
	    // that name. Opening the output requires write access to external storage.
	    String outFileName = Environment.getExternalStorageDirectory()+"/database.sqlite";

	    //Open the empty db as the output stream
	    OutputStream output = new FileOutputStream(outFileName);

	    //Transfer bytes from the input file to the output file
	    byte[] buffer = new byte[1024];
	    int length;
	    // Copies in 1024-byte chunks and writes only the bytes actually read, so the last, partial
	    // chunk is not padded; read returns -1 at end of file, which ends the loop.
	    while ((length = fis.read(buffer)) > 0){
	        output.write(buffer, 0, length);
	    }

	    //Close the streams
	    output.flush();
	    // The output is flushed and closed before the input; any IOException from these calls
	    // propagates to the caller through the throws clause.
	    output.close();
	    fis.close();
	   }
    
    /* Inser search box */
    public static void InsertSearchBoxHandler(final Context context,MenuItem item) {
    	// The search box is looked up inside the menu item's action view, so the item must already
    	// have its action view; if getActionView returned null, this line would throw.
    	final EditText editText = (EditText)item.getActionView().findViewById(R.id.collapsible_edittext);
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the DOWN event of ENTER acts, so one key press starts one search; the
                // matching UP event fails this test and returns false.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // The query is lower-cased before the length check and sent in lower case.
                    // Input made only of spaces passes the length test and is sent unchanged.
                    String search = editText.getText().toString().toLowerCase();
                    
                    if(search.length() > 0) {
	                    Utils.HideKeyboard(editText, context);
	                    
		    			// The intent is built with the view's context but started from the context
		    			// passed to this method. The receiving activity must read the same three
		    			// extra keys set below.
		    			Intent intent = new Intent(v.getContext(), DealsList_Activity.class);
		    			
		    			// data
		    			intent.putExtra("search", search);
		    			intent.putExtra("searchmodus", "custom");						
		    			intent.putExtra("type", "search");
		    			
		    			// new screen
	                    context.startActivity(intent);
                    } else {
						// Empty input shows a red toast instead of searching, and the key event is
						// still consumed below.
						Toasts.ToastImageView(context,context.getString(R.string.search_field_not_filled_in),R.drawable.superdeals_logo_64,"red");
                    }
                    
                    // Returning true consumes ENTER in both branches, so the EditText does not
                    // handle it as well.
                    return true;
                }
                return false;
            }
        });
        
        editText.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// A tap re-shows the keyboard only when the field already has focus; the tap that
				// first gives it focus is left to normal focus handling.
				if(editText.hasFocus()) {
					Utils.ShowKeyBoard(context);
				}
			}
		});        				
							
		// Focus is requested before ShowKeyBoard, so the keyboard it toggles attaches to this
		// field. Opening the search item therefore puts the cursor in the box with the keyboard
		// up.
		editText.requestFocus();
		
		ShowKeyBoard(context);
    }
}
