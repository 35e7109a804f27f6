/*
 * Collects cheque details for a top-up request and posts them to a server. The launching intent
 * supplies the base request JSON text, the post URL and earlier values for the form. Each click
 * snapshots the four fields; submit validates them, adds them to a parsed copy of the base JSON
 * and sends it through ObjectResultPostService, with this activity receiving the reply in
 * serviceObjectResult. A reply carrying MSG and MESSAGE closes the screen after setting
 * Constants.requestStarted.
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

public class ReqTopUpModeOfPayByChq extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {

	private EditText reqByChqNoET, reqByChqDateET, reqByChqBankNameET,
			reqByChqBranchNameET;
	private ImageButton reqByChqDatepic;
	private Button reqByChqSubmit;

	/**
	 * Filled by getValuesFromWidgets at the start of each click and read by isValidate and the
	 * submit branch in that same click.
	 */
	private String pinReqdetjsonObjRes, reqByChqNo, reqByChqDate,
			reqByChqBankName, reqByChqBranchName, postUrl;

	static final int DATE_DIALOG_ID = 0;
	/**
	 * Set just before showDialog so the picker writes into the cheque-date field. A dialog that
	 * has already been built is reused with its first listener, which targets the same field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;

	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_topup_modeofpay_bychq);

		initWidgets();

		// Malformed base text fails at submit time with a JSONException that is only printed, so
		// no request is posted.
		pinReqdetjsonObjRes = getIntent().getStringExtra("pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");

		// Pre-fills the form from the extras keys CHEQUENO, CHEQUEDATE, BANKNAME and BRANCHNAME,
		// the same keys submit writes. Absent keys leave a field empty.
		setTextToWidgets(getIntent().getExtras());
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Balanced with unregisterReceiver in onPause; the receiver listens for ACTION_HOME only
		// while this screen is resumed.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		reqByChqNoET = (EditText) findViewById(R.id.reqbychq_chqno_et);
		reqByChqDateET = (EditText) findViewById(R.id.reqbychq_chqdate_et);
		reqByChqDatepic = (ImageButton) findViewById(R.id.reqbychq_datepicbtn);
		reqByChqBankNameET = (EditText) findViewById(R.id.reqbychq_bnkname_et);
		reqByChqBranchNameET = (EditText) findViewById(R.id.reqbychq_brchname_et);
		reqByChqSubmit = (Button) findViewById(R.id.reqbychq_sub);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidgets(Bundle bundle) {
		reqByChqNoET.setText(bundle.getString("CHEQUENO"));
		reqByChqDateET.setText(bundle.getString("CHEQUEDATE"));
		reqByChqBankNameET.setText(bundle.getString("BANKNAME"));
		reqByChqBranchNameET.setText(bundle.getString("BRANCHNAME"));
	}

	private void setListenersToWidgets() {
		reqByChqDatepic.setOnClickListener(this);
		reqByChqSubmit.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * The date picker opens at today's date; every id other than DATE_DIALOG_ID yields null.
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
		reqByChqNo = reqByChqNoET.getText().toString();
		reqByChqDate = reqByChqDateET.getText().toString();
		reqByChqBankName = reqByChqBankNameET.getText().toString();
		reqByChqBranchName = reqByChqBranchNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including home and the date button, so the strings always match
		// the screen.
		getValuesFromWidgets();
		switch (v.getId()) {

		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;

		case R.id.reqbychq_datepicbtn:
			mDateSetListener = new MyDatePickerListener(reqByChqDateET);
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.reqbychq_sub:
			if (isValidate()) {
				try {
					// A fresh object per submit keeps repeated submits independent. The user's
					// cheque values fill CHEQUENO, CHEQUEDATE, BANKNAME and BRANCHNAME. The keys
					// of the other modes get blanks, except DEPDATE, DEPTIME and DDDATE, which
					// receive the current date or time, so the server gets the same key set as
					// from the other payment screens.
					JSONObject reqByChqjsonObj = new JSONObject(
							pinReqdetjsonObjRes);
					reqByChqjsonObj.put("CHEQUENO", reqByChqNo);
					reqByChqjsonObj.put("CHEQUEDATE", reqByChqDate);
					reqByChqjsonObj.put("BANKNAME", reqByChqBankName);
					reqByChqjsonObj.put("BRANCHNAME", reqByChqBranchName);

					reqByChqjsonObj.put("DEPDATE", getCurrentDate());
					reqByChqjsonObj.put("DEPTIME", getCurrentTime());
					reqByChqjsonObj.put("BRANCHCODE", "");
					reqByChqjsonObj.put("ONLINETRANSID", "");
					reqByChqjsonObj.put("ONLINEBANKNAME", "");
					reqByChqjsonObj.put("DDNO", "");
					reqByChqjsonObj.put("DDDATE", getCurrentDate());

					callObjectResultWebservice(reqByChqjsonObj, postUrl);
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
	 * All four fields are required, checked in screen order, and only the first failure is
	 * toasted. For example, a cheque number of spaces fails at once with "Please enter cheque no",
	 * even if every other field is filled.
	 */
	private boolean isValidate() {
		boolean flag = true;
		if (reqByChqNo.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter cheque no");
		} else if (reqByChqDate.trim().equals("")) {
			flag = false;
			showToastMsg("Please select date");
		} else if (reqByChqBankName.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter bank name");
		} else if (reqByChqBranchName.trim().equals("")) {
			flag = false;
			showToastMsg("Please enter branch name");
		}
		return flag;
	}

	/**
	 * Offline, only a toast is shown and the click has no other effect. Online, the post is handed
	 * to ObjectResultPostService, which reports back through serviceObjectResult.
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
			// A non-SUCCESS reply with a non-empty MESSAGE is shown as-is; an empty MESSAGE falls
			// to the generic text. Either way the screen closes.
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
