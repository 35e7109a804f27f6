/*
 * Starts a pin sale by looking up a retailer id typed by the user. Pressing go rejects a blank id,
 * then posts the id with the session credentials as "GetUserDetForPinSale". When the reply carries
 * a non-empty RETAILERID, its fields are copied one by one into extras for WalletPinSaleDetails.
 * On resume, a raised shared flag is cleared and this screen closes.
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

public class WalletPinSale extends MyRechargeActivity implements
        View.OnClickListener, ObjectResultCallback {

    private EditText pinsaleRetailET;
    private Button go;
    private ImageButton home;
    /**
     * Refreshed from the edit text on every click, before validation and before the request is
     * built.
     */
    private String retailerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_pinsale);

        initWidgets();
        setListenersToWidgets();

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
        // Cleared before finishing, so a later visit to this screen is not closed by a stale flag.
        if(Constants.walletpinsale_started){
            Constants.walletpinsale_started =false;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    private void initWidgets() {
        pinsaleRetailET = (EditText) findViewById(R.id.pinsale_retailEt);
        go = (Button) findViewById(R.id.go);
        home = (ImageButton) findViewById(R.id.home);

    }

    private void setListenersToWidgets() {
        go.setOnClickListener(this);
        home.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        retailerId = pinsaleRetailET.getText().toString();
        SessionManager session = new SessionManager(this);
        switch (v.getId()) {
            case R.id.go:
                if (isValidate()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("FID", session.getUserId());
                        jsonObject.put("PWD", session.getPassword());
                        jsonObject.put("RETAILERID", retailerId);

                        // The reply comes back to serviceObjectResult on this activity.
                        callObjectResultWebservice(jsonObject, "GetUserDetForPinSale");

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
            ObjectResultPostService objectResultPostService = new ObjectResultPostService(
                    WalletPinSale.this, url_info, WalletPinSale.this);
            objectResultPostService.execute(jsonObject);
        } else {
            showToastMsg(Constants.NoInternet);
        }
    }

    /**
     * Only blank or whitespace-only text is rejected; the server checks whether the id exists.
     */
    public boolean isValidate() {
        boolean valid = true;
        if (retailerId.trim().equals("")) {
            valid = false;
            showToastMsg("Please enter retailerID");
        }
        return valid;
    }

    /**
     * Each extra reads its own key, so a reply lacking any of RETAILERID, NAME, CITY, AVAILBAL or
     * PV throws before startActivity, and nothing happens on screen.
     */
    @Override
    public void serviceObjectResult(JSONObject result, String url_info) {
        try {

            String retailer_id = result.getString("RETAILERID");

            if (!retailer_id.equals("")) {
                Intent intent = new Intent(WalletPinSale.this,
                        WalletPinSaleDetails.class);
                intent.putExtra("RETAILERID", result.getString("RETAILERID"));
                intent.putExtra("NAME", result.getString("NAME"));
                // The CITY value is passed under the extra key "MOP", and PV under "pinSalePV".
                // The receiving screen must read these exact keys.
                intent.putExtra("MOP", result.getString("CITY"));
                intent.putExtra("AVAILBAL", result.getString("AVAILBAL"));
                intent.putExtra("pinSalePV", result.getString("PV"));
                startActivity(intent);
            } else {
                // An empty RETAILERID in the reply is treated as an unknown id.
                showToastMsg("Invalid RetailerID");
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

}
