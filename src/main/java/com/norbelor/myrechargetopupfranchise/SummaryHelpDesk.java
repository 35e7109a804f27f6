/*
 * Takes a retailer id and posts it, with the session's FID and PWD, to the "HelpDesk" object
 * service, then hands the response and the id to SummaryHelpDeskResult. onClick stores the field
 * text in retailerId before anything else. Because of that, isValidate and serviceObjectResult
 * both work with the value present at the last click.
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

public class SummaryHelpDesk extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback{

    /**
     * Null until the first click. isValidate calls trim on it and so must only run after onClick
     * has set it.
     */
    String retailerId;
    EditText retailid_et;
    Button submit;
    private ImageButton home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_helpdesk);
        initWidgets();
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

    private void initWidgets(){
        retailid_et = (EditText)findViewById(R.id.summhelpdesk_retailid);
        submit = (Button)findViewById(R.id.summhelpdesk_sub);
        home = (ImageButton)findViewById(R.id.home);
    }
    private void setListenersToWidgets(){
        home.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /*Check if the entries are valid*/
    public boolean isValidate(){
        // Blank or whitespace-only input is rejected. Other input is sent untrimmed, so " R12 "
        // goes with its spaces.
        if(retailerId.trim().equals("")){
            showToastMsg("Please enter retailerId");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        SessionManager sManager = new SessionManager(this);
        // Read on every click, home included, so the callback forwards the id from the most recent
        // click.
        retailerId = retailid_et.getText().toString();
        switch (v.getId()){
            case R.id.home:
                sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
                break;
            case R.id.summhelpdesk_sub:
                if(isValidate()){ //isValidate() validate the entries.
                    try {
                        JSONObject request = new JSONObject(); //create new JSONObject
                        request.put("FID", sManager.getUserId()); //adding franchise id into JSONObject
                        request.put("PWD", sManager.getPassword()); //adding password into JSONObject
                        request.put("RETAILERID", retailerId);
                        // The service name is passed along to the callback, which does not check
                        // it.
                        callObjectResultWebservice(request, "HelpDesk");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    private void callObjectResultWebservice(JSONObject rootObj, String serviceName){
        // Offline, no request is made and SummaryHelpDeskResult never opens.
        if(ConnectionDetector.isConnected(this)){
            new ObjectResultPostService(
                    SummaryHelpDesk.this,
                    serviceName,
                    SummaryHelpDesk.this
            ).execute(rootObj);
        }
        else
            showToastMsg(Constants.NoInternet);
    }

    @Override
    public void serviceObjectResult(JSONObject jsonObject, String callServiceMethod) {
        // There is no status check here. Whatever object the service returns is forwarded as text
        // under "postResult", with the retailer id under "retailerid".
        Intent intent = new Intent(this, SummaryHelpDeskResult.class);
        intent.putExtra("postResult", jsonObject.toString()); //put the jsonObject into intent with a key name postResult.
        intent.putExtra("retailerid", retailerId);
        startActivity(intent);
    }

}
