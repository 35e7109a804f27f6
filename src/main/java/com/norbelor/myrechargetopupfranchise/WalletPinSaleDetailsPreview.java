/*
 * Shows the pin sale details passed from WalletPinSaleDetails and, on submit, posts them to the
 * PINSalesPPPV web method. The incoming map, keyed exactly as the previous screen wrote it, drives
 * both the read-only labels and the JSON request. The payment mode chooses which group is visible
 * and which values fill MODENO, DATE, BANK and BRANCH. The service result comes back through
 * serviceObjectResult; on success this screen closes and sets the static flag that makes the
 * details screen close when it resumes.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPinSaleDetailsPreview extends MyRechargeActivity implements
		View.OnClickListener, ObjectResultCallback {

	private TextView userId, name, noOfPin, pinSalePV, totPinAmt, balAmt,
			remarks, tranxNo, modeOfPay, ddNo, ddDate, ddBank, ddBranch,
			chqNo, chqDate, chqBank, chqBranch;
	private Button submit;
	private LinearLayout DDLL, CHQLL, BTCash_LL;
	private ImageButton home;
	HashMap<String, String> pinsaleDataMap;
	/**
	 * Mode label and selected PV, taken out of the map in onCreate because both the display and
	 * the request branch on them or send them.
	 */
	String MOP, selectedPinSalePV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_pinsaledetailspreview);
		Intent intent = getIntent();
		// The map must carry "MOP", because setTextToWidgets and onClick call equals on it.
		pinsaleDataMap = (HashMap<String, String>) intent
				.getSerializableExtra("result");
		MOP = pinsaleDataMap.get("MOP");
		selectedPinSalePV = pinsaleDataMap.get("selectedPinSalePV");
		initWidgets();
		setTextToWidgets(pinsaleDataMap);
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Active only while resumed; onPause removes it.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		home = (ImageButton) findViewById(R.id.home);
		submit = (Button) findViewById(R.id.submit);
		userId = (TextView) findViewById(R.id.pinsale_userId);
		name = (TextView) findViewById(R.id.pinsale_name);
		noOfPin = (TextView) findViewById(R.id.pinsale_noofpin);
		pinSalePV = (TextView) findViewById(R.id.pinsale_pv);
		totPinAmt = (TextView) findViewById(R.id.pinsale_totpinamt);
		balAmt = (TextView) findViewById(R.id.pinsale_balamt);
		remarks = (TextView) findViewById(R.id.pinsale_remarks);
		modeOfPay = (TextView) findViewById(R.id.pinsale_mop);

		BTCash_LL = (LinearLayout) findViewById(R.id.BTCash_ll);
		tranxNo = (TextView) findViewById(R.id.pinsale_tranxno);

		DDLL = (LinearLayout) findViewById(R.id.pinsale_ddll);
		ddNo = (TextView) findViewById(R.id.pinsale_ddno);
		ddDate = (TextView) findViewById(R.id.pinsale_dddate);
		ddBank = (TextView) findViewById(R.id.pinsale_ddbank);
		ddBranch = (TextView) findViewById(R.id.pinsale_ddbranch);

		CHQLL = (LinearLayout) findViewById(R.id.pinsale_chqll);
		chqNo = (TextView) findViewById(R.id.pinsale_chqno);
		chqDate = (TextView) findViewById(R.id.pinsale_chqdate);
		chqBank = (TextView) findViewById(R.id.pinsale_chqbank);
		chqBranch = (TextView) findViewById(R.id.pinsale_chqbranch);
	}

	private void setTextToWidgets(HashMap<String, String> pinSaleDataMap) {
		userId.setText(": " + pinSaleDataMap.get("userId"));
		name.setText(": " + pinSaleDataMap.get("name"));
		noOfPin.setText(": " + pinSaleDataMap.get("noOfPins"));

		pinSalePV.setText(": " + selectedPinSalePV);
		totPinAmt.setText(": " + pinSaleDataMap.get("totPinAmt"));

		balAmt.setText(": " + pinSaleDataMap.get("availBal"));
		remarks.setText(": " + pinSaleDataMap.get("remarks"));
		modeOfPay.setText(": " + pinSaleDataMap.get("MOP"));
		// Shows the group for the chosen mode and hides the other two. The labels must match the
		// ones the details screen compares, and any other mode leaves the layout defaults.
		if (MOP.equals("Bank Transfer") || MOP.equals("By Cash")) {
			BTCash_LL.setVisibility(View.VISIBLE);
			DDLL.setVisibility(View.GONE);
			CHQLL.setVisibility(View.GONE);
			tranxNo.setText(": " + pinSaleDataMap.get("tranxNo"));
		} else {
			if (MOP.equals("By Cheque")) {
				CHQLL.setVisibility(View.VISIBLE);
				DDLL.setVisibility(View.GONE);
				BTCash_LL.setVisibility(View.GONE);
				chqNo.setText(": " + pinSaleDataMap.get("chqNo"));
				chqDate.setText(": " + pinSaleDataMap.get("chqDate"));
				chqBank.setText(": " + pinSaleDataMap.get("chqbank"));
				chqBranch.setText(": " + pinSaleDataMap.get("chqBranch"));
			} else {
				if (MOP.equals("By DD")) {
					DDLL.setVisibility(View.VISIBLE);
					BTCash_LL.setVisibility(View.GONE);
					CHQLL.setVisibility(View.GONE);
					ddNo.setText(": " + pinSaleDataMap.get("DDNo"));
					ddDate.setText(": " + pinSaleDataMap.get("DDDate"));
					ddBank.setText(": " + pinSaleDataMap.get("DDbank"));
					ddBranch.setText(": " + pinSaleDataMap.get("DDBranch"));
				}
			}
		}
	}

	private void setListenersToWidgets() {
		home.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.home:
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;

		case R.id.submit:
			// FID and PWD come from the session store and are sent in the same request body as the
			// sale.
			SessionManager sessionManager = new SessionManager(this);
			JSONObject pinSaleJson;
			try {
				pinSaleJson = new JSONObject();
				pinSaleJson.put("FID", sessionManager.getUserId());
				pinSaleJson.put("PWD", sessionManager.getPassword());
				pinSaleJson.put("USERID", pinsaleDataMap.get("userId"));
				pinSaleJson.put("NOOFPINS", pinsaleDataMap.get("noOfPins"));
				pinSaleJson.put("PV", selectedPinSalePV);
				pinSaleJson.put("AMOUNT", pinsaleDataMap.get("totPinAmt"));
				pinSaleJson.put("MODE", MOP);
				pinSaleJson.put("REMARKS", pinsaleDataMap.get("remarks"));
				// Bank transfer and cash have no bank or branch, so those are sent empty and the
				// date is today's, while cheque and DD send their entered values. A mode that
				// matches none of these sends no MODENO, DATE, BANK or BRANCH.
				if (MOP.equals("Bank Transfer") || MOP.equals("By Cash")) {
					pinSaleJson.put("MODENO", pinsaleDataMap.get("tranxNo"));
					pinSaleJson.put("DATE", getCurrentDate());
					pinSaleJson.put("BANK", "");
					pinSaleJson.put("BRANCH", "");
				} else {
					if (MOP.equals("By Cheque")) {
						pinSaleJson.put("MODENO", pinsaleDataMap.get("chqNo"));
						pinSaleJson.put("DATE", pinsaleDataMap.get("chqDate"));
						pinSaleJson.put("BANK", pinsaleDataMap.get("chqbank"));
						pinSaleJson.put("BRANCH",
								pinsaleDataMap.get("chqBranch"));
					} else {
						if (MOP.equals("By DD")) {
							pinSaleJson.put("MODENO", pinsaleDataMap.get("DDNo"));
							pinSaleJson.put("DATE", pinsaleDataMap.get("DDDate"));
							pinSaleJson.put("BANK", pinsaleDataMap.get("DDbank"));
							pinSaleJson.put("BRANCH",
									pinsaleDataMap.get("DDBranch"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Returning here skips the web call, so no partly built request is posted.
				return;
			}
			callObjectResultWebservice(pinSaleJson, "PINSalesPPPV");
			break;

		default:
			break;
		}
	}

	private void callObjectResultWebservice(JSONObject pinSaleJson,
			String methodName) {
		// With no connection only a toast is shown, and the sale stays on screen to retry.
		if (ConnectionDetector.isConnected(this)) {
			new ObjectResultPostService(this, methodName, this)
					.execute(pinSaleJson);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject result, String type) {
		try {
			// Both MSG and MESSAGE must be present. A missing key throws before finish(), leaving
			// the screen open with no toast. A failed sale keeps the screens open.
			String status = result.getString("MSG");
			String msg = result.getString("MESSAGE");
			if (status.equals("SUCCESS")) {
				// finish() does not end this method, so the flag is still set, and the details
				// screen sees it in onResume and closes as well. The toast shows the server's
				// MESSAGE whether or not the sale succeeded.
				finish();
				Constants.walletpinsale_started = true;
			}
			showToastMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
