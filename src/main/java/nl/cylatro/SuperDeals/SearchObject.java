package nl.cylatro.SuperDeals;

/**
 * One search button: its image, its text and the WHERE clause it searches with.
 */
public class SearchObject {
	int img;
	String text;
	String query;
	
	public SearchObject(int _img, String _text, String _query) {
		this.img = _img;
		this.text = _text;
		this.query = _query;
	}
	public int getImage() {
		return this.img;
	}
	public String getText() {
		return this.text;
	}
	public String getQuery() {
		return this.query;
	}
}
