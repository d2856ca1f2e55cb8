/*
 * Plain holder for one deal's values: setters store what they are given and getters return it,
 * with nothing checked, converted or derived, so a null or empty title or price stays as set.
 */
package nl.cylatro.SuperDeals;

/**
 * One deal. id is the row id in its own table (deals or a shopping list), deal_id the deal it
 * stands for; Sorting reads the fields directly.
 */
public class DealObject {
	/**
	 * Package-private, so code in the same package can read it directly; outside the package it
	 * can only be set, through setId.
	 */
	int id;
	int deal_id;
	int store_id;
	String storeName;
	String title;
	String image;
	String action;
	String description;
	/**
	 * The prices stay as text. No field is parsed here, so comparing or formatting prices is left
	 * to whoever reads them.
	 */
	String price_old;
	String price_old2;
	String price_new;
	
	public void setId(int _id) {
		this.id = _id;
	}
	public int getDealId() {
		return this.deal_id;
	}
	public void setDealId(int _deal_id) {
		this.deal_id = _deal_id;
	}
	public int getStoreId() {
		return this.store_id;
	}
	public void setStoreId(int _store_id) {
		this.store_id = _store_id;
	}
	public void setStoreName(String _storeName) {
		this.storeName = _storeName;
	}
	public String getTitle() {
		return this.title;
	}
	public void setTitle(String _title) {
		this.title = _title;
	}
	public String getImage() {
		return this.image;
	}
	public void setImage(String _image) {
		this.image = _image;
	}
	public String getAction() {
		return this.action;
	}
	public void setAction(String _action) {
		this.action = _action;
	}
	public void setDescription(String _description) {
		this.description = _description;
	}
	public String getPriceOld() {
		return this.price_old;
	}
	public void setPriceOld(String _price_old) {
		this.price_old = _price_old;
	}
	public void setPriceOld2(String _price_old2) {
		this.price_old2 = _price_old2;
	}
	public String getPriceNew() {
		return this.price_new;
	}
	public void setPriceNew(String _price_new) {
		this.price_new = _price_new;
	}
}
