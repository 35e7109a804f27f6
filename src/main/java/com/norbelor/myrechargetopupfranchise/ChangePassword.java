/*
 * Screen for changing a franchise password. It shows the session's franchise id and name, takes a
 * franchise id plus old and new passwords, and posts them to the ChangePassword service once none
 * is blank. The server's reply is shown as a toast whatever its outcome, and the screen stays
 * open. The home button broadcasts ACTION_HOME, and the inherited receiver is registered only
 * while the screen is resumed.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback {

	private TextView franchiseIdTV, franchiseNameTV;
	private EditText franchIdET, oldPwdET, newPwdET;
	private Button changePwd;
	private String franchiseId, oldPassword, newPassword;
	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		initWidgets();
		setTextToWidgets();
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
		franchiseIdTV = (TextView) findViewById(R.id.chgpwd_franchIdtv);
		franchiseNameTV = (TextView) findViewById(R.id.chgpwd_franchNametv);
		franchIdET = (EditText) findViewById(R.id.chgpwd_franchiseet);
		oldPwdET = (EditText) findViewById(R.id.chgpwd_oldpwdet);
		newPwdET = (EditText) findViewById(R.id.chgpwd_newpwdet);
		changePwd = (Button) findViewById(R.id.chgpwd_btn);

		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidgets() {
		SessionManager manager = new SessionManager(ChangePassword.this);
		// Display only; the id sent to the service comes from the franchIdET field, not from the
		// session.
		franchiseIdTV.setText(": " + manager.getUserId());
		franchiseNameTV.setText(": " + manager.getFrancName());
	}

	private void setListenersToWidgets() {
		changePwd.setOnClickListener(this);
		home.setOnClickListener(this);
	}
	
	/**
	 * Stops at the first blank field. Whitespace-only input counts as blank, yet the untrimmed
	 * values are what gets sent.
	 */
	private boolean isValidate() {
		boolean validate = false;
		if (franchiseId.trim().equals("")) {
			showToastMsg("Please enter franchiseId");
		} else if (oldPassword.trim().equals("")) {
			showToastMsg("Please enter oldPassword");
		} else if (newPassword.trim().equals("")) {
			showToastMsg("Please enter newPassword");
		} else {
			validate = true;
		}
		return validate;
	}

	private void getValuesFromWidgets() {
		franchiseId = franchIdET.getText().toString();
		oldPassword = oldPwdET.getText().toString();
		newPassword = newPwdET.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Refreshes the three strings before the switch so isValidate never sees null or stale
		// values.
		getValuesFromWidgets();
		switch (v.getId()) {
		case R.id.chgpwd_btn:
			if (isValidate()) {
				try {
					// No session password is attached here; the server gets the old password as
					// typed.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("FID", franchiseId);
					jsonObject.put("OLDPWD", oldPassword);
					jsonObject.put("NEWPWD", newPassword);
					callObjectResultWebservice(jsonObject, "ChangePassword");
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

	private void callObjectResultWebservice(JSONObject jsonObj, String serviceMethod) {
		if (ConnectionDetector.isConnected(this)) {
			new ObjectResultPostService(this, serviceMethod, this).execute(jsonObj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject result, String methodName) {
		try {
			// Shows the value under Constants.message for success and failure alike; a reply
			// without that key is caught and nothing appears.
			showToastMsg(result.get(Constants.message).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
