/*
 * Collects a from and a to date for a top-up wallet report, both prefilled with today's date as
 * dd/MM/yyyy, and posts them with the stored credentials to the "Twallet" service. Each calendar
 * button stores a MyDatePickerListener bound to its own field in mDateSetListener before calling
 * showDialog. onCreateDialog hands that listener to the DatePickerDialog it builds. The callback
 * gathers each response element's EwaRptResult string and opens SummaryResult. Home broadcasts
 * ACTION_HOME for the receiver registered between onResume and onPause.
 */
package com.norbelor.myrechargetopupfranchise;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.services.MyDatePickerListener;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryTopupWalletQuery extends MyRechargeActivity implements View.OnClickListener, ArrayResultCallback {
	
	private Button summary;
	private ImageButton fromDatePicker, toDatePicker;
	private EditText fromIdET, toIdET;
	/**
	 * Set by the date buttons just before showDialog and read by onCreateDialog; it stays null
	 * until a date button is pressed.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * The only dialog id that onCreateDialog builds; any other id returns null.
     */
    private static final int DATE_DIALOG_ID = 0;
    public static final String TOPUPWARPTRESULT_KEY = "EwaRptResult";
    
    private ImageButton home;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_topupwalletquery);
		initWidgets();
		// Must follow initWidgets, because it writes into the date fields that call binds.
		setCurrentDateToWidgets();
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
		fromIdET= (EditText)findViewById(R.id.id_from);
		toIdET= (EditText)findViewById(R.id.id_to);
		fromDatePicker = (ImageButton)findViewById(R.id.from_datepickerbtn);
		toDatePicker = (ImageButton)findViewById(R.id.to_datepickerbtn);
		summary= (Button)findViewById(R.id.summary_topupwallet);
		home= (ImageButton)findViewById(R.id.home);
		
	}
	
	private void setListenersToWidgets() {
		fromDatePicker.setOnClickListener(this);
		toDatePicker.setOnClickListener(this);
		summary.setOnClickListener(this);
		home.setOnClickListener(this);
		
	}
	
	 private void setCurrentDateToWidgets() {
	    	  
			// Pads day and month to two digits with a four-digit year; the same string fills both
			// fields, so the default range is a single day.
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			Date date = new Date();
			
			
			fromIdET.setText(dateFormat.format(date));
			toIdET.setText(dateFormat.format(date));
			
	    }
	 
	@Override
	 protected Dialog onCreateDialog(int id) {

			// The dialog opens on the current date, not on the date already in the field.
			final Calendar cal = Calendar.getInstance();
			int mYear = cal.get(Calendar.YEAR);
			int mMonth = cal.get(Calendar.MONTH);
			int mDay = cal.get(Calendar.DAY_OF_MONTH);

			switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
						mDay);
			}
			return null;

		}
	 
		public void onClick(View v) {
			// Both fields are read on every click but are only used by the summary branch.
			String fromdate = fromIdET.getText().toString();
			String todate = toIdET.getText().toString();
			JSONObject obj = null;
			SessionManager sm = new SessionManager(this);
			switch (v.getId()) {
			
			case R.id.summary_topupwallet:
				try {
					obj = new JSONObject();
					obj.put("FID",sm.getUserId());
					obj.put("PWD", sm.getPassword());
					// Dates are sent exactly as the field text, in dd/MM/yyyy unless the picker
					// listener writes another form.
					obj.put("FROMDATE", fromdate);
					obj.put("TODATE", todate);
					callArrayResultWebservice(obj, "Twallet");
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				break;

			case R.id.from_datepickerbtn:
				mDateSetListener = new MyDatePickerListener(fromIdET);
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.to_datepickerbtn:
				mDateSetListener = new MyDatePickerListener(toIdET);
				showDialog(DATE_DIALOG_ID);
				
				break;

			case R.id.home:
				
				Intent intent = new Intent();
				intent.setAction(Constants.ACTION_HOME);
				sendBroadcast(intent);
				break;

			}
		}
		
		/**
		 * Offline, the request is skipped and only the NoInternet toast is shown.
		 */
		private void callArrayResultWebservice(JSONObject obj, String stype){
			if(ConnectionDetector.isConnected(this)){
				ArrayResultPostService arps=new ArrayResultPostService(this, stype, this);
				arps.execute(obj);
			}else{
				showToastMsg(Constants.NoInternet);
			}
		}

		@Override
		public void serviceArrayResult(JSONArray result, String service) {
			ArrayList<String> results = new ArrayList<String>();
			try {
				// Each element contributes its EwaRptResult string in order. A JSONException shows
				// an error toast and returns early. Any other exception is logged, and
				// SummaryResult still opens with the partial list.
				JSONArray jsonArray = new JSONArray(result.toString());
				for (int index = 0; index < jsonArray.length(); index++) {
					
					JSONObject jsonObj = jsonArray.getJSONObject(index);
					String res = jsonObj
						.getString(TOPUPWARPTRESULT_KEY);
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
				summaryResult.putStringArrayListExtra ("result", results);
				startActivity(summaryResult);
			
		
		}
}
