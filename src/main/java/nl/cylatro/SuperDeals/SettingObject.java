package nl.cylatro.SuperDeals;

/**
 * One settings button: its image, its text, and what it does. The action is a Class for
 * "class", a String for url, dialog, youtube and market, and a Uri for share.
 */
public class SettingObject {
	int img;
	String text;
	Object action;
	String actionType;
	
	public SettingObject(int _img, String _text, Object _action, String _actionType) {
		this.img = _img;
		this.text = _text;
		this.action = _action;
		this.actionType = _actionType;
	}
	public int getImage() {
		return this.img;
	}
	public String getText() {
		return this.text;
	}
	public Object getAction() {
		return this.action;
	}
	public String getActionType() {
		return this.actionType;
	}
}
