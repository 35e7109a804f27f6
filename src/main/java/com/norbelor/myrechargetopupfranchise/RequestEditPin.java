/*
 * Lets the franchisee edit an existing PIN request. The stored request arrives as a JSON string in
 * the postResult extra; it fills the text views, edit fields and three spinners, and is parsed
 * again later for the chosen mode of payment. Choosing a bank posts a GetMasters call, and
 * serviceObjectResult replaces the account spinner with the returned list. Pressing the request
 * button builds a JSON object from the form. It hands that object, the mode-specific fields of the
 * stored request and the EditPinRequest name to the screen for the selected mode of payment.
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

public class RequestEditPin extends MyRechargeActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ObjectResultCallback
{
	private TextView reqEditPinAvailBalTV, reqEditPinFrancIdTV, reqEditPinFrancNameTV, reqEditPinPinsAmtTV;
	private EditText reqEditPinNoOfPinsET, reqEditPinReqAmtET, reqEditPinDeptIdET, reqEditPinDeptNameET, reqEditPinRemarksET;
	private Spinner reqEditPinCompbanknameSP, reqEditPinCompAccNoSP, reqEditPinModeOfPaySP;
	
	private Button reqEditPinOk;
	private ImageButton home;
	
	/**
	 * Backs the bank spinner's adapter, so a spinner position in onItemSelected is also an index
	 * into this array.
	 */
	String[] bankNames;
	/**
	 * Passed to each payment-mode screen as the postUrl extra.
	 */
	public static final String POST_URL = "EditPinRequest";
	
	/**
	 * Raw JSON text of the stored request. setTextToWidgets, the account reselection and each
	 * start method parse it afresh rather than sharing one parsed object.
	 */
	String postResult;
	/**
	 * Sent back as REQNO, so the edit refers to the request that opened this screen.
	 */
	String editPinReqNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_editpin);
		
		initWidgets();
		// Both extras must be read before setTextToWidgets, which parses postResult.
		postResult = getIntent().getStringExtra("postResult");
		editPinReqNo = getIntent().getStringExtra("editPinReqNo");
		setTextToWidgets();
		setListenersToWidgets();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// When the shared Constants.requestStarted flag is set, this screen closes as soon as it
		// returns to the foreground; the flag is left set.
		if(Constants.requestStarted)
		{
			Constants.requestStarted = true;
			finish();
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		unregisterReceiver(myReceiver);
	}
	
	private void initWidgets()
	{
		reqEditPinAvailBalTV = (TextView)findViewById(R.id.reqeditpin_availbal);
		reqEditPinFrancIdTV = (TextView)findViewById(R.id.reqeditpin_francid);
		reqEditPinFrancNameTV = (TextView)findViewById(R.id.reqeditpin_francname);
		reqEditPinPinsAmtTV = (TextView)findViewById(R.id.reqeditpin_pinsamt);
		
		reqEditPinNoOfPinsET = (EditText)findViewById(R.id.reqeditpin_noofpins);
		reqEditPinReqAmtET = (EditText)findViewById(R.id.reqeditpin_reqamt);
		
		reqEditPinCompbanknameSP = (Spinner)findViewById(R.id.reqeditpin_compbankname); 
		reqEditPinCompAccNoSP = (Spinner)findViewById(R.id.reqeditpin_compaccno); 
		reqEditPinModeOfPaySP = (Spinner)findViewById(R.id.reqeditpin_modeofpayment);
		
		reqEditPinDeptIdET = (EditText)findViewById(R.id.reqeditpin_depid);
		reqEditPinDeptNameET = (EditText)findViewById(R.id.reqeditpin_depname);
		reqEditPinRemarksET = (EditText)findViewById(R.id.reqeditpin_remarks);
		
		reqEditPinOk = (Button)findViewById(R.id.reqeditpin_reqbtn);
		
		home = (ImageButton)findViewById(R.id.home);
	}
	
	private void setTextToWidgets()
	{
		String[] stringArr;
		JSONObject jsonObject;
		
		// A missing key throws at the first getString that needs it. The exception is only logged,
		// so every widget after that point keeps its layout default.
		try {
			jsonObject = new JSONObject(postResult);
			reqEditPinAvailBalTV.setText("Available Balance: " + jsonObject.getString("AVAILAMOUNT"));
			reqEditPinFrancIdTV.setText("Franchisee ID: " + jsonObject.getString("FID"));
			reqEditPinFrancNameTV.setText("Franchisee Name: " + jsonObject.getString("FNAME"));		
			reqEditPinPinsAmtTV.setText("PINs Amount: " + jsonObject.getString("PINAMOUNT"));
			
			reqEditPinNoOfPinsET.setText(jsonObject.getString("NOPINS"));
			reqEditPinReqAmtET.setText(jsonObject.getString("PINAMOUNT"));
			
			// Each comma-separated list becomes one spinner; for example, "BY CASH,BY DD" gives
			// two items, and an MOP of "BY DD" selects position 1. split does not trim spaces, so
			// an entry must match the stored value exactly for getPosition to find it.
			stringArr = jsonObject.getString("MODEOFPAYMENTS").split(",");
			ArrayAdapter<String> modeOfPayAdapter = getSpinnerAdapter(stringArr);
			reqEditPinModeOfPaySP.setAdapter(modeOfPayAdapter);
			
			int position1 = modeOfPayAdapter.getPosition(jsonObject.getString("MOP"));
			reqEditPinModeOfPaySP.setSelection(position1);
			
			// Kept in a field because onItemSelected needs the same array that backs this adapter.
			bankNames = jsonObject.getString("BANKNAMES").split(",");
			ArrayAdapter<String> bankNameadapter = getSpinnerAdapter(bankNames);
			reqEditPinCompbanknameSP.setAdapter(bankNameadapter);
			
			int position2 = bankNameadapter.getPosition(jsonObject.getString("CBANKNAME"));
			reqEditPinCompbanknameSP.setSelection(position2);
			
			stringArr = jsonObject.getString("ACCOUNTNUMBERS").split(",");
			ArrayAdapter<String> accNoadapter = getSpinnerAdapter(stringArr);
			reqEditPinCompAccNoSP.setAdapter(accNoadapter);
			
			int position3 = accNoadapter.getPosition(jsonObject.getString("CBANKACNO"));
			reqEditPinCompAccNoSP.setSelection(position3);
			
			reqEditPinDeptIdET.setText(jsonObject.getString("DEPOSITORID"));
			reqEditPinDeptNameET.setText(jsonObject.getString("DEPNAME"));
			reqEditPinRemarksET.setText(jsonObject.getString("REMARKS"));
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void setListenersToWidgets()
	{
		reqEditPinOk.setOnClickListener(this);
		home.setOnClickListener(this);
		// Android also reports the initial selection, so one GetMasters call runs when the screen
		// opens. On success its reply replaces the account list filled in setTextToWidgets, and the
		// stored account stays selected when the new list holds it.
		reqEditPinCompbanknameSP.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// Each selection, including the one reported when the screen opens, posts FID, PWD, ENTITY
		// ACCOUNTS and the chosen bank name as EVALUE to GetMasters.
		SessionManager sessionManager = new SessionManager(RequestEditPin.this);
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("FID", sessionManager.getUserId());
			jsonObj.put("PWD", sessionManager.getPassword());
			jsonObj.put("ENTITY", "ACCOUNTS");
			jsonObj.put("EVALUE", bankNames[position]);
				
			callObjectResultWebservice(jsonObj, "GetMasters");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	@Override
	public void serviceObjectResult(JSONObject postResult, String requestCode)
	{
		// The request code is not checked, since GetMasters is the only object call this screen
		// makes. MSG and MESSAGE are both read first, so a reply lacking either is only logged and
		// leaves the account spinner unchanged.
		try {
			String msg = postResult.getString("MSG");
			String message = postResult.getString("MESSAGE");
			
			if(msg.equals("Success"))
			{
				// On success MESSAGE holds the chosen bank's account numbers as comma-separated
				// text; for example, "111,222" gives two items.
				String[] stringArr = message.split(",");
				ArrayAdapter<String> accNoadapter = getSpinnerAdapter(stringArr);
				reqEditPinCompAccNoSP.setAdapter(accNoadapter);				
				// this.postResult is the stored request text, not the reply parameter that shadows
				// it. getPosition returns -1 when the stored account is absent, and Math.max turns
				// that into 0, the first account.
				reqEditPinCompAccNoSP.setSelection(Math.max(0, accNoadapter.getPosition(new JSONObject(this.postResult).getString("CBANKACNO"))));
			}
			else
			{
				showToastMsg("Account numbers retrive problem");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void callObjectResultWebservice(JSONObject jsonObj, String methodName)
	{
		if(ConnectionDetector.isConnected(RequestEditPin.this))
		{
			ObjectResultPostService objectPostService = new ObjectResultPostService(RequestEditPin.this, methodName, RequestEditPin.this);
			objectPostService.execute(jsonObj);
		}
		else
		{
			showToastMsg(Constants.NoInternet);
		}		
	}
	
	/**
	 * Shared by all three spinners.
	 */
	private ArrayAdapter<String> getSpinnerAdapter(String[] values)
	{
		ArrayAdapter<String> adapter =  new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		return adapter;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.reqeditpin_reqbtn:
			// The selected item's text chooses the next screen; a value other than the four listed
			// matches no branch, and nothing opens.
			String modeOfPayment = reqEditPinModeOfPaySP.getSelectedItem().toString();
			
			try
			{
				// Built before the branch so every mode sends the same base fields. A
				// JSONException here or in a start method is only logged, and no screen opens.
				JSONObject requestJson = getFormatedJsonObject(modeOfPayment);
				if(modeOfPayment.equals("BANK TRANSFER"))
				{
					startReqPinModeOfPayBankTransActivity(requestJson);
				}
				else if(modeOfPayment.equals("BY CASH"))
				{
					startReqPinModeOfPayByCashActivity(requestJson);
				}
				else if(modeOfPayment.equals("BY CHEQUE"))
				{
					startReqPinModeOfPayByChqActivity(requestJson);
				}
				else if(modeOfPayment.equals("BY DD"))
				{
					startReqPinModeOfPayByDDActivity(requestJson);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
		}
	}
	
	/**
	 * Collects the form as the request body: FID and PWD from the session, REQNO from the opening
	 * intent, and the edit fields as typed text without validation, so an empty field is sent as
	 * an empty string.
	 */
	private JSONObject getFormatedJsonObject(String modeOfPayment) throws JSONException
	{
		SessionManager sessionManager = new SessionManager(RequestEditPin.this);
		String bankName = reqEditPinCompbanknameSP.getSelectedItem().toString();
		String accountNo = reqEditPinCompAccNoSP.getSelectedItem().toString();
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("FID", sessionManager.getUserId());
		jsonObj.put("PWD", sessionManager.getPassword());
		jsonObj.put("REQNO", editPinReqNo);
		jsonObj.put("PINAMOUNT", reqEditPinReqAmtET.getText().toString());
		jsonObj.put("NOPINS", reqEditPinNoOfPinsET.getText().toString());
		jsonObj.put("MOP", modeOfPayment);
		jsonObj.put("CBANKNAME", bankName);
		jsonObj.put("CBANKACNO", accountNo);
		jsonObj.put("DEPOSITORID", reqEditPinDeptIdET.getText().toString());
		jsonObj.put("DEPNAME", reqEditPinDeptNameET.getText().toString());
		jsonObj.put("REMARKS", reqEditPinRemarksET.getText().toString());
		return jsonObj;
	}
	
	/**
	 * Each start method passes the form JSON as text under pinReqdetjsonObjRes, plus the stored
	 * request's fields for that mode. Bank transfer copies the deposit date, online transaction id
	 * and online bank name.
	 */
	private void startReqPinModeOfPayBankTransActivity(JSONObject jsonObjResult) throws JSONException
	{
		JSONObject postResultJson = new JSONObject(postResult);
				
		Intent intent = new Intent(RequestEditPin.this, ReqPinModeOfPayBankTrans.class);
		intent.putExtra("pinReqdetjsonObjRes", jsonObjResult.toString());
		intent.putExtra("postUrl", POST_URL);
		
		intent.putExtra("DEPDATE", postResultJson.getString("DEPDATE"));
		intent.putExtra("ONLINETRANSID", postResultJson.getString("ONLINETRANSID"));
		intent.putExtra("ONLINEBANKNAME", postResultJson.getString("ONLINEBANKNAME"));

		startActivity(intent);
	}
	
	/**
	 * Cash copies six stored fields, including deposit time and branch code; a stored request
	 * missing any of them throws before the screen starts.
	 */
	private void startReqPinModeOfPayByCashActivity(JSONObject jsonObjResult) throws JSONException
	{
		JSONObject postResultJson = new JSONObject(postResult);
		
		Intent intent = new Intent(RequestEditPin.this, ReqPinModeOfPayByCash.class);
		intent.putExtra("pinReqdetjsonObjRes", jsonObjResult.toString());
		intent.putExtra("postUrl", POST_URL);
		
		intent.putExtra("DEPDATE", postResultJson.getString("DEPDATE"));
		intent.putExtra("DEPTIME", postResultJson.getString("DEPTIME"));
		intent.putExtra("BANKTRANSID", postResultJson.getString("BANKTRANSID"));
		intent.putExtra("BRANCHNAME", postResultJson.getString("BRANCHNAME"));
		intent.putExtra("BRANCHCODE", postResultJson.getString("BRANCHCODE"));
		intent.putExtra("ONLINEBANKNAME", postResultJson.getString("ONLINEBANKNAME"));

		startActivity(intent);
	}
	
	/**
	 * The cheque screen gets the stored cheque number, cheque date, bank and branch.
	 */
	private void startReqPinModeOfPayByChqActivity(JSONObject jsonObjResult) throws JSONException
	{
		JSONObject postResultJson = new JSONObject(postResult);
		
		Intent intent = new Intent(RequestEditPin.this, ReqPinModeOfPayByChq.class);
		intent.putExtra("pinReqdetjsonObjRes", jsonObjResult.toString());
		intent.putExtra("postUrl", POST_URL);
		
		intent.putExtra("CHEQUENO", postResultJson.getString("CHEQUENO"));
		intent.putExtra("CHEQUEDATE", postResultJson.getString("CHEQUEDATE"));
		intent.putExtra("BANKNAME", postResultJson.getString("BANKNAME"));
		intent.putExtra("BRANCHNAME", postResultJson.getString("BRANCHNAME"));

		startActivity(intent);
	}
	
	/**
	 * Same shape as the cheque case, with DD number and DD date in place of the cheque keys.
	 */
	private void startReqPinModeOfPayByDDActivity(JSONObject jsonObjResult) throws JSONException
	{
		JSONObject postResultJson = new JSONObject(postResult);
		
		Intent intent = new Intent(RequestEditPin.this, ReqPinModeOfPayByDD.class);
		intent.putExtra("pinReqdetjsonObjRes", jsonObjResult.toString());
		intent.putExtra("postUrl", POST_URL);
		
		intent.putExtra("DDNO", postResultJson.getString("DDNO"));
		intent.putExtra("DDDATE", postResultJson.getString("DDDATE"));
		intent.putExtra("BANKNAME", postResultJson.getString("BANKNAME"));
		intent.putExtra("BRANCHNAME", postResultJson.getString("BRANCHNAME"));

		startActivity(intent);
	}
}
