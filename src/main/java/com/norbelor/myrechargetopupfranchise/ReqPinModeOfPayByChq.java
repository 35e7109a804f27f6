/*
 * Collects cheque details (number, date, bank, branch) for a PIN request and posts them to a
 * server URL. onCreate reads the earlier request JSON and the target URL from the launching
 * intent, and prefills the fields from its extras. onClick routes the home, date-picker and submit
 * buttons. Submit validates the four fields, merges them into the earlier JSON along with blank or
 * current-date values for the other payment modes, and posts it when a connection is present. The
 * reply returns through serviceObjectResult, which shows the server message, sets
 * Constants.requestStarted and closes the screen.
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

public class ReqPinModeOfPayByChq extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {

	/**
	 * JSON text of the request so far, and the URL it is posted to, both read from the launching
	 * intent in onCreate.
	 */
	private String pinReqdetjsonObjRes, postUrl;

	private EditText reqByChqNoET, reqByChqDateET, reqByChqBankNameET,
			reqByChqBranchNameET;

	private Button reqByChqSubmit;

	private ImageButton reqByChqDatepic;

	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Rebuilt on each date-button click, before showDialog, because onCreateDialog hands it to the
	 * DatePickerDialog it creates.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;

	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_pinmodeofpay_bychq);

		initWidgets();

		pinReqdetjsonObjRes = getIntent().getStringExtra("pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");

		setTextToWidgets(getIntent().getExtras());
		setListenersToWidgets();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the home receiver is live only while
		// this screen is in the foreground. The two calls must stay paired, because unregistering
		// a receiver that is not registered throws.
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

	private void setTextToWidgets(Bundle extras) {

		// Prefills from the launching intent's extras, using the same key names that the submit
		// step writes into the JSON.
		reqByChqNoET.setText(extras.getString("CHEQUENO"));
		reqByChqDateET.setText(extras.getString("CHEQUEDATE"));
		reqByChqBankNameET.setText(extras.getString("BANKNAME"));
		reqByChqBranchNameET.setText(extras.getString("BRANCHNAME"));
	}

	private void setListenersToWidgets() {

		reqByChqDatepic.setOnClickListener(this);
		reqByChqSubmit.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Reads today's date so the picker starts on it when the dialog is created.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, year, month, day);
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		}
		return null;
	}

	// VARIABLES

	private String reqByChqNo, reqByChqDate, reqByChqBankName,
			reqByChqBranchName;

	/**
	 * Copies the field text into the string fields. isValidate and the submit branch read only
	 * these copies, so this must run before them.
	 */
	private void getValuesFromWidgets() {

		reqByChqNo = reqByChqNoET.getText().toString();
		reqByChqDate = reqByChqDateET.getText().toString();
		reqByChqBankName = reqByChqBankNameET.getText().toString();
		reqByChqBranchName = reqByChqBranchNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {

		// Runs before the switch for every button, so the copies are current whenever submit is
		// pressed.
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
					// Starts from the earlier request JSON so its keys are kept. put replaces any
					// key already present with the cheque values.
					JSONObject reqJsonObj = new JSONObject(pinReqdetjsonObjRes);

					reqJsonObj.put("CHEQUENO", reqByChqNo);
					reqJsonObj.put("CHEQUEDATE", reqByChqDate);
					reqJsonObj.put("BANKNAME", reqByChqBankName);
					reqJsonObj.put("BRANCHNAME", reqByChqBranchName);

					// Fields of the other payment modes go out as empty strings, and their date
					// fields as today's date, so the payload carries every key whatever the mode.
					reqJsonObj.put("DEPDATE", getCurrentDate());
					reqJsonObj.put("DEPTIME", getCurrentTime());
					reqJsonObj.put("BANKTRANSID", "");
					reqJsonObj.put("BRANCHCODE", "");
					reqJsonObj.put("ONLINETRANSID", "");
					reqJsonObj.put("ONLINEBANKNAME", "");
					reqJsonObj.put("DDNO", "");
					reqJsonObj.put("DDDATE", getCurrentDate());

					callObjectResultWebservice(reqJsonObj, postUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	private boolean isValidate() {
		// Checks the fields in screen order and stops at the first one that is empty after trim,
		// showing its message. For example, a cheque number of "  " fails first even if the rest
		// are blank. Returns true only when all four have text.
		boolean flag = false;
		if (reqByChqNo.trim().equals(""))
			showToastMsg("Please enter cheque no");
		else {
			if (reqByChqDate.trim().equals(""))
				showToastMsg("Please select date");
			else {
				if (reqByChqBankName.trim().equals(""))
					showToastMsg("Please enter bank name");
				else {
					if (reqByChqBranchName.trim().equals(""))
						showToastMsg("Please enter branch name");
					else
						flag = true;
				}
			}
		}
		return flag;
	}

	// //////////////// CALL TO WEBSERVICE
	private void callObjectResultWebservice(JSONObject jsonObj, String url) {
		// Posts only when a connection is detected; otherwise a toast appears and nothing is sent.
		if (ConnectionDetector.isConnected(this)) {
			// The activity, which implements ObjectResultCallback, is handed to the service, and
			// the reply comes back through serviceObjectResult.
			new ObjectResultPostService(this, url, this)
					.execute(jsonObj);

		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject resultJSONObj, String postUrl) {

		try {
			// getString throws JSONException when MSG or MESSAGE is absent, which jumps to the
			// catch: a toast shows and the screen stays open.
			String msg = resultJSONObj.getString("MSG");
			String respMsg = resultJSONObj.getString("MESSAGE");

			// Every parsed reply sets the flag and finishes; the branches differ only in the
			// toast. For example, {"MSG":"FAILED","MESSAGE":""} shows "Invalid response from
			// server", while a non-empty MESSAGE is shown as it is.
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
