/*
 * Shows a retailer's old details next to the new mobile number, provider circle and service
 * provider, all read as string extras from the launching intent. The record button posts the new
 * values with the session's user id and password to the "MobileNoChange" service.
 * serviceObjectResult reads the reply's MSG and MESSAGE, and on "SUCCESS" opens
 * RetailerMobChangeTokenSubmit with the reply's token and transaction id. Views are bound before
 * text is set, and the ACTION_HOME receiver is registered only between onResume and onPause.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerMobileChangeRecord extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {
	private TextView retlMobChngSubRetlId;
	private TextView retlMobChngSubName;
	private TextView retlMobChngSubCity;
	private TextView retlMobChngSubState;
	private TextView retlMobChngSubMobile;
	private TextView retlMobChngSubProvCir;
	private TextView retlMobChngSubServProv;
	private TextView retlMobChngSubNewMno;
	private TextView retlMobChngSubNewProvCir;
	private TextView retlMobChngSubNewSerProv;
	private Button retlMobChngSubRecord;

	String retailerId;
	String name;
	String city;
	String state;
	String mobile;
	String providerCircle;
	String serviceProvider;
	String newMobileNo;
	String newProviderCircle;
	String newServiceProvider;

	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retailer_mobilechange_submit);
		initWidgets();

		// An absent extra leaves its field null, which the labels show as "null" and which is put
		// into the request as it is.
		retailerId = getIntent().getStringExtra("retailerId");
		name = getIntent().getStringExtra("name");
		city = getIntent().getStringExtra("city");
		state = getIntent().getStringExtra("state");
		mobile = getIntent().getStringExtra("mobile");
		providerCircle = getIntent().getStringExtra("providerCircle");
		serviceProvider = getIntent().getStringExtra("serviceProvider");
		newMobileNo = getIntent().getStringExtra("newMobileNo");
		newProviderCircle = getIntent().getStringExtra("newProviderCircle");
		newServiceProvider = getIntent().getStringExtra("newServiceProvider");

		setTextToWidget();

		setListenersToWidgets();

	}

	protected void onResume() {
		super.onResume();
		// Must stay paired with the unregister in onPause, since unregistering an unregistered
		// receiver throws IllegalArgumentException.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// Same shared flag as the previous screen: while it is true this screen finishes on
		// resume, and it stays true afterwards.
		if (Constants.retailservicemobchange_started) {
			Constants.retailservicemobchange_started = true;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		retlMobChngSubRetlId = (TextView) findViewById(R.id.retlmobchngsub_retailid);
		retlMobChngSubName = (TextView) findViewById(R.id.retlmobchngsub_name);
		retlMobChngSubCity = (TextView) findViewById(R.id.retlmobchngsub_city);
		retlMobChngSubState = (TextView) findViewById(R.id.retlmobchngsub_state);
		retlMobChngSubMobile = (TextView) findViewById(R.id.retlmobchngsub_mobile);
		retlMobChngSubProvCir = (TextView) findViewById(R.id.retlmobchngsub_provcir);
		retlMobChngSubServProv = (TextView) findViewById(R.id.retlmobchngsub_serprov);
		retlMobChngSubNewMno = (TextView) findViewById(R.id.retlmobchngsub_newmno);
		retlMobChngSubNewProvCir = (TextView) findViewById(R.id.retlmobchngsub_newprovcir);
		retlMobChngSubNewSerProv = (TextView) findViewById(R.id.retlmobchngsub_newserprov);
		retlMobChngSubRecord = (Button) findViewById(R.id.retlmobchngsub_rec);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidget() {
		retlMobChngSubRetlId.setText("Retailer ID: " + retailerId);
		retlMobChngSubName.setText("Name: " + name);
		retlMobChngSubCity.setText("City: " + city);
		retlMobChngSubState.setText("State: " + state);
		retlMobChngSubMobile.setText("Mobile: " + mobile);
		retlMobChngSubProvCir.setText("Provider Circle: " + providerCircle);
		retlMobChngSubServProv.setText("Service Provider: " + serviceProvider);
		retlMobChngSubNewMno.setText("New Mobile Number: " + newMobileNo);
		retlMobChngSubNewProvCir.setText("New Provider Circle: "
				+ newProviderCircle);
		retlMobChngSubNewSerProv.setText("New Service Provider: "
				+ newServiceProvider);
	}

	private void setListenersToWidgets() {
		retlMobChngSubRecord.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.retlmobchngsub_rec:
			// The session is read only for the record button; the home button needs no
			// credentials.
			SessionManager sessionManager = new SessionManager(this);
			try {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("FID", sessionManager.getUserId());
				jsonObject.put("PWD", sessionManager.getPassword());
				jsonObject.put("RETAILERID", retailerId);
				jsonObject.put("NEWMOBILENO", newMobileNo);
				// The circle and provider are the values the "MobileNewNumber" reply gave on the
				// previous screen, sent back unchanged.
				jsonObject.put("PROVIDERCIRCLE", newProviderCircle);
				jsonObject.put("SERVICEPROVIDER", newServiceProvider);
				callObjectResultWebservice(jsonObject, "MobileNoChange");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.home:
			Intent home = new Intent().setAction(Constants.ACTION_HOME);
			sendBroadcast(home);
			break;
		}

	}

	private void callObjectResultWebservice(JSONObject jsonObject,
			String service) {
		// Offline, a toast replaces the request and no reply callback follows.
		if (ConnectionDetector.isConnected(this)) {
			ObjectResultPostService objectResultPostService = new ObjectResultPostService(
					RetailerMobileChangeRecord.this, service, this);
			objectResultPostService.execute(jsonObject);
		} else {
			showToastMsg(Constants.NoInternet);
		}

	}

	@Override
	public void serviceObjectResult(JSONObject jsonObject, String serviceName) {
		try {

			// Both keys are required even on failure; if either is absent the JSONException is
			// only printed, with no toast and no navigation.
			String msg = jsonObject.getString("MSG");
			String message = jsonObject.getString("MESSAGE");
			// The match is exact and case-sensitive, so "success" goes to the else branch and only
			// the message is shown.
			if (msg.equals("SUCCESS")) {
				Intent recordInt = new Intent(RetailerMobileChangeRecord.this,
						RetailerMobChangeTokenSubmit.class);
				// On success, a missing TOKEN or TRANSID throws before startActivity and before
				// the toast, so nothing is shown.
				recordInt.putExtra("token", jsonObject.getString("TOKEN"));
				recordInt.putExtra("transid", jsonObject.getString("TRANSID"));
				startActivity(recordInt);
				showToastMsg(message);
			} else {
				showToastMsg(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
