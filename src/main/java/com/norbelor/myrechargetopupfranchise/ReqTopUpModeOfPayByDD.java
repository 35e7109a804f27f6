/*
 * Collects demand-draft details for a top-up request and posts them to a server. onCreate takes
 * the base request JSON text and the post URL from the intent and pre-fills the four DD fields
 * from its extras. Each click copies the fields into strings; submit validates them, merges them
 * into a parsed copy of the base JSON with the other payment modes' keys filled by defaults, and
 * posts it through ObjectResultPostService. serviceObjectResult receives the reply, shows a
 * message, sets Constants.requestStarted and finishes the screen.
 */
package com.norbelor.myrechargetopupfranchise;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.MyDatePickerListener;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqTopUpModeOfPayByDD extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {

	private EditText reqByDDNoET, reqByDDDateET, reqByDDBnkNameET,
			reqByDDBrchNameET;
	private ImageButton reqByDDDatepic;
	private Button reqByDDSubmit;
	private ImageButton home;

	/**
	 * Snapshot strings refreshed by getValuesFromWidgets on every click; null until the first one.
	 */
	private String pinReqdetjsonObjRes, reqByDDNo, reqByDDDate, reqByDDBnkName,
			reqByDDBrchName, postUrl;

	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Assigned right before showDialog to target the DD date field. Once built, the dialog is
	 * reused and keeps its first listener, which writes to the same field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_toupup_modeofpay_dd);

		initWidgets();

		// Submit parses this text; if it is not valid JSON, the exception is printed and no post
		// happens.
		pinReqdetjsonObjRes = getIntent().getStringExtra("pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");

		// The extras keys DDNO, DDDATE, BANKNAME and BRANCHNAME match the keys written on submit,
		// so earlier values reappear; absent keys show as empty.
		setTextToWidgets(getIntent().getExtras());
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts only from here to onPause, so myReceiver handles ACTION_HOME only
		// while this screen is visible.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		reqByDDNoET = (EditText) findViewById(R.id.reqbydd_ddno_et);
		reqByDDDateET = (EditText) findViewById(R.id.reqbydd_dddate_et);
		reqByDDDatepic = (ImageButton) findViewById(R.id.reqbydd_datepicbtn);
		reqByDDBnkNameET = (EditText) findViewById(R.id.reqbydd_bnkname_et);
		reqByDDBrchNameET = (EditText) findViewById(R.id.reqbydd_brchname_et);
		reqByDDSubmit = (Button) findViewById(R.id.reqbydd_sub);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidgets(Bundle bundle) {
		reqByDDNoET.setText(bundle.getString("DDNO"));
		reqByDDDateET.setText(bundle.getString("DDDATE"));
		reqByDDBnkNameET.setText(bundle.getString("BANKNAME"));
		reqByDDBrchNameET.setText(bundle.getString("BRANCHNAME"));
	}

	private void setListenersToWidgets() {
		reqByDDDatepic.setOnClickListener(this);
		reqByDDSubmit.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * Must follow getValuesFromWidgets in the same click. The checks run top to bottom and stop at
	 * the first empty or space-only field; for example, a filled DD number with an empty date
	 * gives "Please Select date" and false.
	 */
	private boolean isValidate() {
		boolean flag = true;
		if (reqByDDNo.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter DD no");
		} else if (reqByDDDate.trim().equals("")) {
			flag = false;
			showToastMsg("Please Select date");
		} else if (reqByDDBnkName.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter bank name");
		} else if (reqByDDBrchName.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter branch name");
		}
		return flag;
	}

	/**
	 * Opens the picker at the current date; ids other than DATE_DIALOG_ID produce null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Get Current Time
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		switch (id) {

		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		}
		return null;
	}

	private void getValuesFromWidgets() {
		reqByDDNo = reqByDDNoET.getText().toString();
		reqByDDDate = reqByDDDateET.getText().toString();
		reqByDDBnkName = reqByDDBnkNameET.getText().toString();
		reqByDDBrchName = reqByDDBrchNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		getValuesFromWidgets();
		switch (v.getId()) {

		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;

		case R.id.reqbydd_datepicbtn:
			mDateSetListener = new MyDatePickerListener(reqByDDDateET);
			showDialog(DATE_DIALOG_ID);
			break;
			
		case R.id.reqbydd_sub:
			if (isValidate()) {
				try {
					// Parsing again on every submit means nothing from an earlier submit leaks in.
					// DEPDATE, DEPTIME and CHEQUEDATE take the current date or time, while the
					// remaining keys of other modes are blank, matching the key set the cash and
					// cheque screens send.
					JSONObject reqByDDjsonObj = new JSONObject(
							pinReqdetjsonObjRes);
					reqByDDjsonObj.put("DDNO", reqByDDNo);
					reqByDDjsonObj.put("DDDATE", reqByDDDate);
					reqByDDjsonObj.put("BANKNAME", reqByDDBnkName);
					reqByDDjsonObj.put("BRANCHNAME", reqByDDBrchName);

					reqByDDjsonObj.put("DEPDATE", getCurrentDate());
					reqByDDjsonObj.put("DEPTIME", getCurrentTime());
					reqByDDjsonObj.put("BRANCHCODE", "");
					reqByDDjsonObj.put("ONLINETRANSID", "");
					reqByDDjsonObj.put("ONLINEBANKNAME", "");
					reqByDDjsonObj.put("CHEQUENO", "");
					reqByDDjsonObj.put("CHEQUEDATE", getCurrentDate());

					callObjectResultWebservice(reqByDDjsonObj, postUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Without a connection the user only sees the no-internet toast; with one,
	 * ObjectResultPostService posts the JSON and calls serviceObjectResult on this activity.
	 */
	private void callObjectResultWebservice(JSONObject jsonObj, String url) {
		if (ConnectionDetector.isConnected(this)) {
			new ObjectResultPostService(this, url, this)
					.execute(jsonObj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject resJsonObj, String webServiceName) {
		try {
			// A missing MSG or MESSAGE key throws here, shows an invalid-response message and leaves the
			// screen open.
			// Otherwise the screen closes after showing MESSAGE.
			String msg = resJsonObj.getString("MSG");
			String message = resJsonObj.getString("MESSAGE");
			// The SUCCESS and non-empty MESSAGE branches act the same; only an empty MESSAGE with
			// a non-SUCCESS MSG replaces the text with the generic one before closing.
			if (msg.equals("SUCCESS")) {
				showToastMsg(message);
				Constants.requestStarted = true;
				finish();
			} else if (message.length() > 0) {
				showToastMsg(message);
				Constants.requestStarted = true;
				finish();
			} else {
				showToastMsg("Invalid response from server");
				Constants.requestStarted = true;
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToastMsg("Invalid response from server");
		}

	}
}
