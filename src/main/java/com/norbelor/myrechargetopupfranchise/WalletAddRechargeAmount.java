/*
 * First step of adding money to a retailer's wallet: the user enters a retailer id and it is
 * looked up. Pressing go checks that the field is not blank and posts the id with the session
 * credentials as "GetUserDetails". When the reply carries a non-empty RETAILERID, the whole reply
 * is passed to WalletAddRechAmtRetailerInfo. When that screen finishes successfully it sets a
 * shared flag, and onResume here clears the flag and closes this screen as well.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletAddRechargeAmount extends MyRechargeActivity implements
        ObjectResultCallback, View.OnClickListener {

    private EditText retailerId_et;
    private Button go;
    private ImageButton home;
    /**
     * Refreshed from the edit text on every click, so validation and the request always use the
     * current input.
     */
    private String retailerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_addrechamt);

        initWidgets();
        setListenersToWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
        // Resetting the flag before finishing keeps it from closing a later instance of this
        // screen.
        if (Constants.walletAddRechAmtStarted) {
            Constants.walletAddRechAmtStarted = false;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    private void initWidgets() {
        retailerId_et = (EditText) findViewById(R.id.rechamt_retail_et);
        go = (Button) findViewById(R.id.go);
        home = (ImageButton) findViewById(R.id.home);

    }

    private void setListenersToWidgets() {
        go.setOnClickListener(this);
        home.setOnClickListener(this);

    }

    /**
     * Whitespace-only input counts as empty. Any other text is accepted here; the server decides
     * whether the id exists.
     */
    public boolean isValidate() {
        boolean valid = true;
        if (retailerId.trim().equals("")) {
            valid = false;
            showToastMsg("Please enter retailerID");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        retailerId = retailerId_et.getText().toString();
        SessionManager session = new SessionManager(this);
        switch (v.getId()) {
            case R.id.go:
                if (isValidate()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("FID", session.getUserId());
                        jsonObject.put("PWD", session.getPassword());
                        jsonObject.put("RETAILERID", retailerId);

                        // The reply is delivered to serviceObjectResult on this activity.
                        callObjectResultWebservice(jsonObject, "GetUserDetails");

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
            ObjectResultPostService objectResultPostService = new ObjectResultPostService(WalletAddRechargeAmount.this,url_info,WalletAddRechargeAmount.this);
            objectResultPostService.execute(jsonObject);
        } else {
            showToastMsg(Constants.NoInternet);
        }
    }

    /**
     * An empty RETAILERID in the reply means the lookup failed, so only a toast is shown. A reply
     * without that key throws and does nothing.
     */
    @Override
    public void serviceObjectResult(JSONObject result, String url_info) {

        try {
            String retailer_id = result.getString("RETAILERID");
            if(!retailer_id.equals("")){
                Intent intent = new Intent(WalletAddRechargeAmount.this,
                        WalletAddRechAmtRetailerInfo.class);
                // The next screen parses this string again for AVAILBAL, RETAILERID, NAME and
                // CITY. The id is also sent separately, taken from the reply and not from the
                // typed text.
                intent.putExtra("result", result.toString());
                intent.putExtra("retailerId",retailer_id);
                startActivity(intent);
            }else {
                showToastMsg("Invalid RetailerID");
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
