package nl.cylatro.SuperDeals;

/**
 * One store row: its id, its name, and whether it is selected and shows images (1 or 0).
 */
public class StoreObject {
	int id;
	String storeName;
	int isSelected;
	int showImages;
	
	public int getId() {
		return this.id;
	}
	public void setId(int _id) {
		this.id = _id;
	}
	public String getStoreName() {
		return this.storeName;
	}
	public void setStoreName(String _storeName) {
		this.storeName = _storeName;
	}
	public int getIsSelected() {
		return this.isSelected;
	}
	public void setIsSelected(int _isSelected) {
		this.isSelected = _isSelected;
	}
	public int getShowImages() {
		return this.showImages;
	}
	public void setShowImages(int _showImages) {
		this.showImages = _showImages;
	}
}
