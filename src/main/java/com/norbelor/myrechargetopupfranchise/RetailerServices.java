/*
 * Menu of retailer services that opens the top-up wallet query, the free recharge status or the
 * mobile change screen. The last two buttons are hidden according to the FREESTS and MOBILESTS
 * intent extras. Views are bound before the extras are applied, since hiding works on the button
 * fields.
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

import com.norbelor.myrechargetopupfranchise.utils.Constants;

public class RetailerServices extends MyRechargeActivity implements
		View.OnClickListener {

	private TextView retailHeaderTv;

	private Button retailTopup;
	private Button retailFreeRech;
	private Button retailMobChange;
	private ImageButton home;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retailer_services);

		// Both extras must be integer strings. A missing or non-numeric value makes parseInt throw
		// NumberFormatException, and that ends onCreate with an uncaught exception.
		String FreeLiveSts = getIntent().getStringExtra("FREESTS");
		String mobitelLiveSts = getIntent().getStringExtra("MOBILESTS");

		initWidgets();

		// Only zero hides: "0" removes the button from the layout, while "1" or "2" leaves it
		// shown.
		if (Integer.parseInt(FreeLiveSts) == 0) {
			retailFreeRech.setVisibility(View.GONE);
		}

		if (Integer.parseInt(mobitelLiveSts) == 0) {
			retailMobChange.setVisibility(View.GONE);
		}

		setTextToWidget();

		setListenersToWidgets();
	}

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
		retailHeaderTv = (TextView) findViewById(R.id.retailer_headertv);
		retailTopup = (Button) findViewById(R.id.retailer_topup);
		retailFreeRech = (Button) findViewById(R.id.retailer_freerech);
		retailMobChange = (Button) findViewById(R.id.retailer_mobchange);
		home = (ImageButton) findViewById(R.id.home);
	}

	private void setTextToWidget() {
		// Renders the first letter in red and the rest in the default text colour.
		retailHeaderTv.setText(Html
				.fromHtml("<font color='red'>R</font>etailer Services"));
	}

	private void setListenersToWidgets() {
		retailTopup.setOnClickListener(this);
		// Listeners are set on hidden buttons too; a GONE view takes no clicks, so these cases
		// simply never fire.
		retailFreeRech.setOnClickListener(this);
		retailMobChange.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts its own activity, so this screen stays on the back stack beneath it.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.retailer_topup:
			intent = new Intent(RetailerServices.this,
					RetailerTopUpWalletQuery.class);
			startActivity(intent);
			break;

		case R.id.retailer_freerech:
			intent = new Intent(RetailerServices.this,
					RetailerFreeRechStatus.class);
			startActivity(intent);
			break;

		case R.id.retailer_mobchange:
			intent = new Intent(RetailerServices.this,
					RetailerMobileChange.class);
			startActivity(intent);
			break;

		case R.id.home:
			Intent home = new Intent().setAction(Constants.ACTION_HOME);
			sendBroadcast(home);
			break;
		}

	}
}
