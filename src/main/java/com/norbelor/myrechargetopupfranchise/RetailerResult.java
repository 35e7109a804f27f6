/*
 * Lists the strings passed under the "result" extra, which RetailerTopUpWalletQuery builds,
 * through RetailerResultAdapter. The only control is the home button, which sends the ACTION_HOME
 * broadcast; the inherited receiver hears it while this screen is between onResume and onPause.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norbelor.myrechargetopupfranchise.adapters.RetailerResultAdapter;
import com.norbelor.myrechargetopupfranchise.utils.Constants;

import java.util.ArrayList;

public class RetailerResult extends MyRechargeActivity implements
		View.OnClickListener {
	private ListView listView;
	private ImageButton home;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retailer_result);

		initWidgets();

		setListenersToWidgets();

		// The list goes to the adapter as received; an empty list still opens this screen, with no
		// rows.
		ArrayList<String> result = getIntent()
				.getStringArrayListExtra("result");

		RetailerResultAdapter adapter = new RetailerResultAdapter(this, result);
		listView.setAdapter(adapter);

	}

	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, which would throw IllegalArgumentException
		// without it.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		listView = (ListView) findViewById(R.id.retailer_result_list);
		home = (ImageButton) findViewById(R.id.home);

	}

	private void setListenersToWidgets() {
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home:
			Intent homeInt = new Intent().setAction(Constants.ACTION_HOME);
			sendBroadcast(homeInt);
			break;

		}

	}

}
