/*
 * Wallet menu screen with a title whose first letter is red, plus buttons that open the
 * add-recharge-amount and PIN-sale screens or fetch the blocked recharge amount list. The list
 * request posts the stored credentials to "BlockRechAmountList". The callback turns each response
 * element into a WalletBlockRechAmtData holding seven string fields and passes the list to
 * WalletBlockRechAmt as the "result" extra. Home broadcasts ACTION_HOME for the receiver
 * registered between onResume and onPause.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.data.WalletBlockRechAmtData;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wallet extends MyRechargeActivity implements View.OnClickListener, ArrayResultCallback {

	private TextView walletText;
	private Button addRechAmt, blockRechAmt, pinSale;
	
	private ImageButton home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet);
		initWidgets();
		setTextToWidget();
		setListenersToWidgets();
	}
	
	/**
	 * register the receiver
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));

	}

	/**
	 * unregister the receiver
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		walletText = (TextView)findViewById(R.id.wallet_tv);
		addRechAmt = (Button)findViewById(R.id.add_rechamt);
		blockRechAmt = (Button)findViewById(R.id.block_rechamt);
		pinSale = (Button)findViewById(R.id.pin_sale);
		home= (ImageButton)findViewById(R.id.home);
		
	}
	
	private void setTextToWidget() {
		// Html.fromHtml renders the font tag, so only the leading "W" shows in red.
		walletText.setText(Html.fromHtml("<font color='red'>W</font>allet"));
		
	}

	private void setListenersToWidgets() {
		addRechAmt.setOnClickListener(this);
		blockRechAmt.setOnClickListener(this);
		pinSale.setOnClickListener(this);
		home.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		SessionManager sm = new SessionManager(Wallet.this);
		switch (v.getId()) {
		case R.id.add_rechamt:
			Intent intent = new Intent(Wallet.this, WalletAddRechargeAmount.class);	
			startActivity(intent);
			break;
		case R.id.block_rechamt:
			// This is the only branch that goes through the network; the others start activities
			// directly.
			JSONObject obj = null;
			try {
				obj = new JSONObject();
				obj.put("FID", sm.getUserId());
				obj.put("PWD", sm.getPassword());
				// The reply reaches serviceArrayResult, which builds the data list and opens the
				// next screen.
				callArrayResultWebservice(obj, "BlockRechAmountList");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}		
			break;
		case R.id.pin_sale:
			Intent intent1= new Intent(this, WalletPinSale.class);
			startActivity(intent1);
			
			break;
		case R.id.home:
			
			Intent intent2 = new Intent();
			intent2.setAction(Constants.ACTION_HOME);
			sendBroadcast(intent2);
			
			break;
		}
		
	}
	
	private void callArrayResultWebservice(JSONObject obj, String stype){
		
		// When no connection is detected, no request is sent and the NoInternet toast is shown.
		if(ConnectionDetector.isConnected(this)){
			ArrayResultPostService arps=new ArrayResultPostService(this, stype, this);
			arps.execute(obj);
		}else{
			showToastMsg(Constants.NoInternet);
		}
	}
	
	@Override
	public void serviceArrayResult(JSONArray result, String service) {
		ArrayList<WalletBlockRechAmtData> dataList = new ArrayList<WalletBlockRechAmtData>();
		try{
					
		// Every element must carry all seven keys. One missing key throws JSONException, shows the
		// error toast and returns, so WalletBlockRechAmt never opens.
		JSONArray jsonArray= new JSONArray(result.toString());
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject jsonObject = jsonArray.getJSONObject(index);
			WalletBlockRechAmtData walletData = new WalletBlockRechAmtData();
			walletData.setAMOUNT(jsonObject.getString("AMOUNT"));
			walletData.setDATE(jsonObject.getString("DATE"));
			walletData.setNAME(jsonObject.getString("NAME"));
			walletData.setREFNO(jsonObject.getString("REFNO"));
			walletData.setREMARKS(jsonObject.getString("REMARKS"));
			walletData.setRETAILERID(jsonObject.getString("RETAILERID"));
			walletData.setSTATUS(jsonObject.getString("STATUS"));
			
			dataList.add(walletData);
			
		}
		}catch (JSONException e) {
			e.printStackTrace();
			showToastMsg("Invalid response from server");
			return;
		} catch (Exception e) {
			// Non-JSON failures are only logged, so the next screen still opens with the elements
			// parsed so far.
			e.printStackTrace();
		}
		
		Intent intent = new Intent(Wallet.this, WalletBlockRechAmt.class);
		// An ArrayList goes through the Serializable overload of putExtra, so its
		// WalletBlockRechAmtData elements are serialized with it.
		intent.putExtra("result", dataList);
		startActivity(intent);
		
	}
	
	
}
