/*
 * Shows a stored top-up request so it can be edited, then hands the edited values to one of four
 * payment-mode screens. onCreate takes the reply JSON string and the request number from the
 * intent, fills the text fields, and fills three spinners from comma-separated lists, preselecting
 * the stored values. Picking a bank posts a GetMasters query, and serviceObjectResult refills the
 * account spinner from the reply. The OK button builds the request JSON from the current widgets
 * and, by mode of payment, starts a screen with that JSON, POST_URL and mode-specific fields
 * copied from the stored reply.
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

public class RequestEditTopUp extends MyRechargeActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, ObjectResultCallback {
	/**
	 * Passed to every payment-mode screen as the "postUrl" extra.
	 */
	public static final String POST_URL = "EditTopupRequest";
	private TextView reqEditTopUpFrancIdTV;
	private TextView reqEditTopUpFrancNameTV;
	private Spinner reqEditTopUpCompBnkNameSP;
	private Spinner reqEditTopUpCompAccNoSP;
	private Spinner reqEditTopUpModeOfpaySP;
	private EditText reqEditTopUpReqAmtET;
	private EditText reqEditTopUpDepIdET;
	private EditText reqEditTopUpDepNameET;
	private EditText reqEditTopUpRemarksET;
	private Button reqEditTopUpOkBtn;
	private ImageButton home;
	/**
	 * postResult is the reply JSON string from the previous screen and is parsed again wherever
	 * its fields are needed; editTopUpReqNo is sent back as REQUESTNO.
	 */
	String postResult, editTopUpReqNo;
	/**
	 * Kept as a field because onItemSelected maps a spinner position back to a bank name; it is in
	 * the same order as the bank spinner's adapter.
	 */
	String[] bankNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_edittopup);
		initWidgets();
		// Both extras must be read before setTextToWidget, which parses postResult.
		postResult = getIntent().getStringExtra("postResult");
		editTopUpReqNo = getIntent().getStringExtra("editTopUpReqNo");
		setTextToWidget();
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the home receiver is active only while this
		// screen is in front.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// The flag is left set when this screen finishes, so RequestEditTopUpDetails, resumed
		// next, also sees it, clears it and closes.
		if (Constants.requestStarted) {
			Constants.requestStarted = true;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {

		reqEditTopUpFrancIdTV = (TextView) findViewById(R.id.reqedittopup_frncid);
		reqEditTopUpFrancNameTV = (TextView) findViewById(R.id.reqedittopup_frncname);
		reqEditTopUpCompBnkNameSP = (Spinner) findViewById(R.id.reqedittopup_compbnkname);
		reqEditTopUpCompAccNoSP = (Spinner) findViewById(R.id.reqedittopup_compaccno);
		reqEditTopUpModeOfpaySP = (Spinner) findViewById(R.id.reqedittopup_modeofpay);
		reqEditTopUpReqAmtET = (EditText) findViewById(R.id.reqedittopup_reqamt);
		reqEditTopUpDepIdET = (EditText) findViewById(R.id.reqedittopup_depid);
		reqEditTopUpDepNameET = (EditText) findViewById(R.id.reqedittopup_depname);
		reqEditTopUpRemarksET = (EditText) findViewById(R.id.reqedittopup_remarks);
		reqEditTopUpOkBtn = (Button) findViewById(R.id.reqedittopup_ok);
		home = (ImageButton) findViewById(R.id.home);

	}

	private void setTextToWidget() {
		try {
			// A missing key throws and skips every later step in this block, leaving the following
			// fields and spinners unfilled.
			JSONObject jsonObject = new JSONObject(postResult);
			SessionManager sessionManager = new SessionManager(this);
			reqEditTopUpFrancIdTV.setText("Franchisee ID: "
					+ jsonObject.getString("FID"));
			reqEditTopUpFrancNameTV.setText("Franchisee Name: "
					+ sessionManager.getFrancName());
			reqEditTopUpReqAmtET.setText(jsonObject.getString("REQAMT"));
			reqEditTopUpDepIdET.setText(jsonObject.getString("DEPOSITORID"));
			reqEditTopUpDepNameET.setText(jsonObject.getString("DEPNAME"));
			reqEditTopUpRemarksET.setText(jsonObject.getString("REMARKS"));

			// Lists arrive as comma-separated strings, so "BANK TRANSFER,BY CASH" becomes two
			// entries; nothing is trimmed, so a space after a comma stays part of the next entry.
			String[] modeOfPayments = jsonObject.getString("MODEOFPAYMENTS").split(",");
			ArrayAdapter<String> modeOfPayAdapter = getSpinnerAdapter(modeOfPayments);
			reqEditTopUpModeOfpaySP.setAdapter(modeOfPayAdapter);
			// The stored mode is preselected by an exact string match against MOP.
			int spinnerPosition = modeOfPayAdapter.getPosition(jsonObject.getString("MOP"));
			reqEditTopUpModeOfpaySP.setSelection(spinnerPosition);

			// Kept in the field because onItemSelected indexes it by spinner position.
			bankNames = jsonObject.getString("BANKNAMES").split(",");
			ArrayAdapter<String> comBankNamesAdapter = getSpinnerAdapter(bankNames);
			reqEditTopUpCompBnkNameSP.setAdapter(comBankNamesAdapter);
			int spinnerPos = comBankNamesAdapter.getPosition(jsonObject.getString("CBANKNAME"));
			reqEditTopUpCompBnkNameSP.setSelection(spinnerPos);

			String[] accNos = jsonObject.getString("ACCOUNTNUMBERS").split(","); 
			ArrayAdapter<String> compAccounts = getSpinnerAdapter(accNos);
			reqEditTopUpCompAccNoSP.setAdapter(compAccounts);
			// This first account list is replaced once a GetMasters reply for the selected bank
			// arrives.
			int spinnerAccnNo = compAccounts.getPosition(jsonObject.getString("CBANKACNO"));
			reqEditTopUpCompAccNoSP.setSelection(spinnerAccnNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setListenersToWidgets() {
		reqEditTopUpOkBtn.setOnClickListener(this);
		home.setOnClickListener(this);
		// Only the bank spinner has a selection listener; the mode and account are read only when
		// OK is pressed.
		reqEditTopUpCompBnkNameSP.setOnItemSelectedListener(this);
	}

	/**
	 * Asks the GetMasters service for the accounts of the chosen bank: ENTITY is "ACCOUNTS" and
	 * EVALUE is the bank name at the same position, e.g. position 1 sends bankNames[1].
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		SessionManager sessionManager = new SessionManager(this);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("FID", sessionManager.getUserId());
			jsonObject.put("PWD", sessionManager.getPassword());
			jsonObject.put("ENTITY", "ACCOUNTS");
			jsonObject.put("EVALUE", bankNames[position]);
			callObjectResultWebservice(jsonObject, "GetMasters");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void callObjectResultWebservice(JSONObject jsonObject,
			String methodName) {

		// With no connection only a toast is shown and the account list stays as it was.
		if (ConnectionDetector.isConnected(this)) {
			new ObjectResultPostService(this, methodName, this)
					.execute(jsonObject);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject jsonObject, String methodName) {
		try {
			String message = jsonObject.getString("MSG");
			String responseMsg = jsonObject.getString("MESSAGE");
			// Compared case-sensitively with "Success". On success, MESSAGE holds the account
			// numbers, so "111,222" gives two entries; the stored account stays selected when it is
			// one of them.
			if (message.equals("Success")) {
				String[] accountNumbers = responseMsg.split(",");
				ArrayAdapter<String> accountsAdapter = getSpinnerAdapter(accountNumbers);
				reqEditTopUpCompAccNoSP.setAdapter(accountsAdapter);
				// Math.max turns the -1 that getPosition returns for a missing value into 0, so
				// the first account is selected when the stored one is not in the new list;
				// postResult is parsed again for CBANKACNO.
				reqEditTopUpCompAccNoSP.setSelection(Math.max(0, accountsAdapter.getPosition(new JSONObject(postResult).getString("CBANKACNO"))));
			} else {
				// Any other MSG shows this fixed toast and leaves the account spinner unchanged.
				showToastMsg("Account numbers retrive problem");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Used for all three spinners.
	 */
	private ArrayAdapter<String> getSpinnerAdapter(String[] values) {
		// Position i in the adapter matches values[i], which is what lets the bank spinner's
		// position index bankNames.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Both bank spinners must have an item selected, since their selected items are turned into
	 * strings with toString.
	 */
	private JSONObject getFormatedJsonObject(String modeOfPay)
			throws JSONException {
		JSONObject jsonObject = null;
		String compBnkName = reqEditTopUpCompBnkNameSP.getSelectedItem()
				.toString();
		String compBnkAccNo = reqEditTopUpCompAccNoSP.getSelectedItem()
				.toString();
		SessionManager sessionManager = new SessionManager(this);
		jsonObject = new JSONObject();
		jsonObject.put("FID", sessionManager.getUserId());
		jsonObject.put("PWD", sessionManager.getPassword());
		jsonObject.put("REQAMT", reqEditTopUpReqAmtET.getText().toString());
		// REQUESTNO is the number entered on the previous screen, not a value taken from the
		// reply.
		jsonObject.put("REQUESTNO", editTopUpReqNo);
		jsonObject.put("MOP", modeOfPay);
		jsonObject.put("CBANKNAME", compBnkName);
		jsonObject.put("CBANKACNO", compBnkAccNo);
		jsonObject.put("DEPOSITORID", reqEditTopUpDepIdET.getText().toString());
		jsonObject.put("DEPNAME", reqEditTopUpDepNameET.getText().toString());
		jsonObject.put("REMARKS", reqEditTopUpRemarksET.getText().toString());

		return jsonObject;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent().setAction(Constants.ACTION_HOME);
			sendBroadcast(intent);
			break;
		case R.id.reqedittopup_ok:
			// passing values to form jsonobject
			String modeOfPay = reqEditTopUpModeOfpaySP.getSelectedItem()
					.toString();
			try {
				JSONObject jsonObject = getFormatedJsonObject(modeOfPay);
				// Mode strings must match exactly; a mode outside these four builds the JSON but
				// opens no screen.
				if (modeOfPay.equals("BANK TRANSFER")) {
					startReqTopUpModeOfPayBankTransActivity(jsonObject);
				} else if (modeOfPay.equals("BY CASH")) {
					startReqTopUpModeOfPayByCashActivity(jsonObject);
				} else if (modeOfPay.equals("BY CHEQUE")) {
					startReqTopUpModeOfPayByChqActivity(jsonObject);
				} else if (modeOfPay.equals("BY DD")) {
					startReqTopUpModeOfPayByDDActivity(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Each starter parses postResult again for its mode's stored fields; a missing key throws
	 * before startActivity, and onClick only prints the exception, so no screen opens.
	 */
	private void startReqTopUpModeOfPayBankTransActivity(JSONObject formJson)
			throws JSONException {
		JSONObject postJsonObject = new JSONObject(postResult);
		Intent intent = new Intent(this,
				ReqTopUpModeOfPayBankTrans.class);
		// Every mode screen receives the same form JSON under this key and the same POST_URL; only
		// the extra fields differ.
		intent.putExtra("pinReqdetjsonObjRes", formJson.toString());
		intent.putExtra("postUrl", POST_URL);
		intent.putExtra("DEPDATE", postJsonObject.getString("DEPDATE"));
		intent.putExtra("ONLINETRANSID",
				postJsonObject.getString("ONLINETRANSID"));
		intent.putExtra("ONLINEBANKNAME",
				postJsonObject.getString("ONLINEBANKNAME"));
		startActivity(intent);
	}

	/**
	 * Cash adds the deposit time and the branch name and code to the deposit date and online bank
	 * name.
	 */
	private void startReqTopUpModeOfPayByCashActivity(JSONObject formJson)
			throws JSONException {
		JSONObject postJsonObject = new JSONObject(postResult);
		Intent intent = new Intent(this,
				ReqTopUpModeOfPayByCash.class);
		intent.putExtra("pinReqdetjsonObjRes", formJson.toString());
		intent.putExtra("postUrl", POST_URL);
		intent.putExtra("DEPDATE", postJsonObject.getString("DEPDATE"));
		intent.putExtra("DEPTIME", postJsonObject.getString("DEPTIME"));
		intent.putExtra("BRANCHNAME", postJsonObject.getString("BRANCHNAME"));
		intent.putExtra("BRANCHCODE", postJsonObject.getString("BRANCHCODE"));
		intent.putExtra("ONLINEBANKNAME",
				postJsonObject.getString("ONLINEBANKNAME"));
		startActivity(intent);
	}

	/**
	 * The cheque and demand-draft screens both take the bank and branch names from the stored
	 * reply, next to their own number and date.
	 */
	private void startReqTopUpModeOfPayByChqActivity(JSONObject formJson)
			throws JSONException {
		JSONObject postJsonObject = new JSONObject(postResult);
		Intent intent = new Intent(this,
				ReqTopUpModeOfPayByChq.class);
		intent.putExtra("pinReqdetjsonObjRes", formJson.toString());
		intent.putExtra("postUrl", POST_URL);
		intent.putExtra("CHEQUENO", postJsonObject.getString("CHEQUENO"));
		intent.putExtra("CHEQUEDATE", postJsonObject.getString("CHEQUEDATE"));
		intent.putExtra("BANKNAME", postJsonObject.getString("BANKNAME"));
		intent.putExtra("BRANCHNAME", postJsonObject.getString("BRANCHNAME"));
		startActivity(intent);
	}

	private void startReqTopUpModeOfPayByDDActivity(JSONObject formJson)
			throws JSONException {
		JSONObject postJsonObject = new JSONObject(postResult);
		Intent intent = new Intent(this,
				ReqTopUpModeOfPayByDD.class);
		intent.putExtra("pinReqdetjsonObjRes", formJson.toString());
		intent.putExtra("postUrl", POST_URL);
		intent.putExtra("DDNO", postJsonObject.getString("DDNO"));
		intent.putExtra("DDDATE", postJsonObject.getString("DDDATE"));
		intent.putExtra("BANKNAME", postJsonObject.getString("BANKNAME"));
		intent.putExtra("BRANCHNAME", postJsonObject.getString("BRANCHNAME"));
		startActivity(intent);
	}
}
