/*
 * Collects bank transfer details (deposit date, online transaction id, online bank name) for a
 * top-up request and posts them to a server URL. onCreate reads the earlier request JSON and the
 * URL from the launching intent and prefills the three fields. The date button opens a picker
 * bound to the deposit-date field. Submit validates the fields, merges them into the earlier JSON
 * with the cheque, DD and branch keys blanked or set to today, and posts it when online.
 * serviceObjectResult shows the reply's message, sets Constants.requestStarted and finishes.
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

public class ReqTopUpModeOfPayBankTrans extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {

	/**
	 * Earlier request JSON and post URL, both read from the intent extras in onCreate.
	 */
	private String pinReqdetjsonObjRes, postUrl;

	private EditText reqBankTransDODET, reqBankTransOnlTransIdET,
			reqBankTransBankNameET;

	private Button submit;
	
	private ImageButton reqBankTransDatepic;

	/**
	 * Id used with showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Set to a new listener on each date-button click before showDialog, because onCreateDialog
	 * hands it to the picker.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_toupup_modeofpay_banktrans);

		initWidgets();

		pinReqdetjsonObjRes = getIntent().getStringExtra("pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");

		setTextToWidgets(getIntent().getExtras());
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and unregistered on pause so the home receiver is live only in the
		// foreground; the two calls must stay matched.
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

	private void setTextToWidgets(Bundle extras) {

		// The deposit date prefills from DEPDATE, the same key submit later writes the chosen date
		// to.
		reqBankTransDODET.setText(extras.getString("DEPDATE"));
		reqBankTransOnlTransIdET.setText(extras.getString("ONLINETRANSID"));
		reqBankTransBankNameET.setText(extras.getString("ONLINEBANKNAME"));
	}

	private void setListenersToWidgets() {

		submit.setOnClickListener(this);
		reqBankTransDatepic.setOnClickListener(this);
		home.setOnClickListener(this);

	}

	// VARIABLES

	private String reqBankTransDOD, reqBankTransOnlTransId,
			reqBankTransBankName;

	/**
	 * Checks date, transaction id and bank name in order. The first that is blank after trim shows
	 * its toast and the check stops there. Returns true only when all three hold text.
	 */
	private boolean isValidate() {

		boolean flag = false;

		if (reqBankTransDOD.trim().equals("")) {
			showToastMsg("please select date");
		} else {
			if (reqBankTransOnlTransId.trim().equals(""))
				showToastMsg("please enter online transaction id");
			else {
				if (reqBankTransBankName.trim().equals(""))
					showToastMsg("please enter online bank name");
				else
					flag = true;
			}
		}

		return flag;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Today's date is the picker's initial value when the dialog is created.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Only DATE_DIALOG_ID builds a dialog; any other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, year, month,
					day);
		}
		return null;
	}

	/**
	 * Copies the field text for isValidate and submit; those string fields are null until this
	 * runs.
	 */
	private void getValuesFromWidgets() {

		reqBankTransDOD = reqBankTransDODET.getText().toString();
		reqBankTransOnlTransId = reqBankTransOnlTransIdET.getText().toString();
		reqBankTransBankName = reqBankTransBankNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {

		// Runs on every click before the switch, so submit always sees the current text.
		getValuesFromWidgets();

		switch (v.getId()) {

		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
			
		case R.id.reqbt_datepicbtn:
			mDateSetListener = new MyDatePickerListener(reqBankTransDODET);
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.reqbt_banktrans_sub:
			if (isValidate()) {

				try {
					JSONObject reqJsonObj = new JSONObject(pinReqdetjsonObjRes);

					// Unlike the cheque and DD screens, DEPDATE here is the user-chosen date
					// rather than today's.
					reqJsonObj.put("DEPDATE", reqBankTransDOD);
					reqJsonObj.put("ONLINETRANSID", reqBankTransOnlTransId);
					reqJsonObj.put("ONLINEBANKNAME", reqBankTransBankName);

					// BANKNAME is sent empty, because the bank for this mode travels under
					// ONLINEBANKNAME. The cheque and DD keys are blanked, with their dates set to
					// today.
					reqJsonObj.put("DEPTIME", getCurrentTime());
					reqJsonObj.put("BRANCHNAME", "");
					reqJsonObj.put("BRANCHCODE", "");
					reqJsonObj.put("CHEQUENO", "");
					reqJsonObj.put("CHEQUEDATE", getCurrentDate());
					reqJsonObj.put("DDNO", "");
					reqJsonObj.put("DDDATE", getCurrentDate());
					reqJsonObj.put("BANKNAME", "");

					callObjectResultWebservice(reqJsonObj, postUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	// //////////////// CALL TO WEBSERVICE
	private void callObjectResultWebservice(JSONObject jsonObj, String url) {
		// Sends only when a connection is detected; otherwise a toast is shown.
		if (ConnectionDetector.isConnected(this)) {
			// The activity is passed as the callback, so the reply arrives in serviceObjectResult.
			new ObjectResultPostService(this, url, this).execute(jsonObj);

		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject resultJSONObj, String postUrl) {

		try {
			// If MSG or MESSAGE is missing, getString throws. The catch shows a toast and the
			// screen stays open without setting the flag.
			String msg = resultJSONObj.getString("MSG");
			String respMsg = resultJSONObj.getString("MESSAGE");

			// Each parsed reply sets the flag and finishes. A non-SUCCESS reply with an empty
			// MESSAGE gets the generic invalid-response toast.
			if (msg.equals("SUCCESS")) {
				showToastMsg(respMsg);
				Constants.requestStarted = true;
				finish();
			} else {
				if (respMsg.length() > 0) {
					showToastMsg(respMsg);
					Constants.requestStarted = true;
					finish();
				} else {
					showToastMsg("Invalid response from server");
					Constants.requestStarted = true;
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToastMsg("Invalid response from server");
		}
	}

}
