/*
 * Starts a retailer mobile number change. It posts the retailer id and new number with the session
 * credentials to MobileNumberInfo, and on a reply carrying RETAILERID opens
 * RetailerMobileChangeNewNo with the reply as a JSON string. After the token step sets the shared
 * retailservicemobchange_started flag, onResume here clears it and closes this screen, so the user
 * does not land back on the form.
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
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerMobileChange extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback {
	private Button retailMobChangGo;
    private EditText retailMobChangRetailIdEt;
    private EditText retailMobChangMobEt;
    private ImageButton home;
    private String retailMobChangRetailId;
    private String retailMobChangMob;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.retailer_mobilechange);
		 initWidgets();
		 setListenersToWidgets();
	 }
	
	@Override
	protected void onResume() {
		 super.onResume();
		 registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		 // Close this screen once the token submission has completed
		 if(Constants.retailservicemobchange_started) {
			 // Clearing the flag first means it triggers only one finish.
			 Constants.retailservicemobchange_started = false;
			 finish();
		 }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver is registered only while this
		// screen is in the foreground.
		unregisterReceiver(myReceiver);
	}
	
	private void initWidgets() {
		retailMobChangRetailIdEt = (EditText) findViewById(R.id.retailmobchang_retailid);
		retailMobChangMobEt = (EditText) findViewById(R.id.retailmobchang_mob);
		retailMobChangGo = (Button) findViewById(R.id.retailmobchang_go);
		home = (ImageButton) findViewById(R.id.home);
	}
	
	private void setListenersToWidgets() {
		retailMobChangGo.setOnClickListener(this);
		home.setOnClickListener(this);
	}


	private boolean isValidate() {
		boolean flag = true;
		// Only the first blank field is reported. The number's format is not checked and it is
		// sent as typed.
		if(retailMobChangRetailId.trim().equals("")) {
			 flag = false;
			 showToastMsg("Please enter retailerId");
		} else if(retailMobChangMob.trim().equals("")) {
			 flag = false;
			 showToastMsg("Please enter mobile no");
		}
		return flag;
	}
	
	private void getValuesFromWidgets() {
		retailMobChangRetailId = retailMobChangRetailIdEt.getText().toString();
		retailMobChangMob = retailMobChangMobEt.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Fields are refreshed on every click so isValidate and the request use what is currently
		// typed.
		getValuesFromWidgets();
		SessionManager sessionManager = new SessionManager(this);
		switch (v.getId()) {
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		case R.id.retailmobchang_go:
			if(isValidate()) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("FID", sessionManager.getUserId());
				    jsonObject.put("PWD", sessionManager.getPassword());
				    jsonObject.put("RETAILERID", retailMobChangRetailId);
				    jsonObject.put("MOBILE", retailMobChangMob);
					callObjectResultWebservice(jsonObject, "MobileNumberInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		default:
			break;
		}
		
	}
	
	private void callObjectResultWebservice(JSONObject jsonObject, String postUrl) {
		 // Offline, only a toast is shown and no reply will arrive.
		 if(ConnectionDetector.isConnected(RetailerMobileChange.this)) {
			 new ObjectResultPostService(RetailerMobileChange.this, postUrl, 
					 					RetailerMobileChange.this).execute(jsonObject);
			 
		 } else 
			 showToastMsg(Constants.NoInternet);
	}

	@Override
	public void serviceObjectResult(JSONObject jsonObjectRes, String postUrl) {
		 // The presence of RETAILERID alone decides success; no status field is read. Without it,
		 // the text under Constants.message is shown, or the fallback text if that key is absent.
		 if (!jsonObjectRes.has("RETAILERID")) {
			 showToastMsg(jsonObjectRes.optString(Constants.message, "Invalid response from server"));
			 return;
		 }
		 Intent intent = new Intent(RetailerMobileChange.this, RetailerMobileChangeNewNo.class);
		 // The whole reply is passed on as text, so the next screen receives every field, not just
		 // RETAILERID.
		 intent.putExtra("mobnoInforesult", jsonObjectRes.toString());
		 startActivity(intent);
	}
}
