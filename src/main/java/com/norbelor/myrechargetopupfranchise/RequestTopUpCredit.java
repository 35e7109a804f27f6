/*
 * Collects a franchise's top-up credit request and hands it, as a JSON string, to a screen chosen
 * by the mode of payment. onCreate fills the labels and the three spinners from comma-separated
 * intent extras and then attaches listeners. Picking a bank posts a GetMasters query, and the
 * reply, arriving in serviceObjectResult, replaces the account-number spinner. On OK, the text
 * fields are copied into fields and checked by isvalidate, then packed with the spinner selections
 * and session credentials into the JSON that startSelectedModeOfPayActivity passes on along with
 * POST_URL.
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

public class RequestTopUpCredit extends MyRechargeActivity 
										implements View.OnClickListener, 
										AdapterView.OnItemSelectedListener, 
										ObjectResultCallback {

	
	private TextView reqTopUpCredFrancIdTV;
	private TextView reqTopUpCredFrancNameTV;
	private Spinner reqTopUpCredCompBanknameSP;
	private Spinner reqTopUpCredCompAccNoSP;
	private Spinner reqTopUpCredModeOfPaySP;
	private EditText reqTopUpCredReqAmtET;
	private EditText reqTopUpCredDepIdET;
	private EditText reqTopUpCredDepNameET;
	private EditText reqTopUpCredRemarksET;
	private Button reqTopUpCredOkBtn;
	private ImageButton home;
	/**
	 * Kept as a field because onItemSelected maps the bank spinner position back to a name. It
	 * must stay the same array the bank adapter was built from, or position and name fall out of
	 * step.
	 */
	String bankNames[];
	
	/**
	 * Snapshots of the text fields, taken by getValuesFromWidgets on each click. isvalidate and
	 * getFormatedJsonObject read these rather than the widgets, so they must be refreshed first.
	 */
	private String reqTopUpCredReqAmt;
	private String reqTopUpCredDepId;
	private String reqTopUpCredDepName;
	private String reqTopUpCredRemarks;
	
	/**
	 * Handed to the mode-of-payment screen as the postUrl extra, so that screen knows which
	 * endpoint the assembled request belongs to.
	 */
	public static final String POST_URL = "TopupCreditRequest";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_topupcredit);
		// Widgets must be looked up before the extras are written into them and before listeners
		// are attached. Attaching the bank listener last means the first selection callback
		// already finds bankNames filled.
		initWidgets();
		setTextToWidget(getIntent().getExtras());
		setListenersToWidgets();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause so the pair stays balanced; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// Close this screen once a started request flow has finished
		if(Constants.requestStarted) {
			// Cleared before finishing so a later resume of this screen does not see the flag
			// still set.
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
		reqTopUpCredFrancIdTV = (TextView) findViewById(R.id.reqtopupcred_frncid);
		reqTopUpCredFrancNameTV = (TextView) findViewById(R.id.reqtopupcred_frncname);
		reqTopUpCredCompBanknameSP = (Spinner) findViewById(R.id.reqtopupcred_compbankname);
		reqTopUpCredCompAccNoSP = (Spinner) findViewById(R.id.reqtopupcred_compaccno);
		reqTopUpCredModeOfPaySP = (Spinner) findViewById(R.id.reqtopupcred_modeofpay);
		reqTopUpCredReqAmtET = (EditText) findViewById(R.id.reqtopupcred_reqamt);
		reqTopUpCredDepIdET = (EditText) findViewById(R.id.reqtopupcred_depid);
		reqTopUpCredDepNameET = (EditText) findViewById(R.id.reqtopupcred_depname);
		reqTopUpCredRemarksET = (EditText) findViewById(R.id.reqtopupcred_remarks);
		reqTopUpCredOkBtn = (Button) findViewById(R.id.reqtopupcred_okbtn);
		home = (ImageButton) findViewById(R.id.home);
	}
	
	private ArrayAdapter<String> getSpinnerAdapter(String values[]) {
		ArrayAdapter<String> adapter;
		// Each array element becomes one row, in order, so the row index equals the array index.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	private void setTextToWidget(Bundle extras) {
		// Every extra read here must be present, since split is called on each string without a
		// null check.
		String frncId = extras.getString("frnchid");
		String fName = extras.getString("fname");
		reqTopUpCredFrancIdTV.setText("Franchisee ID : " + frncId);
		reqTopUpCredFrancNameTV.setText("Franchisee Name : " + fName);
		
		String modeOfPaySt = extras.getString("modeofpays");
		// For example, "BANK TRANSFER,BY CASH" yields two rows. These labels must match the
		// strings onClick compares against for a payment screen to open.
		String [] modeOfPays = modeOfPaySt.split(",");
		reqTopUpCredModeOfPaySP.setAdapter(getSpinnerAdapter(modeOfPays));
		
		
		String banknames = extras.getString("banknames");
		bankNames = banknames.split(",");
		reqTopUpCredCompBanknameSP.setAdapter(getSpinnerAdapter(bankNames));
		
		
		String accnos = extras.getString("accnos");
		String accnosArr[] = accnos.split(",");
		// This account list is only a starting value; the GetMasters reply handled in
		// serviceObjectResult replaces the adapter for the chosen bank.
		reqTopUpCredCompAccNoSP.setAdapter(getSpinnerAdapter(accnosArr));
		
		
	}
	
	private void setListenersToWidgets() {
		reqTopUpCredOkBtn.setOnClickListener(this);
		home.setOnClickListener(this);
		// Only the bank spinner has a listener; account number and payment mode are read only when
		// OK is pressed.
		reqTopUpCredCompBanknameSP.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Load the account numbers of the selected bank
		SessionManager sessionManager = new SessionManager(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FID", sessionManager.getUserId());
		    jsonObject.put("PWD", sessionManager.getPassword());
		    jsonObject.put("ENTITY", "ACCOUNTS");
		    // Android also reports the spinner's initial selection, so this query runs once on
		    // first layout with position 0 (the first entry of bankNames) before the user touches
		    // the spinner.
		    jsonObject.put("EVALUE", bankNames[position]);
		    callObjectResultWebservice(jsonObject, "GetMasters");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	private void callObjectResultWebservice(JSONObject jsonObject, String postUrl) {
		// When offline, only a toast is shown and no callback will arrive, so the account spinner
		// keeps its previous rows.
		if(ConnectionDetector.isConnected(RequestTopUpCredit.this)) {
   			
   			new ObjectResultPostService(RequestTopUpCredit.this, postUrl,
   												RequestTopUpCredit.this).execute(jsonObject);
   			 
   		} else 
   			showToastMsg(Constants.NoInternet);
	}
	
	private void getValuesFromWidgets() {
		reqTopUpCredReqAmt = reqTopUpCredReqAmtET.getText().toString();
		reqTopUpCredDepId = reqTopUpCredDepIdET.getText().toString();
		reqTopUpCredDepName = reqTopUpCredDepNameET.getText().toString();
		reqTopUpCredRemarks = reqTopUpCredRemarksET.getText().toString();
	}
	
	private JSONObject getFormatedJsonObject(String modeOfPay) throws JSONException {
		SessionManager sessionManager = new SessionManager(this);
		// getSelectedItem returns null for an empty spinner, so this relies on each spinner having
		// at least one row.
		String companyBankName = reqTopUpCredCompBanknameSP.getSelectedItem().toString();
		String companyAccNo = reqTopUpCredCompAccNoSP.getSelectedItem().toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("FID", sessionManager.getUserId());
		jsonObject.put("PWD", sessionManager.getPassword());
		// Values are sent exactly as typed. isvalidate only checked that their trimmed form is
		// non-empty, so surrounding spaces are kept.
		jsonObject.put("REQAMT", reqTopUpCredReqAmt);
		jsonObject.put("MOP", modeOfPay);
		jsonObject.put("CBANKNAME", companyBankName);
		jsonObject.put("CBANKACNO", companyAccNo);
		jsonObject.put("DEPOSITORID", reqTopUpCredDepId);
		jsonObject.put("DEPNAME", reqTopUpCredDepName);
		jsonObject.put("REMARKS", reqTopUpCredRemarks);
		return jsonObject;
	}
	
	private void startSelectedModeOfPayActivity(Class<?> activityClass,
										JSONObject jsonObjectRes) {
		Intent intent = new Intent(this, activityClass);
		// The request is not posted here; the target screen receives it as a string and must parse
		// it back.
		intent.putExtra("pinReqdetjsonObjRes", jsonObjectRes.toString());
		intent.putExtra("postUrl", POST_URL);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// Runs for every click, including home, so the fields hold the current text before
		// validation.
		getValuesFromWidgets();
		String modeOfPay = reqTopUpCredModeOfPaySP.getSelectedItem().toString();
		switch (v.getId()) {
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		case R.id.reqtopupcred_okbtn:
			if (isvalidate()) {
				try {
					JSONObject jsonObjectRes = getFormatedJsonObject(modeOfPay);
					// Matching is exact and case-sensitive. A mode string not among these four
					// starts no screen and shows no message.
					if(modeOfPay.equals("BANK TRANSFER")) 
						startSelectedModeOfPayActivity(ReqTopUpModeOfPayBankTrans.class, jsonObjectRes);
					else if(modeOfPay.equals("BY CASH")) 
						startSelectedModeOfPayActivity(ReqTopUpModeOfPayByCash.class, jsonObjectRes);
					else if(modeOfPay.equals("BY CHEQUE")) 
						startSelectedModeOfPayActivity(ReqTopUpModeOfPayByChq.class, jsonObjectRes);
					else if(modeOfPay.equals("BY DD")) 
						startSelectedModeOfPayActivity(ReqTopUpModeOfPayByDD.class, jsonObjectRes);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		default:
			break;
		}
	}
	
	private boolean isvalidate() {
		boolean flag = true;
		// Checks stop at the first empty field, so each press shows one toast; with a blank amount
		// and blank remarks, only the amount is reported.
		if (reqTopUpCredReqAmt.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter request amount");
		} else if (reqTopUpCredDepId.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter depositer id");
		} else if (reqTopUpCredDepName.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter depositer name");
		} else if (reqTopUpCredRemarks.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter remarks");
		}
		return flag;
	}
	
	@Override
	public void serviceObjectResult(JSONObject jsonObjectRes, String postUrl) {
		try {
			// This screen only posts GetMasters, so every reply is treated as an account list and
			// postUrl is not checked. A missing MSG or MESSAGE key lands in the JSONException
			// branch and leaves the spinner as it was.
			String status = jsonObjectRes.getString("MSG");
            String data = jsonObjectRes.getString("MESSAGE");
            // The status must equal "Success" exactly. On success, a MESSAGE such as "1001,1002"
            // becomes two account rows.
            if(status.equals("Success")) {
            	String accnosArr[] =  data.split(",");
        		reqTopUpCredCompAccNoSP.setAdapter(getSpinnerAdapter(accnosArr));
            } else {
            	showToastMsg("Account numbers retrive problem");
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
