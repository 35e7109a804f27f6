/*
 * Shows a PIN summary screen whose three buttons carry the sold, unused and used counts parsed
 * from the "postResult" JSON string in the launching intent. Tapping a count button posts the
 * stored user id and password, plus a TYPE value, through ArrayResultPostService, which reports
 * back to serviceArrayResult. That callback collects the PinSumRptResult string of each response
 * element and opens SummaryResult with the list. The home button broadcasts ACTION_HOME, which the
 * inherited receiver only gets while the screen is resumed, because it is registered in onResume
 * and unregistered in onPause.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class SummaryPin extends MyRechargeActivity implements
		View.OnClickListener, ArrayResultCallback {

	private Button pinSummSold_btn;
	private Button pinSummUnused_btn;
	private Button pinSummUsed_btn;
	/**
	 * Key read from every element of the service response; if an element lacks it, getString
	 * throws JSONException and the whole result is dropped.
	 */
	public static final String PINSUMRPTRESULT_KEY = "PinSumRptResult";

	private ImageButton home;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_pin);
		// Widgets must be bound before setTextToWidgets writes to them and before listeners are
		// attached, since both use these fields.
		initWidgets();
		Intent intent = getIntent();
		String postResult = intent.getStringExtra("postResult");
		setTextToWidgets(postResult);
		setListenersToWidgets();

	}

	/**
	 * register the receiver
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));

	}

	/**
	 * unregister the receiver
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	/**
	 * Initializes all the UI widgets
	 */
	private void initWidgets() {
		pinSummSold_btn = (Button) findViewById(R.id.pin_summ_soldbtn);
		pinSummUnused_btn = (Button) findViewById(R.id.pin_summ_unusedbtn);
		pinSummUsed_btn = (Button) findViewById(R.id.pin_summ_usedbtn);
		home = (ImageButton) findViewById(R.id.home);
	}

	/**
	 * All three getString calls run before any setText, so one missing key or invalid JSON leaves
	 * every button with its layout text. For example, {"SOLD":"5","UNUSED":"2","USED":"3"} gives
	 * the labels "SOLD(5)", "UNUSED(2)" and "USED(3)".
	 */
	private void setTextToWidgets(String postResult) {
		try {
			JSONObject js = new JSONObject(postResult);

			String soldCount = js.getString("SOLD");
			String unusedCount = js.getString("UNUSED");
			String usedCount = js.getString("USED");

			pinSummSold_btn.setText("SOLD" + "(" + soldCount + ")");
			pinSummUnused_btn.setText("UNUSED" + "(" + unusedCount + ")");
			pinSummUsed_btn.setText("USED" + "(" + usedCount + ")");

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Registers the listener to all the buttons
	 */
	private void setListenersToWidgets() {
		pinSummSold_btn.setOnClickListener(this);
		pinSummUnused_btn.setOnClickListener(this);
		pinSummUsed_btn.setOnClickListener(this);
		home.setOnClickListener(this);

	}

	public void onClick(View v) {
		// Credentials come from the session on each click, so every request carries the current
		// FID and PWD beside its TYPE.
		SessionManager sm = new SessionManager(this);
		switch (v.getId()) {
		case R.id.pin_summ_soldbtn:
			try {
				JSONObject sold_obj = new JSONObject();
				sold_obj.put("FID", sm.getUserId());
				sold_obj.put("PWD", sm.getPassword());
				sold_obj.put("TYPE", "sold");
				// The service name is passed with this activity as the callback, so the reply
				// arrives in serviceArrayResult.
				callArrayResultWebservice(sold_obj, "PINSold");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case R.id.pin_summ_unusedbtn:
			try {
				JSONObject unused_obj = new JSONObject();
				unused_obj.put("FID", sm.getUserId());
				unused_obj.put("PWD", sm.getPassword());
				unused_obj.put("TYPE", "unused");
				callArrayResultWebservice(unused_obj, "PINUnused");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.pin_summ_usedbtn:
			try {
				JSONObject used_obj = new JSONObject();
				used_obj.put("FID", sm.getUserId());
				used_obj.put("PWD", sm.getPassword());
				used_obj.put("TYPE", "used");
				callArrayResultWebservice(used_obj, "PINUsed");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Home is a broadcast rather than an activity start; whichever registered receiver hears
		// ACTION_HOME handles the navigation.
		case R.id.home:			
			Intent intent = new Intent();
			intent.setAction(Constants.ACTION_HOME);
			sendBroadcast(intent);	
			break;


		}
	}
	

	/**
	 * Checks connectivity first; when offline, no request is made and only the NoInternet toast
	 * appears.
	 */
	private void callArrayResultWebservice(JSONObject obj, String stype) {
		if (ConnectionDetector.isConnected(this)) {
			ArrayResultPostService arps = new ArrayResultPostService(this,
					stype, this);
			arps.execute(obj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}


	@Override
	public void serviceArrayResult(JSONArray result, String service) {
		ArrayList<String> results = new ArrayList<String>();
		try {
			// The response is rebuilt from its string form. A null result throws
			// NullPointerException here, which the generic catch only logs, so SummaryResult still
			// opens with an empty list.
			JSONArray jsonArray = new JSONArray(result.toString());
			for (int index = 0; index < jsonArray.length(); index++) {

				JSONObject jsonObj = jsonArray.getJSONObject(index);
				String res = jsonObj.getString(PINSUMRPTRESULT_KEY);
				results.add(res);

			}

		} catch (JSONException e) {
			// A malformed element stops the handler here, so no result screen opens. For example,
			// two well-formed elements instead yield a two-item list.
			e.printStackTrace();
			showToastMsg("Invalid response from server");
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent summaryResult = new Intent(this, SummaryResult.class);
		summaryResult.putStringArrayListExtra("result", results);
		startActivity(summaryResult);

	}

}
