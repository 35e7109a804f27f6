package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On this page:
 * A summary of a owner's ewallet and topup balance can be viewed.
 * impl: Get balance from previous activity as extra.
 */

public class SummaryBusiness extends MyRechargeActivity implements View.OnClickListener{
    private TextView pinSoldToday;
    private TextView pinSoldTotal;
    private TextView pendingCreditRequest;
    private TextView ewalletBalance;
    private TextView topupBalance;
    private TextView pendingPinRequest;
    private ImageButton home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_business); //Show this layout.
        initWidgets();
        String intentResult = getIntent().getStringExtra("postResult"); //Get balance values from previous activity.
        setTextToWidgets(intentResult);
        setListenersToWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME)); //Listens for broadcast message to go to home page.
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver); //Unregister from receiving any further broadcast messages to go to home page.
    }

    private void initWidgets(){
        ewalletBalance = (TextView)findViewById(R.id.id_bal_ewalet);
        topupBalance = (TextView)findViewById(R.id.id_bal_topup);
        home = (ImageButton)findViewById(R.id.home);

    }

    /**
     * Expects the JSON text sent by Summary, with EWABAL and TOPUPBAL. Each value is shown after "
     * : Rs.", e.g. EWABAL "250" gives " : Rs.250". A missing key throws before the later setText,
     * so that field and any after it keep their layout text.
     */
    private void setTextToWidgets(String intentResult){
        try {
            JSONObject jsonObj = new JSONObject(intentResult);
            ewalletBalance.setText(" : Rs."+jsonObj.getString("EWABAL"));
            topupBalance.setText(" : Rs."+jsonObj.getString("TOPUPBAL"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListenersToWidgets(){
        home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the home button has this listener; any other id passes through the switch with no
        // effect.
        switch (v.getId()){
            case R.id.home:
                sendBroadcast(new Intent().setAction(Constants.ACTION_HOME)); //Let other activities know to go back to home page.
        }
    }
}
