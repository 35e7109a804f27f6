/*
 * Runs one POST request on a background thread and delivers the parsed JSON object to an
 * ObjectResultCallback. A non-cancelable spinner is shown before the work starts and closed when
 * it ends; RestMethods.WSPost does the request using only the first argument. On success the
 * callback gets the object plus postType to identify the request; a null result shows the
 * Constants.timeOut toast.
 */
package com.norbelor.myrechargetopupfranchise.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.RestMethods;

import org.json.JSONObject;

public class ObjectResultPostService extends AsyncTask<JSONObject, Integer, JSONObject>
{
	ObjectResultCallback callback;
	ProgressDialog progDialog;
	Context context;
	String postType;
	
	public ObjectResultPostService(Context context, String postType,ObjectResultCallback callback)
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
	protected JSONObject doInBackground(JSONObject... param)
	{
		// postType selects the endpoint appended to the server address.
		return RestMethods.WSPost(param[0],postType);
	}
		
	@Override
	protected void onPostExecute(JSONObject result) 
	{
		super.onPostExecute(result);
		dismissProgressDialog();
		
		// Null covers a failed connection as well as a reply that does not parse as a JSON object.
		if(result!=null)
		{
			callback.serviceObjectResult(result,postType);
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
		progDialog.setCancelable(false);
		progDialog.show();
	}
	
	private void dismissProgressDialog()
	{
		// The isShowing check makes a second call harmless; exceptions from dismiss are printed
		// and progDialog stays non-null.
		if (progDialog != null && progDialog.isShowing()) 
		{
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
