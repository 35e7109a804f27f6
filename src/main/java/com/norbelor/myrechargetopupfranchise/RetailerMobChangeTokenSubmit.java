/*
 * Confirms a retailer mobile number change by checking a token typed by the user against the one
 * passed in the intent. Only when they match are the transaction id and token posted to
 * AuthMobileNoChange. serviceObjectResult then shows the server's message, raises the shared
 * retailservicemobchange_started flag and finishes; RetailerMobileChange closes itself when it
 * sees that flag on resume.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerMobChangeTokenSubmit extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback {
	private Button submit;
	private ImageButton home;
	private EditText tokenET;
	private String enteredToken;
	/**
	 * The expected token and transaction id come from the launching intent's token and transid
	 * extras. If the token extra is absent it stays null, and no typed token can match it.
	 */
	private String token;
	private String transId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.retailer_mobchange_token);
		 token = getIntent().getStringExtra("token");
		 transId = getIntent().getStringExtra("transid");
		 tokenET = (EditText) findViewById(R.id.retailmobchange_token);
		 submit = (Button) findViewById(R.id.retailmobchange_sub);
		 home = (ImageButton) findViewById(R.id.home);
		 submit.setOnClickListener(this);
		 home.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		 registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}
	
	@Override
	protected void onPause() {
		 super.onPause();
		 unregisterReceiver(myReceiver);
	}

	@Override
	public void onClick(View v) {
		enteredToken = tokenET.getText().toString();
		switch (v.getId()) {
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		case R.id.retailmobchange_sub:
			if(isValidate()) {
				// The comparison is exact, case-sensitive and uses the untrimmed text. A token
				// typed with a trailing space, such as "1234 " against "1234", is rejected even
				// though it passed isValidate.
				if(enteredToken.equals(token)){
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("TRANSID", transId);
						// Sends the expected token, which at this point equals the typed one.
						jsonObject.put("TOKEN", token);
						callObjectResultWebservice(jsonObject, "AuthMobileNoChange");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg("Invalid Token");
				}
			}
		default:
			break;
		}
	}
	
	private void callObjectResultWebservice(JSONObject jsonObject, String postUrl) {
		 if(ConnectionDetector.isConnected(RetailerMobChangeTokenSubmit.this)) {
			
			new ObjectResultPostService(RetailerMobChangeTokenSubmit.this, postUrl,
												RetailerMobChangeTokenSubmit.this).execute(jsonObject);
			 
		 } else 
			showToastMsg(Constants.NoInternet);
	}
	
	private boolean isValidate() {
		 boolean flag = true;
		 if(enteredToken.trim().equals("")){
			 flag = false;
			 showToastMsg("Please enter token");
		 }
		 return flag;
	}
	
	@Override
	public void serviceObjectResult(JSONObject jsonObjectRes, String postUrl) {
		try {
			 String status = jsonObjectRes.getString("MSG");
			 String data = jsonObjectRes.getString("MESSAGE");
			 // Either way, signal the mobile change screen to close as well
			 if(status.equals("SUCCESS")) {
				 showToastMsg(data);
				 Constants.retailservicemobchange_started = true;
				 finish();
			 } else {
				 showToastMsg(data);
				 Constants.retailservicemobchange_started = true;
				 finish();
			 }
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
	}

}
