/*
 * Holds the result of one HTTP exchange: the status code, the status message and the response body
 * text. The fields have no setters, and the no-argument constructor leaves them null and zero.
 */
package com.ralnevan.sdk;

/**
 * 
 * Class encapsulates HttpResponse from the server
 * 
 */
public final class HttpResponse {
	private String httpResponseMsg;
	private String responseMsg;
	private int httpResponseCode;
	
	/** Constructor */
	HttpResponse(){
		
	}
	
	HttpResponse(int httpResponseCode, String httpResponseMsg, String responseMsg) {
		this.httpResponseCode = httpResponseCode;
		this.httpResponseMsg = httpResponseMsg;
		this.responseMsg = responseMsg;
	}
	
	final String getHttpResponseMsg() {
		return httpResponseMsg;
	}
	
	final String getResponseMsg() {
		return responseMsg;
	}
	
	final int getHttpResponseCode(){
		return httpResponseCode;
	}
	
	@Override
	public final String toString(){
		// Null fields print as the text null.
		return "httpResponseCode = " + httpResponseCode + " , httpResponseMsg = " + httpResponseMsg +
			" , responseMsg = " + responseMsg;
	}
}
