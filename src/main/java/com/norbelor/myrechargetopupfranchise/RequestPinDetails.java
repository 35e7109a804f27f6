/*
 * Collects the details of a PIN request and hands them to a payment-mode screen. onCreate fills
 * labels and three spinners from the intent extras, where bank names, account numbers and payment
 * modes each arrive as one comma-separated string. Choosing a bank posts a GetMasters query for
 * that bank's accounts, and serviceObjectResult replaces the account spinner with the
 * comma-separated list it gets back. The request button validates the text fields, builds the
 * request JSON with the session credentials, and starts the activity that matches the chosen
 * payment mode, passing the JSON and the PINRequest endpoint name; this screen does not post the
 * PIN request itself.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPinDetails extends MyRechargeActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, ObjectResultCallback {

	private TextView pinReqDetAvailbalTV, pinReqDetFrancidTV,
			pinReqDetFrancnameTV, pinReqDetPinsAmtTV;
	private EditText pinReqdetNoOfPinsEt;
	/**
	 * Endpoint name handed to the payment-mode screen as the postUrl extra.
	 */
	public static final String POST_URL = "PINRequest";
	private EditText pinReqDetReqAmtEt, pinReqDetDeptnIdET, pinReqDetDeptNameET,
			pinReqDetRemarksET;
	private String pinReqDetReqAmt, pinReqdetNoOfPins, pinReqDetDeptnId,
			pinReqDetDeptName, pinReqDetRemarks;
	private Button pinReqDetBtn;
	private Spinner pinReqPinDetModeofPaySP, pinReqCompBankNameSP,
			pinReqCompAccNoSP;
	private ImageButton home;

	/**
	 * Kept as a field so onItemSelected can map the selected position back to a name; its order
	 * must match the bank spinner's adapter, which is built from this same array.
	 */
	String[] bankNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.req_pindetails);

		initWidgets();

		setTextToWidget(getIntent().getExtras());

		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));

		// When the shared static flag is true on return, it is reset and this screen closes too;
		// resetting it first stops a later visit from closing at once.
		if (Constants.requestStarted) {
			Constants.requestStarted = false;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {

		pinReqDetAvailbalTV = (TextView) findViewById(R.id.pinreqdet_availbal);
		pinReqDetFrancidTV = (TextView) findViewById(R.id.pinreqdet_francid);
		pinReqDetFrancnameTV = (TextView) findViewById(R.id.pinreqdet_francname);
		pinReqdetNoOfPinsEt = (EditText) findViewById(R.id.pinreqdet_noofpins);
		pinReqDetPinsAmtTV = (TextView) findViewById(R.id.pinreqdet_pinsamt);
		pinReqDetReqAmtEt = (EditText) findViewById(R.id.pinreqdet_reqamt);

		pinReqPinDetModeofPaySP = (Spinner) findViewById(R.id.pinreqdet_modeofpayment);
		pinReqCompBankNameSP = (Spinner) findViewById(R.id.pinreqdet_compbankname);
		pinReqCompAccNoSP = (Spinner) findViewById(R.id.pinreqdet_compaccno);

		pinReqDetDeptnIdET = (EditText) findViewById(R.id.pinreqdet_depid);
		pinReqDetDeptNameET = (EditText) findViewById(R.id.pinreqdet_depname);
		pinReqDetRemarksET = (EditText) findViewById(R.id.pinreqdet_remarks);

		pinReqDetBtn = (Button) findViewById(R.id.pinreqdet_reqbtn);
		home = (ImageButton) findViewById(R.id.home);

	}

	private void setTextToWidget(Bundle bundle) {

		// Pin Request Details
		pinReqDetAvailbalTV.setText("Available Balance : "
				+ bundle.getString("availbal"));
		pinReqDetFrancidTV.setText("Franchisee ID : "
				+ bundle.getString("frnchid"));
		pinReqDetFrancnameTV.setText("Franchisee Name : "
				+ bundle.getString("fname"));
		pinReqDetPinsAmtTV.setText("PINs Amount : "
				+ bundle.getString("pinsamt"));

		// Bank Names
		bankNames = bundle.getString("banknames").split(",");
		pinReqCompBankNameSP.setAdapter(getSpinnerAdapter(bankNames));

		String[] accNos = bundle.getString("accnos").split(",");
		pinReqCompAccNoSP.setAdapter(getSpinnerAdapter(accNos));

		String[] modeofPaysA = bundle.getString("modeofpays").split(",");
		pinReqPinDetModeofPaySP
				.setAdapter(getSpinnerAdapter(modeofPaysA));

	}

	private void setListenersToWidgets() {
		pinReqDetBtn.setOnClickListener(this);
		home.setOnClickListener(this);
		// Only the bank spinner has a listener; payment mode and account are read when the button
		// is pressed.
		pinReqCompBankNameSP.setOnItemSelectedListener(this);
	}

	/*
	 * OnItemSelecte START
	 */

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// Builds a GetMasters query with entity ACCOUNTS for the selected bank; pos indexes
		// bankNames because that array backs the bank adapter.
		SessionManager sManager = new SessionManager(RequestPinDetails.this);

		JSONObject jsonObject = null;
		try {

			jsonObject = new JSONObject();

			jsonObject.put("FID", sManager.getUserId());
			jsonObject.put("PWD", sManager.getPassword());
			jsonObject.put("ENTITY", "ACCOUNTS");
			jsonObject.put("EVALUE", bankNames[pos]);

			callObjectResultWebservice(jsonObject, "GetMasters");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/*
	 * OnItemSelecte END
	 */
	/**
	 * This method calls the web service if an internet connection is
	 * available
	 * 
	 */
	private void callObjectResultWebservice(JSONObject jsonObjReq,
			String postUrl) {
		// Without a connection nothing is posted and only a toast is shown, so the account list
		// keeps its previous items.
		if (ConnectionDetector.isConnected(RequestPinDetails.this)) {
			new ObjectResultPostService(RequestPinDetails.this, postUrl,
					RequestPinDetails.this).execute(jsonObjReq);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject result, String postUrl) {

		try {

			String msgStatus = result.getString("MSG");
			String postMsg = result.getString("MESSAGE");

			// Only a MSG of exactly "Success" is accepted. Its MESSAGE is then read as
			// comma-separated account numbers, e.g. "111,222" gives two items; any other reply
			// keeps the old account list and shows a toast.
			if (msgStatus.equals("Success")) {

				String[] accNos = postMsg.split(",");
				pinReqCompAccNoSP.setAdapter(getSpinnerAdapter(accNos));

			} else {
				showToastMsg("Account numbers retrive problem");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Wraps the values in the platform's simple spinner layouts; a fresh adapter is built for each
	 * list, so setting it replaces all of the spinner's items.
	 */
	private ArrayAdapter<String> getSpinnerAdapter(String[] values) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, values);

		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapter.notifyDataSetChanged();

		return adapter;
	}

	private void getValuesFromWidgets() {
		pinReqdetNoOfPins = pinReqdetNoOfPinsEt.getText().toString();
		pinReqDetReqAmt = pinReqDetReqAmtEt.getText().toString();
		pinReqDetDeptnId = pinReqDetDeptnIdET.getText().toString();
		pinReqDetDeptName = pinReqDetDeptNameET.getText().toString();
		pinReqDetRemarks = pinReqDetRemarksET.getText().toString();

	}

	/**
	 * Reads the bank and account selected at call time, while the text fields come from
	 * getValuesFromWidgets, which must run first; all values are stored as typed strings, with no
	 * number parsing.
	 */
	private JSONObject getFormatedJsonObject(String mop)
			throws JSONException {

		SessionManager sManager = new SessionManager(this);

		String cbankName = pinReqCompBankNameSP.getSelectedItem().toString();
		String caccTNo = pinReqCompAccNoSP.getSelectedItem().toString();

		JSONObject jsonObjReq = new JSONObject();

		jsonObjReq.put("FID", sManager.getUserId());
		jsonObjReq.put("PWD", sManager.getPassword());

		jsonObjReq.put("NOPINS", pinReqdetNoOfPins);
		jsonObjReq.put("REQAMT", pinReqDetReqAmt);
		jsonObjReq.put("MOP", mop);

		jsonObjReq.put("CBANKNAME", cbankName);
		jsonObjReq.put("CBANKACNO", caccTNo);
		jsonObjReq.put("DEPOSITORID", pinReqDetDeptnId);
		jsonObjReq.put("DEPNAME", pinReqDetDeptName);
		jsonObjReq.put("REMARKS", pinReqDetRemarks);

		return jsonObjReq;
	}

	
	
	private void startSelectedModeOfPayActivity(Class<?> clazz,
			JSONObject jsonObjReq) {
		Intent i = new Intent(RequestPinDetails.this, clazz);
		// The JSON travels as a string extra under pinReqdetjsonObjRes, with POST_URL under
		// postUrl.
		i.putExtra("pinReqdetjsonObjRes", jsonObjReq.toString());
		i.putExtra("postUrl", POST_URL);
		startActivity(i);
	}

	@Override
	public void onClick(View view) {

		getValuesFromWidgets();

		// Read on every click, including the home button, where it goes unused.
		String mop = pinReqPinDetModeofPaySP.getSelectedItem().toString();

		switch (view.getId()) {
		case R.id.pinreqdet_reqbtn:

			if (isValidate()) {
				JSONObject jsonObjReq;
				try {

					jsonObjReq = getFormatedJsonObject(mop);

					// The mode label picks the next screen, e.g. "BY CASH" starts
					// ReqPinModeOfPayByCash; a label that matches none of the four starts nothing.
					if (mop.equals("BANK TRANSFER")) {
						startSelectedModeOfPayActivity(
								ReqPinModeOfPayBankTrans.class, jsonObjReq);
					} else if (mop.equals("BY CASH")) {

						startSelectedModeOfPayActivity(
								ReqPinModeOfPayByCash.class, jsonObjReq);

					} else if (mop.equals("BY CHEQUE")) {
						startSelectedModeOfPayActivity(
								ReqPinModeOfPayByChq.class, jsonObjReq);
					} else if (mop.equals("BY DD")) {

						startSelectedModeOfPayActivity(
								ReqPinModeOfPayByDD.class, jsonObjReq);
					}

				} catch (JSONException e) {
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

	/** This method validates inputs points. returns true if it is valid */

	private boolean isValidate() {
		boolean valid = true;
		// The checks stop at the first empty field, so one toast names one field; trimming makes
		// input of only spaces count as empty.
		if (pinReqdetNoOfPins.trim().equals("")) {
			showToastMsg("Please enter no of pins");
			valid = false;
		} else if (pinReqDetReqAmt.trim().equals("")) {
			showToastMsg("please enter requested amount");
			valid = false;
		} else if (pinReqDetDeptnId.trim().equals("")) {
			showToastMsg("please enter depositor id");
			valid = false;
		} else if (pinReqDetDeptName.trim().equals("")) {
			showToastMsg("please enter depositor name");
			valid = false;
		} else if (pinReqDetRemarks.trim().equals("")) {
			showToastMsg("please enter remarks");
			valid = false;
		}

		return valid;
	}

}
