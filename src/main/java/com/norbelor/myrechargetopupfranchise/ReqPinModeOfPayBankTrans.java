/*
 * Collects the details of a bank transfer made to pay for a PIN request, then posts them. onCreate
 * takes three things from the launching intent: a base request as a JSON string, the address to
 * post to, and earlier values that prefill the three fields. On submit, onClick reads and
 * validates the fields, then merges them into the base request. It also fills the keys of other
 * payment modes with blanks or the current date and time, then sends the request.
 * serviceObjectResult shows the server's message, sets Constants.requestStarted and closes the
 * screen.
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

public class ReqPinModeOfPayBankTrans extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {
	private EditText reqBankTransDODET;
	private ImageButton reqBankTransDatepic;
	private EditText reqBankTransOnlTransIdET;
	private EditText reqBankTransBankNameET;

	private Button submit;
	private ImageButton home;

	/**
	 * Id of the managed date dialog that showDialog passes to onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Replaced on each date-button click before showDialog, so the listener is set by the time
	 * onCreateDialog reads it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;

	/**
	 * The base request from the launching screen. Each submit parses it afresh, so a failed send
	 * leaves it unchanged for another try.
	 */
	private String pinReqdetjsonObjRes;
	private String postUrl;

	/**
	 * These stay null until getValuesFromWidgets runs, which onClick does before its switch.
	 */
	private String reqBankTransDOD;
	private String reqBankTransOnlTransId;
	private String reqBankTransBankName;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_pinmodeofpay_banktrans);
		initWidgets();
		pinReqdetjsonObjRes = getIntent().getStringExtra(
				"pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");
		// A key absent from the extras yields null, which leaves that field empty.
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
		reqBankTransDODET = (EditText) findViewById(R.id.reqbt_dod_et);
		reqBankTransDatepic = (ImageButton) findViewById(R.id.reqbt_datepicbtn);
		reqBankTransOnlTransIdET = (EditText) findViewById(R.id.reqbt_onltransid_et);
		reqBankTransBankNameET = (EditText) findViewById(R.id.reqbt_bankname_et);
		submit = (Button) findViewById(R.id.reqbt_banktrans_sub);

		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidgets(Bundle extra) {
		reqBankTransDODET.setText(extra.getString("DEPDATE"));
		reqBankTransOnlTransIdET.setText(extra.getString("ONLINETRANSID"));
		reqBankTransBankNameET.setText(extra.getString("ONLINEBANKNAME"));
	}

	private void setListenersToWidgets() {
		submit.setOnClickListener(this);
		reqBankTransDatepic.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * Must run after getValuesFromWidgets. Text made only of spaces counts as empty. The checks
	 * stop at the first failure, so only one toast shows.
	 */
	private boolean isValidate() {

		if (reqBankTransDOD.trim().equals("")) {
			showToastMsg("please select date");
			return false;
		} else if (reqBankTransOnlTransId.trim().equals("")) {
			showToastMsg("please enter online transaction id");
			return false;
		} else if (reqBankTransBankName.trim().equals("")) {
			showToastMsg("please enter online bank name");
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker starts at today's date. Activity calls onCreateDialog only the first time an
		// id is shown and reuses that dialog afterwards, so later shows keep the start date and
		// listener captured the first time.
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	private void getValuesFromWidgets() {
		reqBankTransDOD = reqBankTransDODET.getText().toString();
		reqBankTransOnlTransId = reqBankTransOnlTransIdET.getText().toString();
		reqBankTransBankName = reqBankTransBankNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		getValuesFromWidgets();
		switch (v.getId()) {
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;

		case R.id.reqbt_datepicbtn:
			// The listener writes the chosen date into the deposit-date field.
			mDateSetListener = new MyDatePickerListener(reqBankTransDODET);
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.reqbt_banktrans_sub:
			if (isValidate()) {
				try {
					// Each put replaces any key of the same name already in the base request. If
					// the base string is not valid JSON, the exception is caught and nothing is
					// sent or shown.
					JSONObject jsonReq = new JSONObject(pinReqdetjsonObjRes);
					jsonReq.put("DEPDATE",reqBankTransDOD);
					jsonReq.put("ONLINETRANSID",reqBankTransOnlTransId);
					jsonReq.put("ONLINEBANKNAME",reqBankTransBankName);
					// json to be send
					jsonReq.put("DEPTIME", getCurrentTime());
					// Keys of the other payment modes are still sent: text keys blank, and the
					// time and date keys filled with the current values from getCurrentTime and
					// getCurrentDate.
					jsonReq.put("BANKTRANSID", "");
					jsonReq.put("BRANCHNAME", "");
					jsonReq.put("BRANCHCODE", "");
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
		// When offline, only the no-internet toast shows and the screen stays open for a retry.
		if (ConnectionDetector.isConnected(ReqPinModeOfPayBankTrans.this)) {
			new ObjectResultPostService(ReqPinModeOfPayBankTrans.this, url,
					ReqPinModeOfPayBankTrans.this).execute(jsonObj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject mobileServiceResult, String url) {
		try {
			String msg = mobileServiceResult.getString("MSG");
			String res_message = mobileServiceResult.getString("MESSAGE");

			// Both branches set Constants.requestStarted and finish. They differ only in the
			// fallback toast shown when a failed reply has an empty MESSAGE.
			if (msg.equals("SUCCESS")) {
				showToastMsg(res_message);
				Constants.requestStarted = true;
				finish();
			} else {
				if (res_message.length() > 0) {
					showToastMsg(res_message);
				} else {
					showToastMsg("Invalid response from server");
				}
				Constants.requestStarted = true;
				finish();
			}
		} catch (JSONException e) {
			// For a reply missing MSG or MESSAGE, the generic toast shows, but the screen stays
			// open and requestStarted is left as it was.
			e.printStackTrace();
			showToastMsg("Invalid response from server");
		}
	}
}
