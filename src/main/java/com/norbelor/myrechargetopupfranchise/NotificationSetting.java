/*
 * Shows and saves the user's notification preferences. onCreate reads a JSON string passed in the
 * launching intent under "notifresult" and sets each bound toggle from its key, where "YES" in any
 * letter case means on. Pressing the update button gathers the toggles into a new JSON object,
 * adds the session's user id and password, and posts it to "SetNotification". The reply arrives in
 * serviceObjectResult, which shows the server's message and closes the screen. The home button
 * only broadcasts ACTION_HOME, which the receiver registered in onResume can pick up while this
 * screen is in front.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSetting extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {

	/**
	 * Each toggle mirrors one key of the notification JSON, and the key names differ from the
	 * field names, so match them through setTextToWidgets and getFormatedJsonObj.
	 */
	private ToggleButton notifTopupReq, notifTopUpAppr, notifTopUpReject,
			notifPinReq, notifPinApprov, notifPinReject, notifPinPurch,
			notifNewJoin, notifFreeRech, notifMnoChange, notifRechSuccess,
			notifRechFail, notifNewDthConn, notifTravelBook, notifEcommTrans;

	private Button notifUpdate;
	private ImageButton home;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notif_setting);
		initWidgets();
		setListenersToWidgets();
		// setTextToWidgets writes to the toggles, so initWidgets must run before it.
		setTextToWidgets(getIntent().getStringExtra("notifresult"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the receiver is active only while the
		// screen is in the foreground and each register has exactly one matching unregister.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		notifTopupReq = (ToggleButton) findViewById(R.id.notif_topupreq);
		notifTopUpAppr = (ToggleButton) findViewById(R.id.notif_topupapproval);
		notifTopUpReject = (ToggleButton) findViewById(R.id.notif_topuprejction);
		notifNewJoin = (ToggleButton) findViewById(R.id.notif_newjoin);
		notifFreeRech = (ToggleButton) findViewById(R.id.notif_freerech);
		notifMnoChange = (ToggleButton) findViewById(R.id.notif_mnochange);
		notifRechSuccess = (ToggleButton) findViewById(R.id.notif_rechsucc);
		notifRechFail = (ToggleButton) findViewById(R.id.notif_rechfail);
		notifNewDthConn = (ToggleButton) findViewById(R.id.notif_newdthconn);
		notifTravelBook = (ToggleButton) findViewById(R.id.notif_trvlbook);
		notifEcommTrans = (ToggleButton) findViewById(R.id.notif_ecommtrans);
		notifUpdate = (Button) findViewById(R.id.notif_updatebtn);

		home = (ImageButton) findViewById(R.id.home);
	}

	/**
	 * The match ignores case, so "YES", "yes" and "Yes" give true, while any other text, such as
	 * "1" or "NO", gives false.
	 */
	public boolean isNotifChecked(String value) {
		return value.equalsIgnoreCase("YES");
	}

	private void setTextToWidgets(String notifresult) {
		try {
			// Keys are read one at a time, so a missing key raises a JSONException that stops the
			// run at that key. Toggles set before it keep their new state, and the rest keep the
			// layout's defaults. For example, without "MOBNOCHG" the top-up, new-join and
			// free-recharge toggles are set and the later five are not.
			JSONObject obj = new JSONObject(notifresult);
			notifTopupReq.setChecked(isNotifChecked(obj
					.getString("TOPUPREG")));
			notifTopUpAppr.setChecked(isNotifChecked(obj
					.getString("TOPUPAPP")));
			notifTopUpReject.setChecked(isNotifChecked(obj
					.getString("TOPUPREJ")));
			notifNewJoin.setChecked(isNotifChecked(obj
					.getString("NEWJOIN")));
			notifFreeRech.setChecked(isNotifChecked(obj
					.getString("FREEREC")));
			notifMnoChange.setChecked(isNotifChecked(obj
					.getString("MOBNOCHG")));
			notifRechSuccess.setChecked(isNotifChecked(obj
					.getString("RECSUCC")));
			notifRechFail.setChecked(isNotifChecked(obj
					.getString("RECFAILED")));
			notifNewDthConn.setChecked(isNotifChecked(obj
					.getString("NEWDTHCONN")));
			notifTravelBook.setChecked(isNotifChecked(obj
					.getString("TRAVELBOOK")));
			notifEcommTrans.setChecked(isNotifChecked(obj
					.getString("ECOMTRANS")));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setListenersToWidgets() {
		notifUpdate.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// This only broadcasts; the activity does not finish itself here.
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;

		case R.id.notif_updatebtn:
			try {
				// The endpoint name is passed as the url argument of the post service.
				callObjectResultWebservice(getFormatedJsonObj(),
						"SetNotification");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void callObjectResultWebservice(JSONObject jsonObj, String url) {
		// When offline, nothing is sent and only the no-internet toast appears, so the screen
		// stays open with the user's toggles as they are.
		if (ConnectionDetector.isConnected(NotificationSetting.this)) {
			// This activity is passed as both the context and the callback, so the reply comes
			// back through serviceObjectResult.
			new ObjectResultPostService(NotificationSetting.this, url,
					NotificationSetting.this).execute(jsonObj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	/**
	 * Builds the update request: credentials from the saved session, then one "1"/"0" flag per
	 * key. The flags are numeric even though the incoming data uses "YES". The eleven bound
	 * toggles use the same keys that setTextToWidgets reads.
	 */
	private JSONObject getFormatedJsonObj() throws JSONException {
		JSONObject jsonReq = new JSONObject();

		// A fresh SessionManager is created for each request and supplies the FID and PWD sent
		// with every update.
		SessionManager session = new SessionManager(NotificationSetting.this);

		jsonReq.put("FID", session.getUserId());
		jsonReq.put("PWD", session.getPassword());
		jsonReq.put("TOPUPREG",
				getCheckedValue(notifTopupReq.isChecked()));
		jsonReq.put("TOPUPAPP",
				getCheckedValue(notifTopUpAppr.isChecked()));
		jsonReq.put("TOPUPREJ",
				getCheckedValue(notifTopUpReject.isChecked()));

		// The PIN toggles are not bound to any view, so they count as unchecked
		jsonReq.put("PINREQ",
				getCheckedValue(notifPinReq != null && notifPinReq.isChecked()));
		jsonReq.put("PINAPP",
				getCheckedValue(notifPinApprov != null && notifPinApprov.isChecked()));
		jsonReq.put("PINREJ",
				getCheckedValue(notifPinReject != null && notifPinReject.isChecked()));
		jsonReq.put("PINPUR",getCheckedValue(notifPinPurch != null && notifPinPurch.isChecked()));

		jsonReq.put("NEWJOIN",
				getCheckedValue(notifNewJoin.isChecked()));
		jsonReq.put("FREEREC",
				getCheckedValue(notifFreeRech.isChecked()));
		jsonReq.put("MOBNOCHG",
				getCheckedValue(notifMnoChange.isChecked()));
		jsonReq.put("RECSUCC",
				getCheckedValue(notifRechSuccess.isChecked()));
		jsonReq.put("RECFAILED",
				getCheckedValue(notifRechFail.isChecked()));
		jsonReq.put("NEWDTHCONN",
				getCheckedValue(notifNewDthConn.isChecked()));
		jsonReq.put("TRAVELBOOK",
				getCheckedValue(notifTravelBook.isChecked()));
		jsonReq.put("ECOMTRANS",
				getCheckedValue(notifEcommTrans.isChecked()));

		return jsonReq;
	}

	@Override
	public void serviceObjectResult(JSONObject mobileServiceResult,
			String postUrl) {
		try {
			// Both keys are required. If either is absent, the JSONException is caught, no toast
			// is shown, and the screen stays open.
			String msg = mobileServiceResult.getString("MSG");
			String res_message = mobileServiceResult.getString("MESSAGE");

			// Both outcomes show the server's MESSAGE and close the screen; MSG only selects the
			// branch.
			if (msg.equals("SUCCESS")) {
				showToastMsg(res_message);
				finish();
			} else {
				showToastMsg(res_message);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps true to "1" and false to "0".
	 */
	public String getCheckedValue(boolean value) {
		if (value == true) {
			return "1";
		} else {
			return "0";
		}
	}
}
