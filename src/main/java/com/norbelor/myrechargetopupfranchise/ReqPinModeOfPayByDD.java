/*
 * Collects demand draft details (number, date, bank, branch) for a PIN request and posts them to a
 * server URL. The launching intent supplies the earlier request JSON, the target URL and the
 * prefill values. A date button opens a picker tied to the date field, and submit validates the
 * four fields. It then merges them into the earlier JSON, fills the cheque and online-transfer
 * keys with blanks or today's date, and posts the result when a connection is present.
 * serviceObjectResult shows the server message, sets Constants.requestStarted and finishes the
 * activity.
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

public class ReqPinModeOfPayByDD extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback{

	/**
	 * Request JSON text and target URL taken from the intent extras in onCreate; submit parses the
	 * first and posts to the second.
	 */
	private String pinReqdetjsonObjRes,postUrl;
	
	private EditText reqByDDNoET, reqByDDDateET, reqByDDBnkNameET, reqByDDBrchNameET;
	
	private Button reqByDDSubmit;
	
	private ImageButton reqByDDDatepic;
	
	/**
	 * Passed to showDialog and matched in onCreateDialog to return the date picker.
	 */
	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Replaced on every date-button click just before showDialog, since onCreateDialog passes it
	 * into the new DatePickerDialog.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	
	private ImageButton home;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_pinmodeofpay_dd);
		
		initWidgets();
		
		pinReqdetjsonObjRes = getIntent().getStringExtra("pinReqdetjsonObjRes");
		postUrl = getIntent().getStringExtra("postUrl");
		
		setTextToWidgets(getIntent().getExtras());
		setListenersToWidgets();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause so the home receiver listens only while this
		// screen is resumed; an unmatched unregister would throw.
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
	
	private void setTextToWidgets(Bundle extras) {
		
		// Prefill values come from the launching intent under the same keys that submit writes
		// back into the request.
		reqByDDNoET.setText(extras.getString("DDNO"));
		reqByDDDateET.setText(extras.getString("DDDATE"));
		reqByDDBnkNameET.setText(extras.getString("BANKNAME"));
		reqByDDBrchNameET.setText(extras.getString("BRANCHNAME"));
	}
	
	private void setListenersToWidgets() {
		
		reqByDDDatepic.setOnClickListener(this);
		reqByDDSubmit.setOnClickListener(this);
		home.setOnClickListener(this);
	}
	
	// VARIABLES

	private String reqByDDNo, reqByDDDate, reqByDDBnkName,
			reqByDDBrchName;
	
	/**
	 * Tests DD number, date, bank and branch in that order. The first value that is blank after
	 * trim shows its toast and ends the check. Returns true only when none is blank.
	 */
	private boolean isValidate() {
		boolean flag = false;
		if (reqByDDNo.trim().equals(""))
			showToastMsg("Please enter DD no");
		else {
			if (reqByDDDate.trim().equals(""))
				showToastMsg("Please Select date");
			else {
				if (reqByDDBnkName.trim().equals(""))
					showToastMsg("Please enter bank name");
				else {
					if (reqByDDBrchName.trim().equals(""))
						showToastMsg("Please enter branch name");
					else
						flag = true;
				}
			}
		}
		return flag;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Today's date becomes the picker's starting value when the dialog is built.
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
	
	/**
	 * Fills the string fields that isValidate and submit read. They stay null until this has run
	 * once.
	 */
	private void getValuesFromWidgets() {

		reqByDDNo = reqByDDNoET.getText().toString();
		reqByDDDate = reqByDDDateET.getText().toString();
		reqByDDBnkName = reqByDDBnkNameET.getText().toString();
		reqByDDBrchName = reqByDDBrchNameET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		
		// Called ahead of the switch on every click, so submit always validates the text currently
		// on screen.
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
			if(isValidate()){
				
				try {
					// Parses the earlier request and overwrites or adds the DD keys with put.
					JSONObject reqJsonObj = new JSONObject(pinReqdetjsonObjRes);
					
					reqJsonObj.put("DDNO", reqByDDNo);
					reqJsonObj.put("DDDATE", reqByDDDate);
					reqJsonObj.put("BANKNAME",reqByDDBnkName);
					reqJsonObj.put("BRANCHNAME",reqByDDBrchName);
					
					// Keys of the other payment modes are sent blank, with their date keys set to
					// today, so every mode posts the same set of keys.
					reqJsonObj.put("DEPDATE", getCurrentDate());
					reqJsonObj.put("DEPTIME", getCurrentTime());
					reqJsonObj.put("BANKTRANSID", "");
					reqJsonObj.put("BRANCHCODE", "");
					reqJsonObj.put("ONLINETRANSID", "");
					reqJsonObj.put("ONLINEBANKNAME", "");
					reqJsonObj.put("CHEQUENO", "");
					reqJsonObj.put("CHEQUEDATE", getCurrentDate());
					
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
			// With no connection only a toast shows and nothing is posted.
			if (ConnectionDetector.isConnected(this)) {
				// The activity serves as the ObjectResultCallback, so the reply is delivered to
				// serviceObjectResult below.
				new ObjectResultPostService(this, url, this).execute(jsonObj);

			} else {
				showToastMsg(Constants.NoInternet);
			}
		}
		
		@Override
		public void serviceObjectResult(JSONObject resultJSONObj,String postUrl) {
			
			try {
				// A missing MSG or MESSAGE key makes getString throw; the catch shows a toast and
				// leaves the screen open.
				String msg = resultJSONObj.getString("MSG");
				String respMsg = resultJSONObj.getString("MESSAGE");
				
				// Any parsed reply sets the flag and closes the screen. A non-SUCCESS reply with
				// an empty MESSAGE shows the generic invalid-response toast instead of the server
				// text.
				if (msg.equals("SUCCESS")) {
					showToastMsg(respMsg);
					Constants.requestStarted = true;
					finish();
				} else {
					if(respMsg.length() > 0){
						showToastMsg(respMsg);
						Constants.requestStarted = true;
						finish();
					}else{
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
