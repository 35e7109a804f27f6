/*
 * Shows a retailer's current details, read from the JSON string in the launching intent, and takes
 * a new mobile number for that retailer. The number is posted with the session's user id and
 * password to the "MobileNewNumber" service. The reply comes back through serviceObjectResult,
 * which sends the old details, the typed number and the reply's provider circle and service
 * provider on to RetailerMobileChangeRecord. Views must be bound before they are filled. Each
 * click reads the edit text before validating, because isValidate works on the field that
 * getValuesFromWidgets sets.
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

public class RetailerMobileChangeNewNo extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {
	private TextView retailMobChngNewNoretailId;
	private TextView retailMobChngNewNoName;
	private TextView retailMobChngNewNoCity;
    private TextView retailMobChngNewState;
	private TextView retailMobChngNewNoMobTv;
	private TextView retailMobChngNewNoProvCir;
	private TextView retailMobChngNewNoServProv;
	private EditText retailMobChngNewNoMobileEt;
	private Button retailMobChngNewNoChange;

	/**
	 * Filled from the intent JSON in onCreate and used twice: for the labels and again as extras
	 * for the next screen.
	 */
	String retailerId;
	String name;
	String city;
	String state;
	String mobile;
	String providerCircle;
	String serviceProvider;

	/**
	 * Set from the edit text on each click and null before the first one, so isValidate may only
	 * run after getValuesFromWidgets.
	 */
	private String retailMobChngNewMobileNo;

	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retailer_mobilechange_newno);

		initWidgets();

		String mobnoInforesult = getIntent().getStringExtra("mobnoInforesult");

		// getString throws on the first absent key, so the fields read before it keep their values
		// and the rest stay null. setTextToWidget then shows those as, for example, "City: null".
		try {
			JSONObject jsonObject = new JSONObject(mobnoInforesult);
			retailerId = jsonObject.getString("RETAILERID");
			name = jsonObject.getString("NAME");
			city = jsonObject.getString("CITY");
			state = jsonObject.getString("STATE");
			mobile = jsonObject.getString("MOBILE");
			providerCircle = jsonObject.getString("PROVIDERCIRCLE");
			serviceProvider = jsonObject.getString("SERVICEPROVIDER");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs after the parse so the labels show the parsed values rather than nulls.
		setTextToWidget();

		setListenersToWidgets();

	}

	protected void onResume() {
		super.onResume();
		// The inherited receiver hears ACTION_HOME only while this screen is in front; onPause
		// unregisters it, and unregistering a receiver that was never registered throws
		// IllegalArgumentException, so the two calls must stay paired.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// While the shared static flag is true, resuming finishes this screen, and the flag is
		// left true, so every screen carrying this check closes as it returns to the front.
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
		retailMobChngNewNoretailId = (TextView) findViewById(R.id.retlmobchngnewno_retailid);
		retailMobChngNewNoName = (TextView) findViewById(R.id.retlmobchngnewno_name);
		retailMobChngNewNoCity = (TextView) findViewById(R.id.retlmobchngnewno_city);
		retailMobChngNewState = (TextView) findViewById(R.id.retlmobchngnewno_state);
		retailMobChngNewNoMobTv = (TextView) findViewById(R.id.retlmobchngnewno_mobile);
		retailMobChngNewNoProvCir = (TextView) findViewById(R.id.retlmobchngnewno_provcir);
		retailMobChngNewNoServProv = (TextView) findViewById(R.id.retlmobchngnewno_servprov);
		retailMobChngNewNoMobileEt = (EditText) findViewById(R.id.retlmobchngnewno_newmno);
		retailMobChngNewNoChange = (Button) findViewById(R.id.retlmobchngnewno_chng);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidget() {

		retailMobChngNewNoretailId.setText("Retailer ID: " + retailerId);
		retailMobChngNewNoName.setText("Name: " + name);
		retailMobChngNewNoCity.setText("City: " + city);
		retailMobChngNewState.setText("State: " + state);
		retailMobChngNewNoMobTv.setText("Mobile: " + mobile);
		retailMobChngNewNoProvCir.setText("Provider Circle: " + providerCircle);
		retailMobChngNewNoServProv.setText("Service Provider: "
				+ serviceProvider);

	}

	private void setListenersToWidgets() {
		retailMobChngNewNoChange.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * Only an empty or all-space entry fails, showing a toast: "  " trims to "" and is rejected,
	 * while " 12345 " passes and is sent with its spaces.
	 */
	private boolean isValidate() {
		boolean isValid = true;

		if (retailMobChngNewMobileNo.trim().equals("")) {
			showToastMsg("Please enter new mobile no");
			isValid = false;
		} else {
			isValid = true;
		}

		return isValid;
	}

	private void getValuesFromWidgets() {
		retailMobChngNewMobileNo = retailMobChngNewNoMobileEt.getText()
				.toString();

	}

	@Override
	public void onClick(View v) {
		// Runs for every click, home included, so the field always holds the current text when the
		// change button is handled.
		getValuesFromWidgets();
		SessionManager sessionManager = new SessionManager(this);
		switch (v.getId()) {
		case R.id.retlmobchngnewno_chng:
			if (isValidate()) {
				try {
					JSONObject jsonObject = new JSONObject();

					// Request body: session user id and password, the retailer id from the intent
					// JSON, and the untrimmed new number.
					jsonObject.put("FID", sessionManager.getUserId());
					jsonObject.put("PWD", sessionManager.getPassword());
					jsonObject.put("RETAILERID", retailerId);
					jsonObject.put("NEWMOBILENO", retailMobChngNewMobileNo);
					callObjectResultWebservice(jsonObject, "MobileNewNumber");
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

	private void callObjectResultWebservice(JSONObject jsonObject,
			String service) {
		// Offline, only a toast is shown; no request is made, so serviceObjectResult is not
		// called.
		if (ConnectionDetector.isConnected(this)) {
			ObjectResultPostService objectResultPostService = new ObjectResultPostService(
					RetailerMobileChangeNewNo.this, service, this);
			objectResultPostService.execute(jsonObject);
		} else {
			showToastMsg(Constants.NoInternet);
		}

	}

	@Override
	public void serviceObjectResult(JSONObject jsonObject, String serviceName) {
		// serviceName is not checked, as this screen sends only the one request.
		Intent recordInt = new Intent(RetailerMobileChangeNewNo.this,
				RetailerMobileChangeRecord.class);

		// A reply without PROVIDERCIRCLE or SERVICEPROVIDER throws before startActivity, so no
		// screen opens and the reply's message is toasted, or the fallback text when it has none.
		try {
			recordInt.putExtra("retailerId", retailerId);
			recordInt.putExtra("name", name);
			recordInt.putExtra("city", city);
			recordInt.putExtra("state", state);
			recordInt.putExtra("mobile", mobile);
			recordInt.putExtra("providerCircle", providerCircle);
			recordInt.putExtra("serviceProvider", serviceProvider);
			recordInt.putExtra("newMobileNo", retailMobChngNewMobileNo);
			recordInt.putExtra("newProviderCircle",
					jsonObject.getString("PROVIDERCIRCLE"));
			recordInt.putExtra("newServiceProvider",
					jsonObject.getString("SERVICEPROVIDER"));
			startActivity(recordInt);
		} catch (JSONException e) {
			e.printStackTrace();
			showToastMsg(jsonObject.optString(Constants.message, "Invalid response from server"));
		}

	}
}
