package nl.cylatro.SuperDeals;

/**
 * One selected store: its logo, its store id and its name.
 */
public class SelectedStoreObject {
	int img;
	int id;
	String storeName;
	
	public SelectedStoreObject(int _img, int _id, String _storeName) {
		this.img = _img;
		this.id = _id;
		this.storeName = _storeName;
	}
	public int getImage() {
		return this.img;
	}
	public int getId() {
		return this.id;
	}
}
