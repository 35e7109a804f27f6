/*
 * Lets a user credit an amount to one retailer's wallet, after a lookup screen has found that
 * retailer. onCreate takes the lookup reply as a JSON string and the retailer id from the
 * launching intent, then shows balance, id, name and city. Pressing the add button reads both
 * inputs, checks them in isValidate and posts them with the session credentials as
 * "AddRechAmount". The reply shows a toast and closes this screen. It also raises a shared flag,
 * so the lookup screen beneath closes too when it resumes.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and receives the web-service reply through ObjectResultCallback.
 */
public class WalletAddRechAmtRetailerInfo extends MyRechargeActivity implements ObjectResultCallback,View.OnClickListener{

    private TextView availBal, retailerId_tv, name, city;
    private EditText creditAmt_et, remarks_et;
    private Button addAmount;
    private ImageButton home;
    /**
     * Sent as RETAILERID in the request; it comes from the intent extra, not from the displayed
     * JSON.
     */
    String retailerId;
    private String creditAmt, remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_addrechamtretailerinfo);

        initWidgets();

        Intent intent = getIntent();
        String result = intent.getStringExtra("result");

        retailerId = getIntent().getStringExtra("retailerId");
        setTextToWidgets(result);
        setListenersToWidgets();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while in the foreground and paired with the unregister
        // in onPause, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    private void initWidgets() {
        availBal = (TextView) findViewById(R.id.id_availBal);
        retailerId_tv = (TextView) findViewById(R.id.id_retailer);
        name = (TextView) findViewById(R.id.id_name);
        city = (TextView) findViewById(R.id.id_city);
        creditAmt_et = (EditText) findViewById(R.id.id_creditAmt);
        remarks_et = (EditText) findViewById(R.id.id_remarks);
        addAmount = (Button) findViewById(R.id.id_addamt);
        home = (ImageButton) findViewById(R.id.home);

    }

    /**
     * Parses the reply handed over by WalletAddRechargeAmount. If any key is missing, getString
     * throws, and the labels after the failing one keep their layout text, because setting stops
     * at that key.
     */
    private void setTextToWidgets(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            availBal.setText("Available Balance : "+ jsonObject.getString("AVAILBAL"));
            retailerId_tv.setText("Retailer ID : "+ jsonObject.getString("RETAILERID"));
            name.setText("Name : "+jsonObject.getString("NAME"));
            city.setText("City : "+jsonObject.getString("CITY"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void setListenersToWidgets() {
        addAmount.setOnClickListener(this);
        home.setOnClickListener(this);
    }

    /**
     * Checks run in order and only the first failure shows a toast. For example, " 300" is not
     * blank but fails the digit pattern because the pattern is matched on the untrimmed text.
     * "0299" matches but parses to 299 and is refused, while "300" passes. The limit of nine
     * digits keeps parseInt within int range, since 999,999,999 is below 2,147,483,647. Remarks
     * only need a non-blank value.
     */
    public boolean isValidate() {
        boolean valid = true;
        if (creditAmt.trim().equals("")) {
            valid = false;
            showToastMsg("Please enter CreditAmount");
        } else if (!creditAmt.matches("[0-9]{1,9}")) {
            valid = false;
            showToastMsg("Please enter a valid CreditAmount");
        } else if (Integer.parseInt(creditAmt) <= 299) {
            valid = false;
            showToastMsg("Amount should be grater than or equal to 300");
        } else if (remarks.trim().equals("")) {
            valid = false;
            showToastMsg("Please enter Remarks");
        }

        return valid;
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, before the switch, because isValidate relies on
        // these members being current.
        creditAmt = creditAmt_et.getText().toString();
        remarks = remarks_et.getText().toString();
        SessionManager session = new SessionManager(this);
        switch (v.getId()) {
            case R.id.id_addamt:
                if (isValidate()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("FID", session.getUserId());
                        jsonObject.put("PWD", session.getPassword());
                        jsonObject.put("RETAILERID", retailerId);
                        jsonObject.put("CREDITAMT", creditAmt);
                        jsonObject.put("REMARKS", remarks);

                        // Sends the amount as the entered text, not as the parsed number.
                        callObjectResultWebservice(jsonObject, "AddRechAmount");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case R.id.home:
                sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
                break;
        }

    }

    private void callObjectResultWebservice(JSONObject jsonObject, String url_info) {
        if (ConnectionDetector.isConnected(this)) {
            ObjectResultPostService objectResultPostService = new ObjectResultPostService(WalletAddRechAmtRetailerInfo.this,url_info,WalletAddRechAmtRetailerInfo.this);
            objectResultPostService.execute(jsonObject);
        } else {
            showToastMsg(Constants.NoInternet);
        }
    }

    /**
     * The screen closes and the flag is raised whatever the message says, as long as the message
     * key is present. If that key is missing, nothing is shown and the screen stays open.
     */
    @Override
    public void serviceObjectResult(JSONObject result, String url_info) {

        try {

            showToastMsg(result.getString(Constants.message));

            // WalletAddRechargeAmount checks this flag in onResume, clears it and finishes, so the
            // user returns past both screens.
            Constants.walletAddRechAmtStarted = true;
            finish();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }
}
