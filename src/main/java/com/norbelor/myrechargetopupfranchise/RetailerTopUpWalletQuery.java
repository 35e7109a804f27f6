/*
 * Takes a retailer id and mobile number and posts them, with the session's user id and password,
 * to the "RetailerWallet" service. The returned array is turned into a list of strings that
 * RetailerResult shows. Each click first copies both edit texts into fields, then isValidate
 * checks them, and only then is the request sent. The reply arrives in serviceArrayResult, which
 * expects every element to be an object carrying the RetailerTopupWallet key.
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

public class RetailerTopUpWalletQuery extends MyRechargeActivity implements
		View.OnClickListener, ArrayResultCallback {

	private EditText retailTopupRetailerIdEt;
	private EditText retailTopupMobileEt;
	private Button retailTopupSummary;

	private String retailTopupRetailerId;
	private String retailTopupMobile;
	/**
	 * Key read from each object of the reply array to build the displayed list.
	 */
	public static final String RETAILER_TOPUP_WALLET_KEY = "RetailerTopupWallet";
	private ImageButton home;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retailer_topupwallet);

		initWidgets();

		setListenersToWidgets();

	}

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
		retailTopupRetailerIdEt = (EditText) findViewById(R.id.retailtopup_retailerid_et);
		retailTopupMobileEt = (EditText) findViewById(R.id.retailtopup_mobile_et);
		retailTopupSummary = (Button) findViewById(R.id.retailtopup_summary);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setListenersToWidgets() {
		retailTopupSummary.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * The retailer id is checked first, so when both are empty only "Please enter user id"
	 * appears. Spaces count as empty, but valid values are sent untrimmed.
	 */
	private boolean isValidate() {
		boolean isValid = false;

		if (retailTopupRetailerId.trim().equals("")) {
			showToastMsg("Please enter user id");
		} else if (retailTopupMobile.trim().equals("")) {
			showToastMsg("Please enter mobile no");
		} else {
			isValid = true;
		}

		return isValid;
	}

	private void getValuesFromWidgets() {
		retailTopupRetailerId = retailTopupRetailerIdEt.getText().toString();
		retailTopupMobile = retailTopupMobileEt.getText().toString();
	}

	@Override
	public void onClick(View v) {

		// Runs for every click, home included, so validation always sees the current text.
		getValuesFromWidgets();
		SessionManager sessionManager = new SessionManager(this);

		switch (v.getId()) {
		case R.id.retailtopup_summary:
			if (isValidate()) {
				try {
					JSONObject jsonObject = new JSONObject();

					jsonObject.put("FID", sessionManager.getUserId());
					jsonObject.put("PWD", sessionManager.getPassword());
					jsonObject.put("RETAILERID", retailTopupRetailerId);
					jsonObject.put("MOBILE", retailTopupMobile);
					callArrayResultWebservice(jsonObject, "RetailerWallet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		case R.id.home:
			Intent home = new Intent().setAction(Constants.ACTION_HOME);
			sendBroadcast(home);
			break;
		}
	}

	private void callArrayResultWebservice(JSONObject jsonObject,
			String service) {
		// Offline, a toast is shown and serviceArrayResult is not called.
		if (ConnectionDetector.isConnected(this)) {
			ArrayResultPostService arrayResultPostService = new ArrayResultPostService(
					RetailerTopUpWalletQuery.this, service, this);
			arrayResultPostService.execute(jsonObject);
		} else {
			showToastMsg(Constants.NoInternet);
		}

	}

	@Override
	public void serviceArrayResult(JSONArray jsonArray, String serviceName) {
		ArrayList<String> result = new ArrayList<String>();

		try {
			// Re-parsing the array's text gives a separate copy, so the loop never reads the
			// caller's array directly.
			JSONArray data = new JSONArray(jsonArray.toString());
			// The first item lacking the key ends the loop with a toast, and no list opens.
			for (int i = 0; i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				// For [{"RetailerTopupWallet":"A"},{"RetailerTopupWallet":"B"}] the list becomes
				// ["A","B"], in reply order.
				result.add(json.getString(RETAILER_TOPUP_WALLET_KEY));

			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToastMsg("Invalid response from server");
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result screen opens even with an empty list.
		Intent resultInt = new Intent(RetailerTopUpWalletQuery.this,
				RetailerResult.class);
		resultInt.putStringArrayListExtra("result", result);
		startActivity(resultInt);

	}

}
