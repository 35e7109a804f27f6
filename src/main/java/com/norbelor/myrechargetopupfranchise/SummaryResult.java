/*
 * Lists the strings in the "result" extra, as sent by the summary query screens, through
 * SummaryResultAdapter in a ListView. Its only other action is the home button, whose ACTION_HOME
 * broadcast reaches the inherited receiver registered between onResume and onPause.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norbelor.myrechargetopupfranchise.adapters.SummaryResultAdapter;
import com.norbelor.myrechargetopupfranchise.utils.Constants;

import java.util.ArrayList;

public class SummaryResult extends MyRechargeActivity implements View.OnClickListener {
	private ImageButton home;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_walletresult);
		// initWidgets must run first because both the listener setup and the adapter use the
		// fields it fills.
		initWidgets();
		setListenersToWidgets();
		Intent intent = getIntent();		
		// The list is built by the caller's serviceArrayResult; the adapter gets one entry per
		// response element.
		ArrayList<String> result = intent.getStringArrayListExtra("result");
		SummaryResultAdapter adapter = new SummaryResultAdapter(this, result);
		listView.setAdapter(adapter);
		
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
		listView = (ListView) findViewById(R.id.summary_result_list);
		home= (ImageButton)findViewById(R.id.home);		
	}

	 
	 private void setListenersToWidgets() {
		home.setOnClickListener(this);
			
		}
	 
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:
				
				Intent intent = new Intent();
				intent.setAction(Constants.ACTION_HOME);
				sendBroadcast(intent);
				break;

			
	 
		}

	}	
}
