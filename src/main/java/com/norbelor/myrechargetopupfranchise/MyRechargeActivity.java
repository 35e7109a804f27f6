package com.norbelor.myrechargetopupfranchise;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of every screen. Each screen registers myReceiver for Constants.ACTION_HOME while it is in
 * front; the home button's broadcast brings the main menu back and closes the screens above it.
 */
public class MyRechargeActivity extends Activity {

	protected BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent mainMenu = new Intent(MyRechargeActivity.this, MainMenu.class);
			mainMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainMenu);
		}
	};

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** Today as dd/MM/yyyy, the format MyDatePickerListener writes. */
	public String getCurrentDate() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	/** Now as HH:mm, the format MyTimePickerListener writes. */
	public String getCurrentTime() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}
}
