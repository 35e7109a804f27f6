/*
 * Collects a transaction ID, posts it with the session's franchisee ID and password to the
 * HelpDeskTransDet service, and opens RequestHelpdeskReg when the reply's REMARKS is "PROCEED".
 * onClick reads the field first, so validation and the reply handler see the value just typed. The
 * home button broadcasts ACTION_HOME to the inherited receiver, which is registered only while
 * resumed, and this screen closes itself on return when its own ReqHelpdeskStarted flag is set.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelpdesk extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {
	private EditText reqHelpDeskTransIdEt;
	private Button reqHelpDeskSubmit;
	private ImageButton home;
	private String reqHelpDeskTransId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_helpdesk);
		initWidgets();
		setListenersToWidgets();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the receiver listens only while this screen is
		// in front.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// This screen uses its own flag rather than requestStarted; clearing it before finishing
		// makes it act only once.
		if (Constants.ReqHelpdeskStarted)
		{
			Constants.ReqHelpdeskStarted=false;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}
	
	private void initWidgets() {
		reqHelpDeskTransIdEt = (EditText) findViewById(R.id.reqhelpdesk_transId);
		reqHelpDeskSubmit = (Button) findViewById(R.id.reqhelpdesk_submit);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setListenersToWidgets() {
		reqHelpDeskSubmit.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	private boolean isvalidate() {
		boolean checkValidation = true;
		// Whitespace-only input is rejected with a toast; accepted input is sent untrimmed.
		if (reqHelpDeskTransId.trim().equals("")) {
			checkValidation = false;
			showToastMsg("Please enter transaction Id");
		}

		return checkValidation;
	}

	private void getValuesFromWidgets() {
		reqHelpDeskTransId = reqHelpDeskTransIdEt.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Runs on every click, so reqHelpDeskTransId is never null when it is validated or
		// forwarded.
		getValuesFromWidgets();
		SessionManager sessionManager=new SessionManager(this);
		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent().setAction(Constants.ACTION_HOME);
			sendBroadcast(intent);
			break;
		case R.id.reqhelpdesk_submit:
			if (isvalidate()) {
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("FID",sessionManager.getUserId());
					jsonObject.put("PWD",sessionManager.getPassword());
					jsonObject.put("TRANSID",reqHelpDeskTransId);
					 // The post runs asynchronously; with no connection callObjectResultWebservice
					 // only shows a toast and no reply follows.
					 callObjectResultWebservice(jsonObject,"HelpDeskTransDet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}

	}
	
	private void callObjectResultWebservice(JSONObject jsonObject,String methodName) {

		if (ConnectionDetector.isConnected(this)) {
			new ObjectResultPostService(this, methodName,this)
					.execute(jsonObject);
		} else {
			showToastMsg(Constants.NoInternet);
		}

	}
	@Override
	public void serviceObjectResult(JSONObject jsonObject,String methodName) {
		try {
			// Only REMARKS is read, and a reply without it throws JSONException, which is only
			// printed.
			String remarks=jsonObject.getString("REMARKS");
			// Case-sensitive match on "PROCEED"; any other text is shown directly as the toast.
			if (remarks.equals("PROCEED")) {
				Intent intent=new Intent(getApplicationContext(),RequestHelpdeskReg.class);
				intent.putExtra("transId", reqHelpDeskTransId);
				// The reply is forwarded under the lowercase key "postresult", along with the ID
				// typed here.
				intent.putExtra("postresult", jsonObject.toString());
				startActivity(intent);
			}
			else {
				showToastMsg(remarks);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}
}
