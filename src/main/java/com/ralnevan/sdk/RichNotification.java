/*
 * Plain data object for one rich notification. It holds its texts, an action type and action data,
 * a rule latitude and longitude and a mid, all as strings. Values are set once by the full
 * constructor and only read afterwards.
 */
package com.ralnevan.sdk;

/**
 * Encapsulates Rich Notification Object
 */
public final class RichNotification {

	private String date;
	private String mid;

	private String actionData;

	private String actionLabel;

	private String actionType;

	private String content;

	private String subject;

	private String ruleLat;

	private String ruleLon;

	/** Constructor */
	RichNotification() {

	}

	/**
	 * The version is not kept.
	 */
	RichNotification(final String version, final String actionData, final String actionLabel,
			final String actionType,
			final String content, final String date,
			final String subject, final String ruleLat, final String ruleLon,
			final String mid) {
		this.actionData = actionData;
		this.actionLabel = actionLabel;
		this.actionType = actionType;
		this.content = content;
		this.date = date;
		this.subject = subject;
		this.ruleLat = ruleLat;
		this.ruleLon = ruleLon;
		this.mid = mid;
	}

	final String getRuleLat() {
		return ruleLat;
	}

	final String getRuleLon() {
		return ruleLon;
	}

	final String getContent() {
		return content;
	}

	final String getSubject() {
		return subject;
	}

	final String getActionType() {
		return actionType;
	}
	
	final String getActionLabel(){
		return actionLabel;
	}
	
	/**
	 * Returns false when actionType or actionData is null. Otherwise it returns true only for
	 * "PHN", "WEB" or "CST", the three types ActionClickListener handles; for example, type "WEB"
	 * with null data gives false.
	 */
	final Boolean isActionable(){
		if(actionType == null || actionData == null)
			return false;
		
		if(actionType.equals("PHN") || 
				actionType.equals("WEB") || 
				actionType.equals("CST"))
			return true;
		else
			return false;
	}

	public final String getActionData() {
		return actionData;
	}

	public final String getDate() {
		return date;
	}

	public final String getMid() {
		return mid;
	}

	@Override
	public final String toString() {
		return "subject = " + subject + " , content = " + content + " , actiontype = " + actionType;
	}

}
