/*
 * Collects the details of a cash deposit made at a bank branch to pay for a PIN request, then
 * posts them. The flow matches the bank-transfer screen. The launching intent supplies a base
 * request as a JSON string, the post address and prefill values. Submit reads, validates and
 * merges the six fields into that request, then sends it. Unlike that screen, the deposit time
 * comes from a time picker beside the date picker, each opened through its own managed dialog id.
 * serviceObjectResult shows the server's message, sets Constants.requestStarted and closes the
 * screen whether or not the deposit was accepted.
 */
package com.norbelor.myrechargetopupfranchise;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.MyDatePickerListener;
import com.norbelor.myrechargetopupfranchise.services.MyTimePickerListener;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqPinModeOfPayByCash extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback {
	private EditText reqByCashDODET;
	private ImageButton reqByCashDatepic;
	private EditText reqByCashDepositTimeET;
	private ImageButton reqByCashTimePic;
	private EditText reqByCashBankTransIdET;
	private EditText reqByCashBranchNameET;
	private EditText reqByCashBranchCodeET;
	private EditText reqByCashBankNameET;
	private Button reqByCashBranchSubmit;
	private ImageButton home;

	/**
	 * The two ids must differ because the Activity keeps one managed dialog per id. With equal
	 * ids, the time request would reuse the date dialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	private DatePickerDialog.OnDateSetListener mDateSetListener;
	/**
	 * Assigned in onClick just before the matching showDialog call.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener;

	private String pinReqdetjsonObjRes;
	private String postUrl;

	/**
	 * A snapshot of the six fields, refreshed by getValuesFromWidgets at the start of every click.
	 */
	private String reqByCashDOD;
	private String reqByCashDepositTime;
	private String reqByCashBankTransId;
	private String reqByCashBranchName;
	private String reqByCashBranchCode;
	private String reqByCashBankName;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_pinmodeofpay_bycash);
		initWidgets();
		pinReqdetjsonObjRes = getIntent().getStringExtra("pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");
		// The bank-name field is prefilled from ONLINEBANKNAME, the same key it is later sent
		// under.
		setTextToWidgets(getIntent().getExtras());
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
		reqByCashDODET = (EditText) findViewById(R.id.reqbycash_dod_et);
		reqByCashDatepic = (ImageButton) findViewById(R.id.reqbycash_datepicbtn);

		reqByCashDepositTimeET = (EditText) findViewById(R.id.reqbycash_dt_et);
		reqByCashTimePic = (ImageButton) findViewById(R.id.reqbycash_timepicbtn);

		reqByCashBankTransIdET = (EditText) findViewById(R.id.reqbycash_banktransid_et);
		reqByCashBranchNameET = (EditText) findViewById(R.id.reqbycash_branchname_et);
		reqByCashBranchCodeET = (EditText) findViewById(R.id.reqbycash_branchcode_et);
		reqByCashBankNameET = (EditText) findViewById(R.id.reqbycash_bankname_et);

		reqByCashBranchSubmit = (Button) findViewById(R.id.reqbycash_sub);

		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidgets(Bundle extra) {
		reqByCashDODET.setText(extra.getString("DEPDATE"));
		reqByCashDepositTimeET.setText(extra.getString("DEPTIME"));
		reqByCashBankTransIdET.setText(extra.getString("BANKTRANSID"));
		reqByCashBranchNameET.setText(extra.getString("BRANCHNAME"));
		reqByCashBranchCodeET.setText(extra.getString("BRANCHCODE"));
		reqByCashBankNameET.setText(extra.getString("ONLINEBANKNAME"));
	}

	private void setListenersToWidgets() {
		reqByCashDatepic.setOnClickListener(this);
		reqByCashTimePic.setOnClickListener(this);
		reqByCashBranchSubmit.setOnClickListener(this);

		home.setOnClickListener(this);
	}

	/**
	 * Branch code is not checked, so it may go out empty; the other five fields must contain
	 * non-space text. The order of checks decides which single toast appears: for example, with
	 * both date and time empty, only "Please select date" shows.
	 */
	private boolean isValidate() {
		if (reqByCashDOD.trim().equals("")) {
			showToastMsg("Please select date");
			return false;
		} else if (reqByCashDepositTime.trim().equals("")) {
			showToastMsg("Please select time");
			return false;
		} else if (reqByCashBankTransId.trim().equals("")) {
			showToastMsg("Please enter bank transaction id");
			return false;
		} else if (reqByCashBranchName.trim().equals("")) {
			showToastMsg("Please enter branch name");
			return false;
		} else if (reqByCashBankName.trim().equals("")) {
			showToastMsg("Please enter online bank name");
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY gives 0–23, the range TimePickerDialog expects even though the false flag
		// makes it show a 12-hour clock.
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		switch (id) {
		// As with any managed dialog, each picker is built once per id, so its start value and
		// listener are those captured on the first show.
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this,
					mTimeSetListener, mHour, mMinute, false);
		}
		return null;
	}

	private void getValuesFromWidgets() {
		reqByCashDOD = reqByCashDODET.getText().toString();
		reqByCashDepositTime = reqByCashDepositTimeET.getText().toString();
		reqByCashBankTransId = reqByCashBankTransIdET.getText().toString();
		reqByCashBranchName = reqByCashBranchNameET.getText().toString();
		reqByCashBranchCode = reqByCashBranchCodeET.getText().toString();
		reqByCashBankName = reqByCashBankNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		getValuesFromWidgets();
		switch (v.getId()) {
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;

		case R.id.reqbycash_datepicbtn:
			mDateSetListener = new MyDatePickerListener(reqByCashDODET);
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.reqbycash_timepicbtn:
			// The listener writes the chosen time into the deposit-time field, which validation
			// then requires.
			mTimeSetListener = new MyTimePickerListener(reqByCashDepositTimeET);
			showDialog(TIME_DIALOG_ID);
			break;

		case R.id.reqbycash_sub:
			if (isValidate()) {
				try {
					// A base string that is not valid JSON makes the parse throw; the catch below
					// swallows it, so nothing is sent and no message appears.
					JSONObject jsonReq = new JSONObject(pinReqdetjsonObjRes);
					jsonReq.put("DEPDATE",reqByCashDOD);
					jsonReq.put("DEPTIME",reqByCashDepositTime);
					jsonReq.put("BANKTRANSID",reqByCashBankTransId);
					jsonReq.put("BRANCHNAME",reqByCashBranchName);
					jsonReq.put("BRANCHCODE",reqByCashBranchCode);
					jsonReq.put("ONLINEBANKNAME",reqByCashBankName);

					// json to be send
					jsonReq.put("ONLINETRANSID", "");
					jsonReq.put("CHEQUENO", "");
					jsonReq.put("CHEQUEDATE",getCurrentDate());
					jsonReq.put("DDNO", "");
					jsonReq.put("DDDATE", getCurrentDate());
					jsonReq.put("BANKNAME", "");

					callObjectResultWebservice(jsonReq, postUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	private void callObjectResultWebservice(JSONObject jsonObj, String url) {
		// When offline, only the no-internet toast shows, and the entered values stay on screen
		// for a retry.
		if (ConnectionDetector.isConnected(ReqPinModeOfPayByCash.this)) {
			new ObjectResultPostService(ReqPinModeOfPayByCash.this, url,
					ReqPinModeOfPayByCash.this).execute(jsonObj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject mobileServiceResult, String url) {
		try {
			String msg = mobileServiceResult.getString("MSG");
			String res_message = mobileServiceResult.getString("MESSAGE");
			
			if (msg.equals("SUCCESS")) {
				showToastMsg(res_message);
				Constants.requestStarted = true;
				finish();
			} else {
				// A failed reply with an empty MESSAGE shows a generic text instead of a blank
				// toast.
				if (res_message.length() > 0) {
					showToastMsg(res_message);
				} else {
					showToastMsg("Invalid response from server");
				}
				// Set on failure just as on success, so the caller sees the same flag either way.
				Constants.requestStarted = true;
				finish();
			}
		} catch (JSONException e) {
			// For a reply missing MSG or MESSAGE, the screen stays open and requestStarted is left
			// unchanged.
			e.printStackTrace();
			showToastMsg("Invalid response from server");
		}
	}
}
