/*
 * Holds one shopping list's id, name and image resource id for ShoppingListAdapter; unset fields
 * stay 0 or null.
 */
package nl.cylatro.SuperDeals;

public class ShoppingListObject {
	int listId;
	String listName;
	int img;
	
	public int getListId() {
		return this.listId;
	}
	public void setListId(int _listId) {
		this.listId = _listId;
	}
	public void setResourceId(int _img) {
		this.img = _img;
	}
	public int getResourceId() {
		return this.img;
	}
	public String getListName(){
		return this.listName;
	}
	public void setListName(String _listName) {
		this.listName = _listName;
	}
}
