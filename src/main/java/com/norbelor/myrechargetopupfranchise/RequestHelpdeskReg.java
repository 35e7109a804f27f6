/*
 * Shows the details of one earlier transaction and lets the user register a help-desk request
 * against it with a remark. onCreate reads a transaction id and a JSON string from the launching
 * intent, fills the labels from that JSON, and wires up the submit and home buttons. On submit,
 * the remark is read and checked. It is then posted with the session's user id and password to
 * HelpDeskRegistration through ObjectResultPostService, which is given this activity as its
 * callback. serviceObjectResult shows the server's message, sets a shared static flag and closes
 * the screen.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelpdeskReg extends MyRechargeActivity implements View.OnClickListener,ObjectResultCallback{
	
	/**
	 * Read-only labels that are filled once from the JSON passed in the launching intent.
	 */
	private TextView reqHlpDskRetlrID,reqHlpDskMoboOrDth,
	                 reqHlpDskAmt,reqHlpDskOpert,reqHlpDskTransDate;
	private EditText remarksEt;
	private Button register;
	private ImageButton home;
	
	/**
	 * Remark text, captured by getValuesFromWidgets on each click; isValidate reads it, so it must
	 * be refreshed first.
	 */
	private String remarks;
	
	/**
	 * Transaction id from the launching intent, sent as TRANSID; it is null if the extra is
	 * absent.
	 */
	String transId;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_helpdeskreg);
		
		initWidgets();
		
		//getting transation id FRM PREV ACTVTY
		transId = getIntent().getStringExtra("transId");
		String postresult = getIntent().getStringExtra("postresult");
		setTextToWidgets(postresult);
		
		setListenersToWidgets();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the home broadcast is only received
		// while this screen is in front; the two calls must stay paired, because unregistering a
		// receiver that is not registered throws.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}
	private void setTextToWidgets(String postresult) {
		try {
			// Expects the keys RETAILERID, MOBDTHNO, AMOUNT, OPERATOR and TRANSDATE; a missing key
			// throws at its line, so the labels set before it keep their text and the later ones
			// stay unchanged.
			JSONObject jsonObj = new JSONObject(postresult);
			reqHlpDskRetlrID.setText("Retailer ID: "+jsonObj.getString("RETAILERID"));
			reqHlpDskMoboOrDth.setText("Mobile / DTH No: "+jsonObj.getString("MOBDTHNO"));
			reqHlpDskAmt.setText("Amount: "+jsonObj.getString("AMOUNT"));
			reqHlpDskOpert.setText("Operator: "+jsonObj.getString("OPERATOR"));
			reqHlpDskTransDate.setText("Transaction Date: "+jsonObj.getString("TRANSDATE"));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/** This method binds all required  gui elements */
	private void initWidgets() {
		reqHlpDskRetlrID = (TextView)findViewById(R.id.reqhlpdskreg_retlrId);
		reqHlpDskMoboOrDth = (TextView)findViewById(R.id.reqhlpdskreg_mobordthno);
		reqHlpDskAmt = (TextView)findViewById(R.id.reqhlpdskreg_amt);
		reqHlpDskOpert = (TextView)findViewById(R.id.reqhlpdskreg_opert);
		reqHlpDskTransDate = (TextView)findViewById(R.id.reqhlpdskreg_transdate);
		remarksEt = (EditText)findViewById(R.id.reqhlpdskreg_remarks);
		register = (Button)findViewById(R.id.reqhlpdskreg_submit);
		home = (ImageButton)findViewById(R.id.home);
		
	}

	/**
	 * This method sets listener to  gui  elements
	 */
	private void setListenersToWidgets() {
		register.setOnClickListener(this);
		home.setOnClickListener(this);
		
	}

	/**
	 * This method validates inputs points. returns true if it is valid returns false if it is invalid.
	 *  
	 */
	public boolean isValidate() {

		boolean valid = true;
		
		// Trimming makes a remark of only spaces count as empty, e.g. "  " becomes "" and fails
		// the check.
		if (remarks.trim().equals("")) {
			showToastMsg("Please enter Remarks");
			valid = false;
		} 	
		return valid;
	}
	
	private void getValuesFromWidgets() {
		remarks = remarksEt.getText().toString();
	}


	@Override
	public void onClick(View v) {
		
		//Retrieve input points
		getValuesFromWidgets();
		// A session object is made on each click; its stored user id and password go into the
		// request as FID and PWD.
		SessionManager sManager = new SessionManager(RequestHelpdeskReg.this);
		
		switch (v.getId()) {
		case R.id.reqhlpdskreg_submit:
			if (isValidate()) {
				JSONObject jsonObjReq = null;
				try {
					 //building request for posting
						jsonObjReq = new JSONObject();
						jsonObjReq.put("FID", sManager.getUserId());
						jsonObjReq.put("PWD", sManager.getPassword());
						
						jsonObjReq.put("TRANSID", transId);
						jsonObjReq.put("REMARKS", remarks);
					
					//!!!->>CALLS  WEB SERVICE
					callObjectResultWebservice(jsonObjReq,"HelpDeskRegistration");
				   
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			break;

		case R.id.home:
			// This action matches the filter registered in onResume, so myReceiver handles the
			// home navigation.
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		}
		
	}
	/** this method calls web service using protocol HTTP Post  */
	private void callObjectResultWebservice(JSONObject jsonObjReq,String postUrl) {
		// Without a connection nothing is posted and only a toast is shown; the user must tap
		// submit again.
		if (ConnectionDetector.isConnected(RequestHelpdeskReg.this)) {
			new ObjectResultPostService(RequestHelpdeskReg.this,postUrl,RequestHelpdeskReg.this).execute(jsonObjReq);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	/**
	 * ObjectResultCallback callbacks method -> callback method for properly
	 * processing of service result
	 */

	@Override
	public void serviceObjectResult(JSONObject result, String postUrl) {

		try {
			
			// A reply lacking MSG or MESSAGE throws here, is only printed, and leaves the screen
			// open.
			String msgStatus = result.getString("MSG");
			String postMsg = result.getString("MESSAGE");
			
			//based on result got here we are going to check and opertae
			if (msgStatus.equals("SUCCESS")) {
				// Both outcomes act alike: the server text is shown, the static flag is set and
				// the screen closes, whatever MSG holds.
				showToastMsg(postMsg);
				Constants.ReqHelpdeskStarted = true;
				finish();
			} else {
				
				showToastMsg(postMsg);
				Constants.ReqHelpdeskStarted = true;
				finish();
			}
		
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
}
