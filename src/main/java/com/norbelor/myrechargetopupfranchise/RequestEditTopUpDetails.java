/*
 * Collects a top-up request number, posts it with the session's franchisee ID and password to the
 * EditCreditRequestInfo service, and on a SUCCESS reply opens RequestEditTopUp with the raw reply
 * and the typed number. onClick reads the field before anything else, so validation and the reply
 * handler use the value just typed. The home button broadcasts ACTION_HOME to the inherited
 * receiver, which is registered only while the screen is resumed, and the shared requestStarted
 * flag closes this screen when it comes back to the front.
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

public class RequestEditTopUpDetails extends MyRechargeActivity implements View.OnClickListener,
		ObjectResultCallback {
	private EditText reqEditTopUpReqNoET;
	private Button reqEditTopUpGoBtn;
	private ImageButton home;
	private String reqEditTopUpReqNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.req_edit_topup_details);
		initWidgets();
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause; the pair must stay balanced, since
		// unregistering a receiver that is not registered throws.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// RequestEditTopUp finishes with this flag still set, so returning here clears it, which
		// makes it act only once, and closes this screen as well.
		if (Constants.requestStarted)
		{
			Constants.requestStarted=false;
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}
	
	private void initWidgets() {
		reqEditTopUpReqNoET = (EditText) findViewById(R.id.reqedittopup_reqno);
		reqEditTopUpGoBtn = (Button) findViewById(R.id.reqedittopup_go);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setListenersToWidgets() {
		reqEditTopUpGoBtn.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	private boolean isValidate() {
		boolean checkValue = true;
		// Whitespace-only input trims to "" and is rejected with a toast; accepted input is sent
		// untrimmed.
		if (reqEditTopUpReqNo.trim().equals("")) {
			checkValue = false;
			showToastMsg("Please enter request no");
		}
		return checkValue;
	}
	private void getValuesFromWidgets() {
		reqEditTopUpReqNo = reqEditTopUpReqNoET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Runs on every click, so reqEditTopUpReqNo is never null when it is validated or
		// forwarded.
		getValuesFromWidgets();
		SessionManager sessionManager=new SessionManager(this);
		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent().setAction(Constants.ACTION_HOME);
			sendBroadcast(intent);
			break;
		case R.id.reqedittopup_go:
			if (isValidate()) {
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("FID",sessionManager.getUserId());
					jsonObject.put("PWD",sessionManager.getPassword());
					jsonObject.put("REQNO",reqEditTopUpReqNo);
					 // The post runs asynchronously; the reply arrives in serviceObjectResult.
					 callObjectResultWebservice(jsonObject,"EditCreditRequestInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}

	}
	
	private void callObjectResultWebservice(JSONObject jsonObject,String methodName) {

		// With no connection only a toast appears and no reply follows.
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
			// A missing MSG or MESSAGE throws JSONException, which is only printed, so the user
			// sees nothing.
			String message=jsonObject.getString("MSG");
			String responseMsg=jsonObject.getString("MESSAGE");
			// Case-sensitive match on "SUCCESS"; anything else shows MESSAGE as the toast.
			if (message.equals("SUCCESS")) {
				Intent intent	=new Intent(RequestEditTopUpDetails.this,RequestEditTopUp.class);
				// The reply becomes RequestEditTopUp's postResult, which that screen parses for
				// every field and list it shows, so it must contain all the keys that screen
				// reads.
				intent.putExtra("postResult", jsonObject.toString());
				intent.putExtra("editTopUpReqNo", reqEditTopUpReqNo);
				startActivity(intent);
			}
			else {
				showToastMsg(responseMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
}
