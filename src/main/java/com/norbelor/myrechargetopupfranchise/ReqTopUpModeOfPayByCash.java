/*
 * Collects cash-deposit details for a top-up request and posts them to a server. onCreate reads
 * the base request JSON text and the post URL from the launching intent, and pre-fills the form
 * from the same extras. Every click first copies all fields into the string fields; the submit
 * branch then validates them, merges them into a copy of the base JSON and sends it through
 * ObjectResultPostService. The reply comes back through serviceObjectResult, which shows the
 * message, sets Constants.requestStarted and closes the screen.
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

public class ReqTopUpModeOfPayByCash extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {

	/**
	 * Snapshot strings written by getValuesFromWidgets at the start of each click; isValidate and
	 * the submit branch read them, so they are null before the first click.
	 */
	private String pinReqdetjsonObjRes, reqByCashDOD, reqByCashDepositTime,
			reqByCashBranchName, reqByCashBranchCode, reqByCashBankName,
			postUrl;
	private EditText reqByCashDODET, reqByCashDepositTimeET,
			reqByCashBranchNameET, reqByCashBranchCodeET, reqByCashBankNameET;
	private ImageButton reqByCashDatepic, reqByCashTimePic;
	private Button reqByCashBranchSubmit;

	/**
	 * These ids are passed to showDialog and matched in onCreateDialog, so the two values must
	 * stay distinct.
	 */
	static final int TIME_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Replaced on each picker click, but showDialog reuses a dialog it has already built, so only
	 * the listener present at the first onCreateDialog for that id is bound. Every new listener
	 * targets the same EditText, so the result does not change.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	private TimePickerDialog.OnTimeSetListener mTimeSetListener;

	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_topup_modeofpay_bycash);

		initWidgets();

		// The submit branch parses this base JSON text; malformed text throws a JSONException
		// there, which is only printed, and nothing is sent.
		pinReqdetjsonObjRes = getIntent().getStringExtra("pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");

		// The extras use the same keys the submit branch writes (DEPDATE, DEPTIME, BRANCHNAME,
		// BRANCHCODE, ONLINEBANKNAME), so values entered earlier reappear. A missing key yields
		// null, which setText shows as empty.
		setTextToWidgets(getIntent().getExtras());
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister call in onPause, so myReceiver gets ACTION_HOME only while
		// this screen is in front; unregistering a receiver that is not registered throws, so the
		// two calls must stay balanced.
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
		reqByCashBranchNameET = (EditText) findViewById(R.id.reqbycash_branchname_et);
		reqByCashBranchCodeET = (EditText) findViewById(R.id.reqbycash_branchcode_et);
		reqByCashBankNameET = (EditText) findViewById(R.id.reqbycash_bankname_et);
		reqByCashBranchSubmit = (Button) findViewById(R.id.reqbycash_sub);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidgets(Bundle bundle) {
		reqByCashDODET.setText(bundle.getString("DEPDATE"));
		reqByCashDepositTimeET.setText(bundle.getString("DEPTIME"));
		reqByCashBranchNameET.setText(bundle.getString("BRANCHNAME"));
		reqByCashBranchCodeET.setText(bundle.getString("BRANCHCODE"));
		reqByCashBankNameET.setText(bundle.getString("ONLINEBANKNAME"));
	}

	private void setListenersToWidgets() {
		reqByCashDatepic.setOnClickListener(this);
		reqByCashTimePic.setOnClickListener(this);
		reqByCashBranchSubmit.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * Depends on getValuesFromWidgets having run earlier in the same click. Fields are checked in
	 * order and only the first problem is toasted; text made only of spaces counts as empty. For
	 * example, with a date filled and the time set to spaces, it shows "Please select time" and
	 * returns false. Branch code is not checked, so it may be sent empty.
	 */
	private boolean isValidate() {
		boolean flag = true;
		if (reqByCashDOD.trim().equals("")) {
			flag = false;
			showToastMsg("Please select date");
		} else if (reqByCashDepositTime.trim().equals("")) {
			flag = false;
			showToastMsg("Please select time");
		} else if (reqByCashBranchName.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter branch name");
		} else if (reqByCashBankName.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter online bank name");
		}
		return flag;
	}

	/**
	 * Runs when showDialog first shows an id. Both pickers start at the current date or time, and
	 * the false argument gives the time picker a 12-hour display; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Get Current Time
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		switch (id) {

		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
		}
		return null;
	}

	private void getValuesFromWidgets() {
		reqByCashDOD = reqByCashDODET.getText().toString();
		reqByCashDepositTime = reqByCashDepositTimeET.getText().toString();
		reqByCashBranchName = reqByCashBranchNameET.getText().toString();
		reqByCashBranchCode = reqByCashBranchCodeET.getText().toString();
		reqByCashBankName = reqByCashBankNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Taken before the switch so that validation and the JSON see exactly what is on screen
		// when the click happens.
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
			mTimeSetListener = new MyTimePickerListener(reqByCashDepositTimeET);
			showDialog(TIME_DIALOG_ID);
			break;

		case R.id.reqbycash_sub:
			if (isValidate()) {
				try {
					// Each submit parses a fresh object from the base text, so repeated submits
					// never carry over earlier additions.
					JSONObject reqByCashjsonObj = new JSONObject(
							pinReqdetjsonObjRes);

					reqByCashjsonObj.put("DEPDATE", reqByCashDOD);
					reqByCashjsonObj.put("DEPTIME", reqByCashDepositTime);
					reqByCashjsonObj.put("BRANCHNAME", reqByCashBranchName);
					reqByCashjsonObj.put("BRANCHCODE", reqByCashBranchCode);
					reqByCashjsonObj.put("ONLINEBANKNAME", reqByCashBankName);

					// The cheque, DD and online-transfer keys that this mode does not collect are
					// still sent: the text ones are blank and the two date keys hold
					// getCurrentDate(), so every mode posts the same key set.
					reqByCashjsonObj.put("ONLINETRANSID", "");
					reqByCashjsonObj.put("CHEQUENO", "");
					reqByCashjsonObj.put("CHEQUEDATE", getCurrentDate());
					reqByCashjsonObj.put("DDNO", "");
					reqByCashjsonObj.put("DDDATE", getCurrentDate());
					reqByCashjsonObj.put("BANKNAME", "");

					callObjectResultWebservice(reqByCashjsonObj, postUrl);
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
	 * With no connection only a toast appears and nothing is retried. Otherwise this activity is
	 * passed as the callback, so the post's outcome arrives in serviceObjectResult.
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
			// getString throws if MSG or MESSAGE is missing. The catch below then leaves the
			// screen open with an invalid-response message.
			String msg = resJsonObj.getString("MSG");
			String message = resJsonObj.getString("MESSAGE");
			// Once both keys parse, every branch closes the screen and sets the shared flag
			// whether or not MSG is SUCCESS; the branches differ only in which text is shown.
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
