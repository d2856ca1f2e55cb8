/*
 * Hosts the settings screen: the activity sets its layout and an action bar with up navigation,
 * and the nested fragment builds the setting buttons. onCreateView fills a list of SettingObject
 * entries. Each entry pairs an icon and a label with a target (an activity class, a web address, a
 * video id or a dialog keyword) and a type string naming the kind of target. The entries are shown
 * through a SettingButtonAdapter in a grid or a list, chosen by the stored "settingsbuttonlayout"
 * preference. The global light-theme flag picks both the help page variant and the background
 * color.
 */
package nl.cylatro.SuperDeals;

import android.graphics.Color;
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

import java.util.ArrayList;

public class Settings extends SherlockFragmentActivity {
	
	@Override  
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.settings_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.extra);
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
  
	public static class Settings_Fragment extends Fragment {    
		private View mView;  
       
	    public void onCreate(Bundle savedInstanceState) {    
	    	super.onCreate(savedInstanceState);    
	    }
	    
	    /**
	     * Only redraws the view made by onCreateView, so calling it before onCreateView has run
	     * throws a NullPointerException on mView.
	     */
	    public void UpdateView (boolean gridview){
			mView.invalidate(); 
	    }
       
	    @Override    
	    public View onCreateView(LayoutInflater inflater,     
	            ViewGroup container, Bundle savedInstanceState) {
		  	boolean gridview = Utils.IsGridView(getActivity(), "settingsbuttonlayout");

		  	// The list is built fresh on every onCreateView and handed to the adapter in the order
		  	// entries are added below.
		  	ArrayList<SettingObject> settingObjects = new ArrayList<SettingObject>();

	  		SettingObject so = new SettingObject(R.drawable.winkel_128, getString(R.string.stores), Settings_Stores_Activity.class, "class");
	  		settingObjects.add(so);
	  		so = new SettingObject(R.drawable.options, getString(R.string.options), Settings_Options_Activity.class, "class");
	  		settingObjects.add(so);			
	  		so = new SettingObject(R.drawable.contact_128, getString(R.string.contact), Settings_Contact_Activity.class, "class");				
	  		settingObjects.add(so); 	
	  		
	  		// The help entry opens one of two pages chosen by the light-theme flag, matching the
	  		// app's current theme.
	  		String url = (ActionBarTabsPager.isLight ? "http://deals-host.example/superdeals/web/pages/help.html" : "http://deals-host.example/superdeals/web/pages/help_dark.html" );
	  		so = new SettingObject(R.drawable.help_128, getString(R.string.help), url, "url");
	  		settingObjects.add(so);	
  
	  		so = new SettingObject(R.drawable.info_128, getString(R.string.info), Settings_Info_Activity.class, "class");
	  		settingObjects.add(so);
	  		so = new SettingObject(R.drawable.youtube_round_128, getString(R.string.demo_video), "Epuj0pJF_s0", "youtube");
	  		settingObjects.add(so);
	  		so = new SettingObject(R.drawable.share_128, getString(R.string.share), Settings_Share_Activity.class, "class");
	  		settingObjects.add(so);	
	  		so = new SettingObject(R.drawable.nieuwedeals_128, getString(R.string.restart), "restart", "dialog");
	  		settingObjects.add(so);	
	  		so = new SettingObject(R.drawable.power_128_off, getString(R.string.close), "close", "dialog");
	  		settingObjects.add(so);	
	  		
	  		boolean isLight = ActionBarTabsPager.isLight;  	          
	          
	        if(gridview){
	            mView = inflater.inflate(R.layout.gridview_layout, container, false);	          	
				GridView gv = (GridView)mView.findViewById(R.id.gridview);
	          	// Both layouts get the same entries; the boolean tells SettingButtonAdapter
	          	// whether it is filling the grid (true) or the list (false).
	          	gv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, true));
	          	float scale = getResources().getDisplayMetrics().density;
	          	// Converts 120 density-independent pixels to pixels, rounding to nearest: at
	          	// density 1.5 this is 180 + 0.5 = 180.5, which the cast truncates to 180.
	          	int px = (int)(120 * scale + 0.5f);
	          	gv.setColumnWidth(px);
                if (isLight)
                	gv.setBackgroundColor(Color.WHITE); 
                else
                	gv.setBackgroundColor(Color.BLACK);
	      	  
	        }
	        else{
	      	  	mView = inflater.inflate(R.layout.listview_layout, container, false);
	      	  	ListView lv = (ListView)mView.findViewById(R.id.listview); 
	      	  	lv.setAdapter(new SettingButtonAdapter(getActivity(), settingObjects, false)); 
                if (isLight)
                	lv.setBackgroundColor(Color.WHITE); 
                else
                	lv.setBackgroundColor(Color.BLACK);
	        }      	  
	        
	        mView.setTag("settings");
	        
	        return mView; 
	    }
	}
}
