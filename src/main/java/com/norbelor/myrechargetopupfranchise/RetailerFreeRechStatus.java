/*
 * Looks up a retailer's free-recharge status and shows the results on a separate screen. onClick
 * copies the entered retailer id, checks that it is non-blank, and posts it with the session
 * credentials to FreeRechgStatus through ArrayResultPostService. The reply comes back in
 * serviceArrayResult, which collects one status string per array element and passes the list to
 * RetailerResult.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerFreeRechStatus extends MyRechargeActivity implements View.OnClickListener, ArrayResultCallback {
	
	private Button retailFreeRechSub; 
	private EditText retailFreeRechStatEt;
	private String retailId;
	private ImageButton home;
	/**
	 * Every element of the reply array must carry this key; a single element without it aborts the
	 * whole result.
	 */
	public static final String FREE_RECH_STATUS_KEY = "FreeRechargeStatus";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retailer_freerechstat);
		initWidgets();
		setListenersToWidgets();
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

	private void initWidgets() {
		retailFreeRechStatEt = (EditText) findViewById(R.id.retailfrs_id);
		retailFreeRechSub = (Button) findViewById(R.id.retailfrs_sub);
		// The submit listener is attached here and the home listener in setListenersToWidgets, so
		// both calls in onCreate are needed for both buttons to respond.
		retailFreeRechSub.setOnClickListener(this);
		home = (ImageButton) findViewById(R.id.home);
	}
	
	private void setListenersToWidgets() {
		home.setOnClickListener(this);
	}
	
	private boolean isValidate() {
		boolean flag = true;
		if(retailId.trim().equals("")){
			flag = false;
			showToastMsg("Please enter retailer id");
		}
		return flag;
	}
	
	private void getValuesFromWidgets(){
		retailId = retailFreeRechStatEt.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so isValidate sees the current text, even though the home case
		// does not use it.
		getValuesFromWidgets();
		SessionManager sessionManager = new SessionManager(this);
		switch (v.getId()) {
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		case R.id.retailfrs_sub:
			if(isValidate()) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("FID", sessionManager.getUserId());
				    jsonObject.put("PWD", sessionManager.getPassword());
				    jsonObject.put("RETAILERID", retailId);
					callArrayResultWebservice(jsonObject, "FreeRechgStatus");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
		default:
			break;
		}
	}
	
	private void callArrayResultWebservice(JSONObject jsonObject, String postUrl) {
		// Offline, only a toast is shown and serviceArrayResult is never reached.
		if(ConnectionDetector.isConnected(RetailerFreeRechStatus.this)) {
   			
   			new ArrayResultPostService(RetailerFreeRechStatus.this, postUrl, RetailerFreeRechStatus.this)
   			 										.execute(jsonObject);
   			 
   		} else 
   			showToastMsg(Constants.NoInternet);
	}
	
	@Override
	public void serviceArrayResult(JSONArray jsonArr, String postUrl) {
		ArrayList<String> results = new ArrayList<>();
		try {
			// Works on a new array parsed from the reply's text rather than on the object passed
			// in.
			JSONArray jsonArray = new JSONArray(jsonArr.toString());
			for(int i=0;i<jsonArray.length();i++) {
				JSONObject jsonObjectRes = jsonArray.getJSONObject(i);
				// For a reply of three objects, results gets three strings in array order. If the
				// second object lacks the key, getString throws and the toast below replaces
				// navigation.
				String freeRechStat = jsonObjectRes.getString(FREE_RECH_STATUS_KEY);
				results.add(freeRechStat);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
			showToastMsg("Invalid response from server");
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(this, RetailerResult.class);
		intent.putStringArrayListExtra("result", results);
		startActivity(intent);
	}
}
