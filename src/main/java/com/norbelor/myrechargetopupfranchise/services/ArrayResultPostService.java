/*
 * Runs one POST request off the main thread and returns the parsed JSON array to the caller.
 * onPreExecute shows a blocking spinner, doInBackground sends the first argument through
 * RestMethods.reportsPost, and onPostExecute closes the spinner before routing the outcome. A
 * non-null array goes to the callback with postType; null shows the Constants.timeOut toast
 * instead.
 */
package com.norbelor.myrechargetopupfranchise.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.RestMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrayResultPostService extends AsyncTask<JSONObject, Integer, JSONArray>
{
	ArrayResultCallback callback;
	ProgressDialog progDialog;
	Context context;
	String postType;
	
	public ArrayResultPostService(Context context, String postType, ArrayResultCallback callback)
	{
		this.context=context;
		this.postType=postType;
		this.callback=callback;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		showProgressDialog();
	}
	
	@Override
	protected JSONArray doInBackground(JSONObject... param)
	{
		// postType is both the URL suffix on the server and the tag handed back to the callback;
		// arguments after the first are ignored.
		return RestMethods.reportsPost(param[0],postType);
	}
		
	@Override
	protected void onPostExecute(JSONArray result)
	{
		super.onPostExecute(result);
		dismissProgressDialog();
		
		// Null stands for any upstream failure: a network error, an empty body, or a body that is
		// not a JSON array.
		if(result!=null)
		{
			callback.serviceArrayResult(result,postType);
		}
		else
		{
			Toast.makeText(context,Constants.timeOut,Toast.LENGTH_LONG).show();
		}
	}
	
	private void showProgressDialog()
	{		
		progDialog=new ProgressDialog(context);
		progDialog.setMessage("Loading...");
		progDialog.setIndeterminate(true);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays until onPostExecute dismisses it.
		progDialog.setCancelable(false);
		progDialog.show();
	}
	
	private void dismissProgressDialog()
	{
		if (progDialog != null && progDialog.isShowing()) 
		{
			// Any exception from dismiss is only printed, and progDialog is then left set.
			try
			{
				progDialog.dismiss();
			    progDialog = null;
			}
			catch (Exception e) 
			{
			e.printStackTrace();
			}
		}
	}
}
