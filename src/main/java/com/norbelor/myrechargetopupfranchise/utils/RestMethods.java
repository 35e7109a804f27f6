/*
 * Sends encrypted JSON POST requests to the server and parses the replies. WSPost and reportsPost
 * each call postMethod, which wraps the caller's JSON as an encrypted "Info" field, posts it to
 * serverAddress plus postType and reads the whole reply as text. They then parse that text as an
 * object or an array. Failures are printed rather than thrown, so callers only ever see a null
 * result.
 */
package com.norbelor.myrechargetopupfranchise.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestMethods
{

	/**
	 * A new SimpleDateFormat per call, formatted against the current clock.
	 */
	private static String getFormatedDate(String format)
	{
		SimpleDateFormat dateformate = new SimpleDateFormat(format);
		return dateformate.format(new Date());

	}

	// Century digits followed by MMddyy, used as the key prefix
	public static String getCurrentDate()
	{
		String currentDate=getFormatedDate("MMddyy");
		String currentYear=getFormatedDate("yyyy").substring(0, 2);
		return currentYear+currentDate;
	}

	/**
	 * Returns null when encryption fails, which makes the later write in postMethod throw; the
	 * catch there leaves the response null.
	 */
	private static JSONObject encryptJsonObjectRequest(String Json) 
	{
		try 
		{
			String encryptJson =new AESEncrypt().encrypt(Json,getCurrentDate()+Constants.ENCRIPTION_KEY); 
			JSONObject obj=new JSONObject();
			obj.put("Info", encryptJson);
			return obj;
		} catch (Exception e) 
		{
		}
		return null;
	}
	
	/**
	 * Returns the raw reply text, or null if any step fails before the reply is read.
	 */
	private static String postMethod(JSONObject json,String postType)
	{
		HttpURLConnection urlConnection = null;
		URL url = null;
		BufferedInputStream in =null;
		BufferedOutputStream out=null;
		String serverResponse = null;

		try
		{
			// The key depends on the current date, so the client and server must agree on the day
			// when the request is encrypted.
			JSONObject enc_data=encryptJsonObjectRequest(json.toString());
			url = new URL(Constants.serverAddress+postType);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty(Constants.Accept, Constants.Content);
			urlConnection.setRequestProperty(Constants.ContentType, Constants.Content);
			urlConnection.setRequestMethod("POST");
			// Output is written before the input stream is requested; asking for the input stream
			// sends the request and waits for the reply.
			urlConnection.connect();
			out=new BufferedOutputStream(urlConnection.getOutputStream());
			out.write(enc_data.toString().getBytes());
			out.flush();
			in = new BufferedInputStream(urlConnection.getInputStream());
			serverResponse = convertStreamToString(in);
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Disconnect HTTP connection.
			try {
				// Streams are closed before disconnect, and a failure here does not change the
				// returned value.
				if (out != null) out.close();
				if (in != null) in.close();
				if (urlConnection != null) urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return serverResponse;

	}
	
	public static JSONObject WSPost(JSONObject userDataJson,String postType) 
	{
		JSONObject json = null;
		// A null or non-object reply fails to parse, leaving json null.
		String serverResponse=postMethod(userDataJson,postType);
		try {
		json = new JSONObject(serverResponse
				);
			} catch (JSONException e) 
			{
				e.printStackTrace();
				}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return json;
		}
	
	public static JSONArray reportsPost(JSONObject userDataJson,String postType) 
	{
		JSONArray json = null;
		// Same as WSPost, except the reply must be a top-level JSON array.
		String serverResponse=postMethod(userDataJson,postType);
		try {
		json = new JSONArray(serverResponse
				);
			} catch (JSONException e) 
			{
				e.printStackTrace();
				}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return json;
		}
	
	/**
	 * Each line gets a trailing newline, which JSON parsing treats as whitespace; a read error
	 * keeps the lines read so far.
	 */
	private static String convertStreamToString(InputStream is)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
}
