/*
 * Holds app-wide public static values: the server and image URL prefixes, the encryption key
 * suffix, HTTP header names and values, user-facing messages and several mutable flags that any
 * class can read or change.
 */
package com.norbelor.myrechargetopupfranchise.utils;

public class Constants 
{
	/**
	 * Appended after RestMethods.getCurrentDate() to form the key for each request.
	 */
	public static String ENCRIPTION_KEY="ENCRYPTION_KEY_PLACEHOLDER";
	
	/**
	 * Request URLs are this prefix followed by the postType.
	 */
	public static String serverAddress="http://service.company.example/Mobile.svc/json/";
	
	public static String ACTION_HOME="action_home";
	
	/**
	 * Flags start false; being static and non-final, they are shared across the whole process.
	 */
	public static boolean requestStarted=false;
	
	public static boolean walletAddRechAmtStarted=false;
	
	public static boolean walletblockRechAmtStarted=false;
	
	public static boolean walletpinsale_started=false;
	
	public static boolean retailservicemobchange_started=false;
		
	public static boolean ReqHelpdeskStarted=false;
	
	public static String NoInternet="Please enable Internet Connection";
	
	public static String under_develop="Under development";
	
	public static String Failed="FAILED";
	
	public static String Success="Success";
	
	public static String Fail="Fail";
	
	public static String Records_not_found="No Records Found";
	
	public static String NOTIF_IMGPATH="http://company.example/images/notifications/";
	
	/**
	 * Shown as a toast by both post services whenever a request yields no parsable result.
	 */
	public static String timeOut="No reply from server due to Internet Connection Problem";
	
	/**
	 * ContentType and Accept are header names; both are sent with the Content value on every POST.
	 */
	public static String ContentType="Content-type";
	
	public static String Content="application/json";
	
	public static String Accept="Accept";
	
	public static String msg="MSG";
	
	public static String message="MESSAGE";
	
}
