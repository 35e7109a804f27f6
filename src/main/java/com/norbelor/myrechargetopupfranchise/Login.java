/*
 * Login screen that checks a typed id and password, gathers device identifiers, and posts them
 * with a push token to the LoginStatus service. On SDK 23 and later it asks for READ_PHONE_STATE
 * at start. A refusal, or a later SecurityException, leads to a dialog that either asks again or
 * closes the login screen. A successful reply stores the credentials and franchise name in the
 * session and opens MainMenu, while a failed one shows the server's message.
 */
package com.norbelor.myrechargetopupfranchise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.AlertDialogManager;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback {

	private EditText userIdET, pwdET;
	private Button login, cancel;
	/**
	 * "1" when the session reports a registered user at start-up, otherwise "0"; sent as CHK with
	 * the login request.
	 */
	String CHK = "0";
	private String userID, password, GCMRegId;
	String Devid, Mobileinfo, m_wlanMacAdd, m_androidId, version;
	AlertDialogManager alert;
	SessionManager sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Asked for before any widget work, so the permission dialog appears as the screen opens.
		getPhoneStatePermissions();
		initWidgets();
		setListenersToWidgets();
		sessionManager = new SessionManager(Login.this);
		userIdET = (EditText) findViewById(R.id.login_userid);
		pwdET = (EditText) findViewById(R.id.login_pwd);
		alert = new AlertDialogManager();

		// Prefills the last stored id so a returning user only types the password.
		if (sessionManager.getUserId() != null) {
			userIdET.setText(sessionManager.getUserId());
		}
		if (sessionManager.isUserReg()) {
			CHK = "1";
		}

	}

	private void initWidgets() {
		userIdET = (EditText) findViewById(R.id.login_userid);
		pwdET = (EditText) findViewById(R.id.login_pwd);
		login = (Button) findViewById(R.id.login_loginbtn);
		cancel = (Button) findViewById(R.id.login_cancelbtn);
	}

	private void setListenersToWidgets() {
		login.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private boolean isValidate() {
		boolean validate = false;
		if (userID.trim().equals("")) {
			showToastMsg("Please enter Pin Center / Pin Point Login Id");
		} else if (password.trim().equals("")) {
			showToastMsg("Please enter Password");
		} else {
			validate = true;
		}
		return validate;
	}
	
	/**
	 * Each identifier is read in its own try block, so one failure leaves only that field unset
	 * and the others are still collected. A field whose read fails keeps its earlier value, which
	 * is null on first use.
	 */
	private void getDeviceAndroidMacAddInfo() {

		try {
			WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			m_wlanMacAdd = wifiInf.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
			Devid = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			m_androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		userID = userIdET.getText().toString();
		password = pwdET.getText().toString();
		switch (v.getId()) {
		case R.id.login_loginbtn:
			if (isValidate()) {
				
				getDeviceAndroidMacAddInfo();
				
				// If a MAC was read but the MAC, device id and Android id are all shorter than
				// four characters, the device is refused and no request is made. If no MAC was
				// read, Wi-Fi is switched on and the MAC is read again before going on.
				if (m_wlanMacAdd != null) {
					if ((m_wlanMacAdd.length() < 4) && (Devid.length() < 4) && (m_androidId.length() < 4)) {
						alert.showAlertDialog(Login.this, "Device Error!", "Your Devide is not supported to our App", false);
						return;
					}
				} else {
					WifiManager wifi;
					wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					wifi.setWifiEnabled(true);
					WifiInfo wInfo = wifi.getConnectionInfo();
					m_wlanMacAdd = wInfo.getMacAddress();
				}
				
				if (ConnectionDetector.isConnected(Login.this)) {
					try {
						PostLoginData();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						alertDialog();
					}
				} else {
					showToastMsg(Constants.NoInternet);
				}
			}
			break;
		case R.id.login_cancelbtn:
			finish();
			break;
		}

	}
	
	private void getPhoneStatePermissions() {
		// Below API 23 permissions are granted at install time, so nothing is requested.
		if (android.os.Build.VERSION.SDK_INT >= 23) {

			int readPhoneState = checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);

			if (readPhoneState != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(new String[] { android.Manifest.permission.READ_PHONE_STATE }, PERMISSIONS_REQUEST_READPHONE_STATE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// 500 is only a tag matching the request made in getPhoneStatePermissions. An empty result
		// array means the request was interrupted and is treated as a refusal.
		if (requestCode == PERMISSIONS_REQUEST_READPHONE_STATE) {
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				alertDialog();
			}
		}

	}

	private static final int PERMISSIONS_REQUEST_READPHONE_STATE = 500;

	/**
	 * Yes asks for the permission again; No closes the login screen.
	 */
	public void alertDialog() {
		new AlertDialog.Builder(this).setTitle("My Recharge Top Up Franchises").setMessage("You can login only if you Allow Permissions.")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getPhoneStatePermissions();

					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setIcon(R.drawable.ic_launcher_icon).show();
	}

	private void PostLoginData() throws JSONException, IOException {
		GCMRegId = FirebaseInstanceId.getInstance().getToken();
		TelephonyManager telephonyManager = ((TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
		String PhNumber = telephonyManager.getLine1Number();
		String SimSlno = telephonyManager.getSimSerialNumber();
		String SubID = telephonyManager.getSubscriberId();

		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Packagename", "Package name not found", e);
		}
		// Builds a semicolon-separated KEY:value string. Any identifier that could not be read is
		// concatenated as "null", e.g. "MOBILENO:null;SIMSERIAL:...".
		Mobileinfo = "MOBILENO:" + PhNumber + ";SIMSERIAL:" + SimSlno + ";IMEI:" + Devid + ";SUBID:" + SubID + ";WLANMAC:" + m_wlanMacAdd
				+ ";ANDROIDID:" + m_androidId + ";VERSION:" + version;

		JSONObject jsonObj = new JSONObject();
		jsonObj.put("FID", userID);
		jsonObj.put("PWD", password);
		jsonObj.put("MOBINFO", Mobileinfo);
		jsonObj.put("GCMID", GCMRegId);
		jsonObj.put("IMEI", Devid);
		jsonObj.put("WLANMAC", m_wlanMacAdd);
		jsonObj.put("ANDROIDID", m_androidId);
		jsonObj.put("CHK", CHK);
		
		ObjectResultCallback callback = this;
		new ObjectResultPostService(Login.this, "LoginStatus", callback).execute(jsonObj);
	}

	@Override
	public void serviceObjectResult(JSONObject result, String methodName) {
		// FNAME is read before MSG is checked, so a reply lacking FNAME is caught as an exception
		// and no message is shown even on failure. MSG values other than Constants.Success and
		// Constants.Fail are ignored.
		try {
			String msg = result.getString("MSG");
			String FRANNM = result.getString("FNAME");
			if (msg.equals(Constants.Success)) {
				// Clears only the password field. Login is not finished, so it stays under
				// MainMenu and reappears with the id still filled when MainMenu closes.
				pwdET.setText("");
				sessionManager.storeLoginData(userID, password, true, FRANNM);
				startActivity(new Intent(Login.this, MainMenu.class));
			} else if (msg.equals(Constants.Fail)) {
				showToastMsg(result.getString("MESSAGE"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
