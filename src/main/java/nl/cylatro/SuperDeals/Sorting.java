package nl.cylatro.SuperDeals;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Sorting extends ListActivity {

	static String sort = "";

	public Sorting() {

	}

	/**
	 * On the initial sort the list is always sorted and nothing is saved. Otherwise sortType is
	 * saved, and the list is sorted only if it differs from the stored option. An unknown sortType
	 * or list type compares everything as equal, which keeps the current order.
	 */
	public static void Sort(final Context context, final String sortType, ArrayList<DealObject> dealObjectList, boolean initialSort, final String dealsListType) {
		// Save chosen sort option - determine if stored value equals new value
		boolean update = false;
		if(!initialSort)
			update = SaveOption(context, sortType);
		// Sort the list
		if(update || initialSort) {
			try {
				Collections.sort(dealObjectList, new Comparator<DealObject>() {
					// Put code in try-catch statement> catch will keep the original or previous list order
					@Override
					public int compare(DealObject o1, DealObject o2) {
						if(sortType.equals("standard")) {
							// The standard order depends on the type of deals list
							if(dealsListType.equals("search")){
								// search - sort by store name
								try {
									// A null storeName throws here, so the comparison falls back
									// to deal_id and then to price_new.
									return o1.storeName.compareTo(o2.storeName); // sort on string
								}
								catch (Exception e) {
									try {
										return o1.deal_id > o2.deal_id ? 1 : o1.deal_id < o2.deal_id ? -1 : 0; // sort on integer
									} catch (Exception e2) {
										return o1.price_new.compareTo(o2.price_new); // sort on string
									}
								}
							} else if(dealsListType.equals("store") || dealsListType.equals("shoppinglist")) {
								// store or shopping list - sort by deal_id
								try {
									return o1.deal_id > o2.deal_id ? 1 : o1.deal_id < o2.deal_id ? -1 : 0; // sort on integer
								} catch (Exception e) {
									try {
										return o1.storeName.compareTo(o2.storeName); // sort on string
									} catch (Exception e2) {
										return o1.price_new.compareTo(o2.price_new); // sort on string
									}

								}
							}
						} else if(sortType.equals("name")) {
							// sort by title
							return o1.title.compareTo(o2.title);
						} else if(sortType.equals("price")) {
							// sort by price_new
							try {
								// Prices may use a decimal comma, so "1,99" parses as 1.99. If
								// either price is unparseable, both are compared as strings.
								double d1 = Double.parseDouble(o1.price_new.replace(",", "."));
								double d2 = Double.parseDouble(o2.price_new.replace(",", "."));
								return d1 < d2 ? -1 : d1 > d2 ? 1 : 0;
							} catch (Exception e) {
								return o1.price_new.compareTo(o2.price_new); // sort on string
							}
						}
						return 0;
					}
				});
				if(update) {
					ShoppingList_Activity.NotifyDataSetChanged();
					DealsList_Activity.DealsList_Fragment.NotifyDataSetChanged();
				}
			} catch (Exception e) {

			}
		}
		// Refresh view
		if(update || initialSort) {
			ShoppingList_Activity.NotifyDataSetChanged();
			DealsList_Activity.DealsList_Fragment.NotifyDataSetChanged();
		}

	}

	/**
	 * Returns true only if the stored "sort" option was read and differed from sortType; in that
	 * case the new value is written. A failed read or a missing row saves nothing and returns
	 * false.
	 */
	private static boolean SaveOption(Context context, String sortType) {
		boolean update = false;
		DBAdapter db = new DBAdapter(context);
		Cursor c = null;
		try {
			db.open();
			String sortOption = "";
			c = db.GetOption(c, "sort");
			try {
				// Column 1 of the option row holds the stored value.
				sortOption = c.getString(1);
				if(!sortOption.equals(sortType)) {
					db.UpdateOption("sort", sortType);
					update = true;
				}
			} catch (Exception e) {

			}
		} catch (Exception e) {

		} finally {
			if(c != null) {
				try {
					c.close();
				} catch (Exception e) {

				}
			}
			// The database is closed even if opening it or reading from it failed.
			db.close();
		}
		return update;
	}
}
