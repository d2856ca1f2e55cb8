/*
 * Shows the contact screen: the activity sets up an action bar with up navigation and a blue
 * gradient, and the nested fragment lists five contact options. Each option is a SettingObject
 * entry handed to a SettingButtonAdapter. Three entries open web pages, and one opens the app's
 * store listing through a market: address. The fifth carries a Uri built from a fixed path, with
 * the "share" type, for e-mail. The stored "settingsbuttonlayout" choice picks a grid or a list,
 * and the light-theme flag sets the root view's background.
 */
package nl.cylatro.SuperDeals;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

public class Settings_Contact_Activity extends SherlockFragmentActivity {
	
	@Override  
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.settings_contact_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.contact);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
		getSupportActionBar().setIcon(R.drawable.superdeals_bi);
	}
  
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);	
	}
  
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	startActivity(Utils.HomeIntent(this));
        	break;
        }
		return true;
	}
	
	public static class Settings_Contact_Fragment extends Fragment {    
		private View mView;  
       
	    public void onCreate(Bundle savedInstanceState) {    
	    	super.onCreate(savedInstanceState);    
	    }
	    
	    /**
	     * Needs onCreateView to have run first, since it redraws mView.
	     */
	    public void UpdateView (boolean gridview){
			mView.invalidate(); 
	    }
       
	    @Override    
	    public View onCreateView(LayoutInflater inflater,     
	            ViewGroup container, Bundle savedInstanceState) {
		  	boolean gridview = Utils.IsGridView(getActivity(), "settingsbuttonlayout");
	  		
	  		// The fixed path is wrapped in a File and turned into a Uri with Uri.fromFile; that
	  		// Uri is the e-mail entry's target.
	  		File f = new File("content://media/external/images/media/450");
	  		Uri uri = Uri.fromFile(f);
	  		
		  	ArrayList<SettingObject> settingObjects = new ArrayList<SettingObject>();
	  		SettingObject so = new SettingObject(R.drawable.facebook_128_icon, "Facebook", "http://www.facebook.com/ExampleDeveloper", "url");
	  		settingObjects.add(so);				  		
	  		so = new SettingObject(R.drawable.twitter_128_icon, "Twitter", "https://twitter.com/intent/tweet?screen_name=Example_Developer", "url");
	  		settingObjects.add(so);
	  		so = new SettingObject(R.drawable.googleplus_128_icon, "Google+", "https://plus.google.com/000000000000000000000/posts", "url");
	  		settingObjects.add(so);
	  		so = new SettingObject(R.drawable.androidmarket_128, getString(R.string.rate_the_app), "market://details?id=nl.cylatro.SuperDeals", "market");
	  		settingObjects.add(so); 
	  		so = new SettingObject(R.drawable.email_128, "E-mail",	uri, "share");
	  		settingObjects.add(so);			


	  		if(gridview){
	            mView = inflater.inflate(R.layout.gridview_layout, container, false);	          	
				GridView gv = (GridView)mView.findViewById(R.id.gridview);
	          	gv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, true));
	          	float scale = getResources().getDisplayMetrics().density;
	          	// Converts 120 dp to pixels, rounded: density 2.0 gives 240 + 0.5 = 240.5, which
	          	// the cast truncates to 240.
	          	int px = (int)(120 * scale + 0.5f);
	          	gv.setColumnWidth(px);
	      	  
	        }
	        else{
      	  		mView = inflater.inflate(R.layout.listview_layout, container, false);
      	  		ListView lv = (ListView)mView.findViewById(R.id.listview); 
      	  		lv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, false)); 
	        }     
     	
	        // The background color goes on the root view rather than on the grid or list, so it
	        // covers whichever layout was inflated.
	        if(ActionBarTabsPager.isLight)
	        	mView.setBackgroundColor(Color.WHITE); 
                
            else
            	mView.setBackgroundColor(Color.BLACK);
     	  
	        mView.setTag("settings");
	        
	        return mView; 
	    }

	}

}
