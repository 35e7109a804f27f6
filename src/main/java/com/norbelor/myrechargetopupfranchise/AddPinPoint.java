/*
 * Screen where a logged-in franchise registers a new pin point. On each tap it reads eight text
 * fields, checks them for blanks in form order, and packs them with the session's franchise id and
 * password into a JSON body posted to the AddPINPoint service. The reply comes back through
 * serviceObjectResult, which shows the server's message and closes the screen only on success. The
 * home button broadcasts ACTION_HOME, and the inherited receiver listens for that action only
 * between onResume and onPause.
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

public class AddPinPoint extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback {

	private EditText pinPointNameEt, pinPointHnoEt, pinPointStrtOrVlgEt, pinPointCityEt, pinPointStateEt, pinPointMobNOEt,
			pinPointEmailIdEt, pinPointPwdEt;
	/**
	 * Raw text copies of the fields, refreshed by getValuesFromWidgets on every click; isvalidate
	 * and getFormatedJsonObj read these, not the widgets.
	 */
	private String pinPointName, pinPointHno, pinPointStrtOrVlg, pinPointCity, pinPointState, pinPointMobNO, pinPointEmailId, pinPointPwd;
	private Button submit;
	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpinpoint);
		initWidgets();
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the receiver is attached only while the
		// screen is in the foreground. The two calls must stay paired, because unregisterReceiver
		// throws for a receiver that is not registered.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		pinPointNameEt = (EditText) findViewById(R.id.pinpoint_name);
		pinPointHnoEt = (EditText) findViewById(R.id.pinpoint_hno);
		pinPointStrtOrVlgEt = (EditText) findViewById(R.id.pinpoint_strtorvlg);
		pinPointCityEt = (EditText) findViewById(R.id.pinpoint_city);
		pinPointStateEt = (EditText) findViewById(R.id.pinpoint_state);
		pinPointMobNOEt = (EditText) findViewById(R.id.pinpoint_mobno);
		pinPointEmailIdEt = (EditText) findViewById(R.id.pinpoint_emailid);
		pinPointPwdEt = (EditText) findViewById(R.id.pinpoint_pwd);

		submit = (Button) findViewById(R.id.pinpoint_submit);
		
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setListenersToWidgets() {
		submit.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * Checks the fields in on-screen order and stops at the first blank one, so a tap shows at
	 * most one toast. Whitespace-only input counts as blank, but the stored values are not
	 * trimmed, so " 12A " passes and is sent with its spaces. getValuesFromWidgets must run first,
	 * or the fields are still null.
	 */
	private boolean isvalidate() {
		boolean validate = false;
		if (pinPointName.trim().equals("")) {
			showToastMsg("Please enter pinpoint name");
		} else if (pinPointHno.trim().equals("")) {
			showToastMsg("Please enter house no");
		} else if (pinPointStrtOrVlg.trim().equals("")) {
			showToastMsg("Please enter street/village");
		} else if (pinPointCity.trim().equals("")) {
			showToastMsg("Please enter city");
		} else if (pinPointState.trim().equals("")) {
			showToastMsg("Please enter state");
		} else if (pinPointMobNO.trim().equals("")) {
			showToastMsg("Please enter mobile no");
		} else if (pinPointEmailId.trim().equals("")) {
			showToastMsg("Please enter email id");
		} else if (pinPointPwd.trim().equals("")) {
			showToastMsg("Please enter password");
		} else {
			validate = true;
		}
		return validate;
	}

	private void getValuesFromWidgets() {
		pinPointName = pinPointNameEt.getText().toString();
		pinPointHno = pinPointHnoEt.getText().toString();
		pinPointStrtOrVlg = pinPointStrtOrVlgEt.getText().toString();
		pinPointCity = pinPointCityEt.getText().toString();
		pinPointState = pinPointStateEt.getText().toString();
		pinPointMobNO = pinPointMobNOEt.getText().toString();
		pinPointEmailId = pinPointEmailIdEt.getText().toString();
		pinPointPwd = pinPointPwdEt.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch for both buttons, so the validation below sees the current text.
		getValuesFromWidgets();
		switch (v.getId()) {
		case R.id.pinpoint_submit:
			if (isvalidate()) {
				try {
					JSONObject jsonObj = getFormatedJsonObj();
					callObjectResultWebservice(jsonObj, "AddPINPoint");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;
			
		}
	}

	/**
	 * FID and PWD carry the logged-in franchise's credentials from the session, while PASSWORD is
	 * the password typed for the new pin point. The street/village field goes out under VILLAGE.
	 */
	private JSONObject getFormatedJsonObj() throws JSONException {
		SessionManager manager = new SessionManager(AddPinPoint.this);
		JSONObject object = new JSONObject();
		object.put("FID", manager.getUserId());
		object.put("PWD", manager.getPassword());
		object.put("PINPOINTNAME", pinPointName);
		object.put("HOUSENO", pinPointHno);
		object.put("VILLAGE", pinPointStrtOrVlg);
		object.put("CITY", pinPointCity);
		object.put("STATE", pinPointState);
		object.put("MOBILE", pinPointMobNO);
		object.put("EMAIL", pinPointEmailId);
		object.put("PASSWORD", pinPointPwd);
		return object;
	}
	
	private void callObjectResultWebservice(JSONObject jsonObj, String serviceMethod) {
		// Without a connection nothing is sent and only the no-internet toast appears.
		if (ConnectionDetector.isConnected(AddPinPoint.this)) {
			new ObjectResultPostService(AddPinPoint.this, serviceMethod, this).execute(jsonObj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject result, String methodName) {
		// Both MSG and MESSAGE must be present; if either is missing, the JSONException is caught
		// and the user sees nothing. MSG is compared case-sensitively with "SUCCESS", and any
		// other value keeps the form open with its entries so they can be corrected.
		try {
			String msg = result.getString("MSG");
			String message = result.getString("MESSAGE");
			if (msg.equals("SUCCESS")) {
				showToastMsg(message);
				finish();
			} else {
				showToastMsg(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
