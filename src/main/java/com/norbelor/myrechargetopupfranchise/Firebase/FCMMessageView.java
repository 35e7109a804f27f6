/*
 * Shows a pushed message once, when the screen is created, from the extras of the intent that
 * launched it.
 */
package com.norbelor.myrechargetopupfranchise.Firebase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.R;

/** Opened from a push notification: shows its "title" and "body" extras. */
public class FCMMessageView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since both lookups below search it.
		setContentView(R.layout.messageview);
		((TextView) findViewById(R.id.notif_header)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.notif_message)).setText(getIntent().getStringExtra("body"));
	}
}
