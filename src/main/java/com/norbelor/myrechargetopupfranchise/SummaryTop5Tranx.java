/*
 * Looks up the top five transactions either by ID number or by mobile/DTH number, chosen with a
 * radio group that also swaps the input hint and clears the field. On submit, the spinner's
 * transaction type is mapped to a one-letter code and sent with the stored credentials to the
 * "Top5Txns" service. The entered value goes in RETAILERID or MOBILEDTHNO, and the other field is
 * sent empty. The callback gathers each element's Top5TransByIdResult string and opens
 * SummaryResult. Home broadcasts ACTION_HOME for the receiver registered between onResume and
 * onPause.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryTop5Tranx extends MyRechargeActivity implements
		View.OnClickListener, ArrayResultCallback {
	Button submit;
	Spinner tranxtype_sp;
	EditText enterdata;
	ImageButton home;
	RadioGroup radioGroup;
	RadioButton radio_idno,radio_mobiledth;
	/**
	 * Key read from each response element; a missing key aborts the whole result with an error
	 * toast.
	 */
	public static final String TOP5TRANXBYID_KEY = "Top5TransByIdResult";
	SessionManager sessionManager;
	
	String retailId, mobileDthNo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_top5tranx);
	
		initWidgets();
		setListenersToWidgets();

	}
	
	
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

	/**
	 * Initializes all the UI widgets
	 */
	private void initWidgets() {
		enterdata = (EditText) findViewById(R.id.sumtop5tranx_enterdata);
		submit = (Button) findViewById(R.id.sumtop5tranx_sub);
		home = (ImageButton) findViewById(R.id.home);
		tranxtype_sp = (Spinner) findViewById(R.id.sumtop5tranx_tranxtype);
		
		// The starting hint matches the ID-number option; the radio listener below keeps the hint
		// in step after that.
		enterdata.setHint("Enter ID No");
		radioGroup = (RadioGroup) findViewById(R.id.topbysearch_radiogroup);
		radio_idno = (RadioButton) findViewById(R.id.topbysearch_idno);
		radio_mobiledth = (RadioButton) findViewById(R.id.topbysearch_mobileordth);
		
		sessionManager = new SessionManager(this);
		
		// Switching option clears the text, so a value typed for one kind of lookup is not sent as
		// the other.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId== R.id.topbysearch_idno){
					enterdata.setHint("Enter ID No");
					enterdata.setText("");
				}
				else{
					enterdata.setHint("Mobile No/DTH No");
					enterdata.setText("");
				}
				
				
			}
		});

	}

	private void setListenersToWidgets() {
		submit.setOnClickListener(this);
		home.setOnClickListener(this);

	}

	public boolean isValidate() {
		boolean valid = true;

		if (retailId.trim().equals("") || mobileDthNo.trim().equals("")) {
			valid = false;
			showToastMsg("please enter MobileDTH no or ");

		}

		return valid;

	}

	public void onClick(View v) {
	
		// Runs on every click, home included. The label "MOBILE" becomes "M" and "DTH" becomes
		// "D"; any other label leaves TXNTYPE as an empty string.
		String tranxtype = (String) tranxtype_sp.getSelectedItem();
		String tType = "";
		if (tranxtype.equals("MOBILE")) {
			tType = "M";
		} else if (tranxtype.equals("DTH")){
			tType = "D";
		}
		
		switch (v.getId()) {
		case R.id.sumtop5tranx_sub:	
			JSONObject obj = null;

			// The checked radio decides which field receives the text. If neither is checked,
			// nothing is sent; empty input only shows a toast.
			if(radio_mobiledth.isChecked()){
				if (enterdata.getText().toString().equals("")) {
					showToastMsg("Please Enter Mobile No/DTH No");
				
				}
				else {
					try {
						obj = new JSONObject();
						obj.put("FID", sessionManager.getUserId());
						obj.put("PWD",sessionManager.getPassword());
						obj.put("TXNTYPE", tType);
						// An empty RETAILERID with a filled MOBILEDTHNO marks a search by number;
						// the ID branch below does the reverse.
						obj.put("RETAILERID", "");
						obj.put("MOBILEDTHNO", enterdata.getText().toString());
						
						callArrayResultWebservice(obj, "Top5Txns");
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
				
			}
			else if(radio_idno.isChecked()){
				if (enterdata.getText().toString().equals("")) {
					showToastMsg("Please Enter ID No");
				
				}
				else {
					try {
						obj = new JSONObject();
						obj.put("FID", sessionManager.getUserId());
						obj.put("PWD",sessionManager.getPassword());
						obj.put("TXNTYPE", tType);
						obj.put("RETAILERID", enterdata.getText().toString());
						obj.put("MOBILEDTHNO", "");
						
						callArrayResultWebservice(obj, "Top5Txns");
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
				
			}
			break;
		case R.id.home:

			Intent intent = new Intent();
			intent.setAction(Constants.ACTION_HOME);
			sendBroadcast(intent);
			break;
		}

	}

	/**
	 * Only sends the request when a connection is detected; otherwise it shows the NoInternet
	 * toast and does nothing else.
	 */
	private void callArrayResultWebservice(JSONObject obj, String stype) {
		if (ConnectionDetector.isConnected(this)) {
			ArrayResultPostService arps = new ArrayResultPostService(this,
					stype, this);
			arps.execute(obj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceArrayResult(JSONArray result, String service) {
		ArrayList<String> results = new ArrayList<String>();
		try {
			// Each element contributes its Top5TransByIdResult string in order. A JSONException
			// shows an error toast and returns before the result screen. Other exceptions are only
			// logged, and the screen opens with whatever was collected.
			JSONArray jsonArray = new JSONArray(result.toString());
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonObj = jsonArray.getJSONObject(index);
				String res = jsonObj.getString(TOP5TRANXBYID_KEY);
				results.add(res);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			showToastMsg("Invalid response from server");
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent summaryResult = new Intent(this, SummaryResult.class);
		summaryResult.putStringArrayListExtra("result", results);
		startActivity(summaryResult);

	}

}
