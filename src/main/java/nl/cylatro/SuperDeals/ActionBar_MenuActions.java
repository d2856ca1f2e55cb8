/*
 * Adds and removes action-bar items on an ActionBarSherlock menu, mapping each fixed action name
 * to a fixed numeric item id. AddMenuAction creates the item or submenu for a name, and
 * DeleteMenuAction removes by the id that name maps to, so the two stay paired only while they
 * agree on those ids. Every method returns the menu it was given, so calls can be chained. A name
 * that matches no branch leaves the menu unchanged, and a null name throws NullPointerException
 * from equals.
 */
package nl.cylatro.SuperDeals;

import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

public class ActionBar_MenuActions {
		/**
		 * The second argument of each add call is the item id that DeleteMenuAction later uses to
		 * find and remove the item.
		 */
		public static Menu AddMenuAction(Menu menu, String actionName){

	    	// Read from a static flag on each call, so the Layout submenu icons follow the theme
	    	// in force when the menu is built, not later changes.
	    	boolean isLight = ActionBarTabsPager.isLight;
	        if(actionName.equals("List"))
	        {	
	    	    MenuItem item0 = menu.add(0, 0, 0, "List"); 
	    	    item0.setIcon(R.drawable.ic_action_add_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("Search"))
	        {	
	    	    MenuItem item1 = menu.add(0, 1, 0, "Search");
	    	    item1.setIcon(R.drawable.ic_action_search);
				// The collapsible_edittext layout becomes the item's action view;
				// COLLAPSE_ACTION_VIEW keeps it shown as the search icon until the user expands
				// it.
				item1.setActionView(R.layout.collapsible_edittext).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);

	        }
	        else if(actionName.equals("Settings"))
	        {	
	    	    MenuItem item2 = menu.add(0, 2, 0, "Settings");
	    	    item2.setIcon(R.drawable.settings_64).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("Ok"))
	        {	
	    	    // Ids 3 and 4 here match the ids DeleteMenuAction removes for "Ok" and "Cancel".
	    	    MenuItem item2 = menu.add(0, 3, 0, "Settings");
	    	    item2.setIcon(R.drawable.accept_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("Cancel"))
	        {	
	    	    MenuItem item2 = menu.add(0, 4, 0, "Settings");
	    	    item2.setIcon(R.drawable.cancel_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("AddToList"))
	        {	
	    	    MenuItem item6 = menu.add(0, 6, 0, "AddToList"); 
	    	    item6.setIcon(R.drawable.ic_action_add_to_cart).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("DeleteAll"))
	        {	
	    	    MenuItem item7 = menu.add(0, 7, 0, "DeleteAll"); 
	    	    item7.setIcon(R.drawable.ic_action_remove_from_cart).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("Send"))
	        {	
	    	    MenuItem item8 = menu.add(0, 8, 0, "Send"); 
	    	    item8.setIcon(R.drawable.ic_action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("Layout"))
	        {	
	        	// The submenu takes id 9, which DeleteMenuAction removes for "Layout"; its
	        	// children use group 1 with ids 1 to 4, numbers that are also top-level ids, so
	        	// only the group id tells them apart.
	        	SubMenu subMenuCustomize3 = menu.addSubMenu(0, 9, 0, "Layout");
	            // Three of the four child icons switch on isLight; with isLight true, for example,
	            // the list option shows ic_action_list_dark.
	            subMenuCustomize3.add(1, 1, 0,R.string.list).setIcon(isLight ? R.drawable.ic_action_list_dark : R.drawable.ic_action_list);
	            subMenuCustomize3.add(1, 2, 0, R.string.buttons).setIcon(isLight ? R.drawable.ic_action_grid_dark : R.drawable.ic_action_grid);
	            subMenuCustomize3.add(1, 3, 0, R.string.dark).setIcon(isLight ? R.drawable.ic_action_stop_dark : R.drawable.ic_action_stop_dark_black);
	            subMenuCustomize3.add(1, 4, 0, R.string.light).setIcon(R.drawable.ic_action_stop);
	        	
	            // getItem returns the item that opens the submenu; giving it an icon and
	            // SHOW_AS_ACTION_ALWAYS puts it on the action bar instead of the overflow.
	            MenuItem subMenuCustomize3Item = subMenuCustomize3.getItem();
	            subMenuCustomize3Item.setIcon(R.drawable.ic_action_select_all);
	            subMenuCustomize3Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            
	        }
            else if(actionName.equals("SortStores"))
	        {	
            	// All three Sort submenus take id 10, which no DeleteMenuAction branch removes.
            	SubMenu subMenuCustomize1 = menu.addSubMenu(0, 10, 0, "Sort");
	            subMenuCustomize1.add(2, 1, 0, R.string.name).setIcon(R.drawable.sort_az);
	            subMenuCustomize1.add(2, 2, 0, R.string.group).setIcon(R.drawable.sort_09);
	        	
	            MenuItem subMenuCustomize1Item = subMenuCustomize1.getItem();
	            subMenuCustomize1Item.setIcon(R.drawable.ic_action_sort);
	            subMenuCustomize1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("SortDeals"))
	        {	
	        	// SortDeals and SortShoppingList build the same three options with group 2 ids 3
	        	// to 5, which do not overlap the ids 1 and 2 that SortStores uses in that group.
	        	SubMenu subMenuCustomize2 = menu.addSubMenu(0, 10, 0, "Sort");
	        	subMenuCustomize2.add(2, 3, 0, R.string.standard).setIcon(R.drawable.sort_arrow);
	            subMenuCustomize2.add(2, 4, 0, R.string.name).setIcon(R.drawable.sort_az);
	            subMenuCustomize2.add(2, 5, 0, R.string.price).setIcon(R.drawable.sort_09);
	        	
	            MenuItem subMenuCustomize2Item = subMenuCustomize2.getItem();
	            subMenuCustomize2Item.setIcon(R.drawable.ic_action_sort);
	            subMenuCustomize2Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	           }
	        else if(actionName.equals("SortShoppingList"))
	        {	
	        	SubMenu subMenuCustomize2 = menu.addSubMenu(0, 10, 0, "Sort");
	        	subMenuCustomize2.add(2, 3, 0, R.string.standard).setIcon(R.drawable.sort_arrow);
	            subMenuCustomize2.add(2, 4, 0, R.string.name).setIcon(R.drawable.sort_az);
	            subMenuCustomize2.add(2, 5, 0, R.string.price).setIcon(R.drawable.sort_09);
	        	
	            MenuItem subMenuCustomize2Item = subMenuCustomize2.getItem();
	            subMenuCustomize2Item.setIcon(R.drawable.ic_action_sort);
	            subMenuCustomize2Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	           }
			return menu;
		}
		
		/**
		 * This overload places a caller-supplied ImageButton as the action view. Its ids 5, 7, 8
		 * and 9 are the ones DeleteMenuAction removes for "Sort", "GridView", "ListView" and
		 * "Layout", so "Layout" here uses id 7 while the other overload uses 9.
		 */
		public static Menu AddMenuAction(Menu menu, String actionName, ImageButton view){
	        if(actionName.equals("Sort"))
	        {	
	    	    menu.add(0, 5, 0, "Sort").setActionView(view).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("Layout"))
	        {	
	    	    menu.add(0, 7, 0, "Layout").setActionView(view).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("SortStores"))
	        {	
	    	    menu.add(0, 8, 0, "SortStores").setActionView(view).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
	        else if(actionName.equals("SortDeals"))
	        {	
	    	    menu.add(0, 9, 0, "SortDeals").setActionView(view).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
			return menu;
		}
		
		/**
		 * Removes the item whose id the name maps to; if no item has that id, the menu is left as
		 * it was.
		 */
		public static Menu DeleteMenuAction(Menu menu, String actionName){
	        if(actionName.equals("List"))
	        {	
	    	    menu.removeItem(0);
	        }
	        else if(actionName.equals("Search"))
	        {	
	    	    menu.removeItem(1);
	        }
	        else if(actionName.equals("Settings"))
	        {	
	    	    menu.removeItem(2);
	        }
	        else if(actionName.equals("Ok"))
	        {	
	    	    menu.removeItem(3);
	        }
	        else if(actionName.equals("Cancel"))
	        {	
	    	    menu.removeItem(4);
	        }
	        else if(actionName.equals("Sort"))
	        {	
	    	    menu.removeItem(5);
	        }
	        else if(actionName.equals("AddToList"))
	        {	
	    	    // "AddToList" clears every item and submenu rather than removing only id 6.
	    	    menu.clear();
	        }
	        else if(actionName.equals("GridView"))
	        {	
	    	    menu.removeItem(7);
	        }
	        else if(actionName.equals("ListView"))
	        {	
	    	    menu.removeItem(8);
	        }
	        else if(actionName.equals("Layout"))
	        {	
	    	    menu.removeItem(9);
	        }
			return menu;
		}
}
