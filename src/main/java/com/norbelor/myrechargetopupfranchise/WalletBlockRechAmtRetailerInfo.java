/*
 * Confirms the blocking of one wallet recharge entry. The launch intent supplies the selected
 * WalletBlockRechAmtData row and the token returned by the "GenerateToken" call. The row's fields
 * are shown as labels. Pressing block compares the typed token with the received one on the
 * device. Only a match posts credentials, retailer id and reference number as "BlockTransaction".
 * The reply is shown as a toast, a shared flag is raised so the list screen closes on resume, and
 * this screen finishes.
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
import com.norbelor.myrechargetopupfranchise.data.WalletBlockRechAmtData;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBlockRechAmtRetailerInfo extends MyRechargeActivity implements ObjectResultCallback,View.OnClickListener{

    private TextView refNo, dated, retailer, name, remarks, amount, status;
    private EditText tokenPwd_et;
    private Button block;
    /**
     * Token received from WalletBlockRechAmt; the typed value is compared against it.
     */
    String generateTokenPwd;
    /**
     * The text typed by the user, read on each click.
     */
    private String tokenPassword;
    private ImageButton home;
    WalletBlockRechAmtData blockRechAmtData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_blockrechamtretailerinfo);

        initWidgets();

        // Must be set before setTextToWidgets runs, because that method dereferences it for every
        // label.
        blockRechAmtData = (WalletBlockRechAmtData) getIntent().getSerializableExtra("blockRechAmtData");
        generateTokenPwd = getIntent().getStringExtra("tokenPwd");

        setTextToWidgets();
        setListenersToWidgets();

    }

    @Override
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
        refNo = (TextView) findViewById(R.id.id_refNo);
        dated = (TextView) findViewById(R.id.id_dated);
        retailer = (TextView) findViewById(R.id.id_retailer);
        name = (TextView) findViewById(R.id.id_name);
        remarks = (TextView) findViewById(R.id.id_remarks);
        amount = (TextView) findViewById(R.id.id_amt);
        status = (TextView) findViewById(R.id.id_status);
        tokenPwd_et = (EditText) findViewById(R.id.id_tokenPwd);
        block = (Button) findViewById(R.id.id_block);
        home = (ImageButton) findViewById(R.id.home);

    }

    /**
     * Labels show the values exactly as stored in the row, with a prefix, and do no formatting.
     */
    private void setTextToWidgets() {
        refNo.setText("Reference No: " + blockRechAmtData.getREFNO());
        dated.setText("Dated: " + blockRechAmtData.getDATE());
        retailer.setText("Retailer ID: " + blockRechAmtData.getRETAILERID());
        name.setText("Name: " + blockRechAmtData.getNAME());
        remarks.setText("Remarks: " + blockRechAmtData.getREMARKS());
        amount.setText("Amount: "+ blockRechAmtData.getAMOUNT());
        status.setText("Status: " + blockRechAmtData.getSTATUS());
    }

    private void setListenersToWidgets() {
        block.setOnClickListener(this);
        home.setOnClickListener(this);

    }

    /**
     * Blank or whitespace-only input fails first. After that the match is exact, case-sensitive
     * and untrimmed, so a correct token typed with one trailing space still gives "TokenPassword
     * Mismatch".
     */
    private boolean isValidate() {
        boolean valid = true;
        if (tokenPassword.trim().equals("")) {
            valid = false;
            showToastMsg("Please enter tokenpassword");
        } else if (!tokenPassword.equals(generateTokenPwd)) {
            valid = false;
            showToastMsg("TokenPassword Mismatch");
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so that isValidate sees the current input.
        tokenPassword = tokenPwd_et.getText().toString();
        SessionManager sessionManager = new SessionManager(this);
        switch (v.getId()) {
            case R.id.id_block:
                if (isValidate()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("FID", sessionManager.getUserId());
                        jsonObject.put("PWD", sessionManager.getPassword());
                        // The server identifies the entry by retailer id and reference number. The
                        // token is checked only on the device and is not part of this request.
                        jsonObject.put("RETAILERID", blockRechAmtData.getRETAILERID());
                        jsonObject.put("REFNO", blockRechAmtData.getREFNO());

                        callObjectResultWebservice(jsonObject, "BlockTransaction");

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
            ObjectResultPostService objectResultPostService = new ObjectResultPostService(WalletBlockRechAmtRetailerInfo.this,url_info,WalletBlockRechAmtRetailerInfo.this);
            objectResultPostService.execute(jsonObject);
        } else {
            showToastMsg(Constants.NoInternet);
        }
    }

    /**
     * Any reply containing the message key shows it, raises the flag and closes the screen,
     * whatever the message text says. A missing key leaves the screen open.
     */
    @Override
    public void serviceObjectResult(JSONObject result, String url_info) {
        try {

            showToastMsg(result.getString(Constants.message));
            // Consumed in WalletBlockRechAmt.onResume, which resets it and finishes the list.
            Constants.walletblockRechAmtStarted = true;
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
