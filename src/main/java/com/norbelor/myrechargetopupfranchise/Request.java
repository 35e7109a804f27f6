/*
 * Shows the request menu and turns each button into either a direct screen launch or a web-service
 * call whose reply opens the next screen. The PIN and top-up credit buttons both post the
 * franchisee's session credentials to PINRequestInfo. Each first stores its destination in
 * targetActivity, and serviceObjectResult later reads that field to open the matching screen with
 * the reply's fields as extras. The two pending-status buttons post to array services, and
 * serviceArrayResult turns each reply into a list of strings for SummaryResult.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback, ArrayResultCallback
{
	private TextView reqTextView;
	private Button reqPin, reqEditPin, reqTopupCredit, reqEditTopUp;
	private Button pinReqStatusPending, creditReqStatusPending, reqHelpdesk;
	private ImageButton home;	
	
	/**
	 * Keys read from each element of the pending-status arrays; each element adds that one string
	 * to the list that SummaryResult receives.
	 */
	public final static String CREDITREQPENDINGRESULT_KEY = "CreditRequestPendingResult";
	public final static String PINREQPENDINGRESULT_KEY = "PINRequestPendingResult";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request);
		
		initWidgets();
		setTextToWidgets();
		setListenersToWidgets();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Registered here and removed in onPause, so the receiver is live only while this screen
		// is in the foreground. The two calls must stay paired, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));		
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		unregisterReceiver(myReceiver);
	}
	
	private void initWidgets()
	{
		reqTextView = (TextView)findViewById(R.id.req_textview);
		reqPin = (Button)findViewById(R.id.req_pin);
		reqEditPin = (Button)findViewById(R.id.req_editpin);
		reqTopupCredit = (Button)findViewById(R.id.req_topupCredit);
		reqEditTopUp = (Button)findViewById(R.id.req_editTopup);
		pinReqStatusPending = (Button)findViewById(R.id.req_pinstatuspending);
		creditReqStatusPending = (Button)findViewById(R.id.req_creditstatuspending);
		reqHelpdesk = (Button)findViewById(R.id.req_helpdesk);
		home = (ImageButton)findViewById(R.id.home);
	}
	
	private void setTextToWidgets()
	{
		// Html.fromHtml renders the first letter of the title in red and the rest in the view's
		// normal colour.
		reqTextView.setText(Html.fromHtml("<font color='red'>R</font>equest"));
	}
	
	private void setListenersToWidgets()
	{
		reqPin.setOnClickListener(this);
		reqEditPin.setOnClickListener(this);
		reqTopupCredit.setOnClickListener(this);
		reqEditTopUp.setOnClickListener(this);
		pinReqStatusPending.setOnClickListener(this);
		creditReqStatusPending.setOnClickListener(this);
		reqHelpdesk.setOnClickListener(this);
		home.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		// A fresh SessionManager is built on each click; every web-service branch below sends its
		// stored user id and password as FID and PWD.
		SessionManager sessionManager = new SessionManager(Request.this);
		
		switch(v.getId())
		{
		case R.id.req_pin:
			// Set before the asynchronous call because serviceObjectResult reads it only when the
			// reply arrives. If the top-up button is tapped before this reply comes back, the
			// field is overwritten and the reply opens whichever screen was stored last.
			targetActivity = RequestPinDetails.class;
			try {
				JSONObject sendJsonObj = new JSONObject();
				sendJsonObj.put("FID", sessionManager.getUserId());
				sendJsonObj.put("PWD", sessionManager.getPassword());
				
				callObjectResultWebservice(sendJsonObj, "PINRequestInfo");
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}			
			break;

		case R.id.req_editpin:
			startActivity(new Intent(Request.this, RequestEditPinDetails.class));
			break;
			
		case R.id.req_topupCredit:
			// Same request body and method name as the PIN branch; only the stored destination
			// differs, so both screens receive the same seven extras.
			targetActivity = RequestTopUpCredit.class;
			try {
				JSONObject sendJsonObj = new JSONObject();
				sendJsonObj.put("FID", sessionManager.getUserId());
				sendJsonObj.put("PWD", sessionManager.getPassword());
				
				callObjectResultWebservice(sendJsonObj, "PINRequestInfo");
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}			
			break;
			
		case R.id.req_editTopup:
			startActivity(new Intent(Request.this, RequestEditTopUpDetails.class));
			break;
			
		case R.id.req_pinstatuspending:
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("FID", sessionManager.getUserId());
				jsonObj.put("PWD", sessionManager.getPassword());
				callArrayResultWebservice(jsonObj, "PinRequestPending");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
						
		case R.id.req_creditstatuspending:
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("FID", sessionManager.getUserId());
				jsonObj.put("PWD", sessionManager.getPassword());
				callArrayResultWebservice(jsonObj, "CreditRequestPending");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			break;
			
		case R.id.req_helpdesk:
			startActivity(new Intent(Request.this, RequestHelpdesk.class));
			break;
		case R.id.home:
			// The broadcast reaches receivers registered for ACTION_HOME, including this
			// activity's own myReceiver while it is resumed.
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		}		
	}
	
	/**
	 * Destination for the next PINRequestInfo reply; it is null until one of the two buttons that
	 * set it has been tapped.
	 */
	Class<?> targetActivity;
	
	@Override
	public void serviceObjectResult(JSONObject postResult, String requestCode) 
	{
		// Only PINRequestInfo replies are handled here; any other request code is ignored.
		if(requestCode.equals("PINRequestInfo"))
		{
			// All seven keys must be present. getString throws on the first missing one, the
			// exception is only logged, and no screen opens.
			try {
				Intent intent = new Intent(Request.this, targetActivity);
				intent.putExtra("fname", postResult.getString("FNAME"));
				intent.putExtra("frnchid", postResult.getString("FRANCHISEEID"));
				intent.putExtra("pinsamt", postResult.getString("PINSAMT"));
				intent.putExtra("availbal", postResult.getString("AVAILBAL"));
				intent.putExtra("banknames", postResult.getString("BANKNAME"));
				intent.putExtra("modeofpays", postResult.getString("MODEOFPAYMENTS"));
				intent.putExtra("accnos", postResult.getString("ACCOUNTNUMBERS"));

				startActivity(intent);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private void callObjectResultWebservice(JSONObject jsonObj, String methodName)
	{
		// With no connection a toast shows and no service runs, so the callback never fires for
		// that tap.
		if(ConnectionDetector.isConnected(Request.this))
		{
			ObjectResultPostService objectPostService = new ObjectResultPostService(Request.this, methodName, Request.this);
			objectPostService.execute(jsonObj);
		}
		else
		{
			showToastMsg(Constants.NoInternet);
		}		
	}
	
	private void callArrayResultWebservice(JSONObject jsonObj, String methodName)
	{
		if(ConnectionDetector.isConnected(Request.this))
		{
			ArrayResultPostService arrayPostService = new ArrayResultPostService(Request.this, methodName, Request.this);
			arrayPostService.execute(jsonObj);
		}
		else
		{
			showToastMsg(Constants.NoInternet);
		}		
	}

	@Override
	public void serviceArrayResult(JSONArray jsonArray, String methodName) 
	{
		if(methodName.equals("PinRequestPending"))
		{
			ArrayList<String> pinReqPendingResult = new ArrayList<String>();
			
			try {
				// The reply is copied through its text form before it is read. If an element lacks
				// the key, a toast shows and no list opens. SummaryResult opens even with an empty
				// list when the array is empty.
				JSONArray pinReqPendingJsonArray = new JSONArray(jsonArray.toString());
				for(int i=0; i<pinReqPendingJsonArray.length(); i++)
				{
					JSONObject pinreqpendingJsonObj = pinReqPendingJsonArray.getJSONObject(i);
					pinReqPendingResult.add(pinreqpendingJsonObj.getString(PINREQPENDINGRESULT_KEY));
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
				showToastMsg("Invalid response from server");
				return;
			}	
			catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(Request.this, SummaryResult.class);
			intent.putStringArrayListExtra("result", pinReqPendingResult);
			startActivity(intent);
		}
		else if(methodName.equals("CreditRequestPending"))
		{
			// Handled like the PIN branch, but reads CREDITREQPENDINGRESULT_KEY from each element;
			// for example, a two-element reply yields a two-string list under the extra result.
			ArrayList<String> creditReqPendingResult = new ArrayList<String>();
			
			try {
				JSONArray creditReqPendingJsonArray = new JSONArray(jsonArray.toString());
				for(int i=0; i<creditReqPendingJsonArray.length(); i++)
				{
					JSONObject creditreqpendingJsonObj = creditReqPendingJsonArray.getJSONObject(i);
					creditReqPendingResult.add(creditreqpendingJsonObj.getString(CREDITREQPENDINGRESULT_KEY));
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
				showToastMsg("Invalid response from server");
				return;
			}	
			catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(Request.this, SummaryResult.class);
			intent.putStringArrayListExtra("result", creditReqPendingResult);
			startActivity(intent);
		}
	}
}
