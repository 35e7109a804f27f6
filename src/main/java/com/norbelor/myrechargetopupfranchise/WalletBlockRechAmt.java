/*
 * Lists wallet recharge entries and lets the user block one. The list arrives as a serializable
 * ArrayList in the launch intent and is shown through WalletBlockRechAmtAdapter. Tapping a row
 * whose status is "BLOCK IT" remembers that row and posts the session credentials as
 * "GenerateToken". A "SUCCESS" reply opens WalletBlockRechAmtRetailerInfo with the chosen row and
 * the returned token. That screen sets a shared flag after blocking, which closes this list when
 * it resumes.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norbelor.myrechargetopupfranchise.adapters.WalletBlockRechAmtAdapter;
import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.data.WalletBlockRechAmtData;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBlockRechAmt extends MyRechargeActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener, ObjectResultCallback {

    private ListView walletBlocklist;
    private ImageButton home;
    /**
     * The entries passed in by the launching screen. Row positions index this list directly.
     */
    ArrayList<WalletBlockRechAmtData> result;
    /**
     * The last tapped row, kept in a field so that it can be forwarded once the token reply
     * arrives.
     */
    WalletBlockRechAmtData blockRechAmtData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_blockrechamt);

        initWidgets();
        setListenersToWidgets();

        // Shown on every create, before the list is filled.
        showToastMsg("Tap on list item to Block IT");
        // Unchecked cast; the extra must have been put as an ArrayList of WalletBlockRechAmtData.
        result = (ArrayList<WalletBlockRechAmtData>) getIntent().getSerializableExtra("result");

        WalletBlockRechAmtAdapter walletBlockRechAmtAdapter = new WalletBlockRechAmtAdapter(
                getApplicationContext(), result);
        walletBlocklist.setAdapter(walletBlockRechAmtAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
        // Once a block has finished, this list is stale, so the screen clears the flag and closes.
        if(Constants.walletblockRechAmtStarted){
            Constants.walletblockRechAmtStarted =false;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    private void initWidgets() {
        walletBlocklist = (ListView) findViewById(R.id.wallet_block_list);
        home = (ImageButton) findViewById(R.id.home);

    }

    private void setListenersToWidgets() {
        walletBlocklist.setOnItemClickListener(this);
        home.setOnClickListener(this);

    }

    /**
     * Only rows whose status is exactly "BLOCK IT" (case and spacing included) request a token.
     * Taps on any other row do nothing and show no message.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {

        blockRechAmtData = result.get(position);

        if (blockRechAmtData.getSTATUS().equals("BLOCK IT")) {
            SessionManager sessionManager = new SessionManager(WalletBlockRechAmt.this);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FID", sessionManager.getUserId());
                jsonObject.put("PWD", sessionManager.getPassword());

                // The token request carries only the credentials; the chosen row is not sent at
                // this step.
                callObjectResultWebservice(jsonObject, "GenerateToken");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void callObjectResultWebservice(JSONObject jsonObject, String url_info) {
        if (ConnectionDetector.isConnected(this)) {
            ObjectResultPostService objectResultPostService = new ObjectResultPostService(WalletBlockRechAmt.this,url_info,WalletBlockRechAmt.this);
            objectResultPostService.execute(jsonObject);
        } else {
            showToastMsg(Constants.NoInternet);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
                break;
        }

    }

    /**
     * The parameter named result hides the list field of the same name inside this method.
     */
    @Override
    public void serviceObjectResult(JSONObject result, String url_info) {
        try {

            // The status is read from the msg key, and the token itself from the message key.
            if(result.getString(Constants.msg).equals("SUCCESS")){
                Intent i1 = new Intent(getApplicationContext(),
                        WalletBlockRechAmtRetailerInfo.class);
                // The row travels as a Serializable extra and is read back with
                // getSerializableExtra on the next screen.
                i1.putExtra("blockRechAmtData", blockRechAmtData);
                i1.putExtra("tokenPwd", result.getString(Constants.message));
                startActivity(i1);
            }else {
                showToastMsg("Token Password not generated try again.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
