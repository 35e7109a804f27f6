/*
 * Shows pending, approved and rejected counts for one retailer as button labels. When one of those
 * buttons is tapped, it posts a request for that group's entries and lists them in SummaryResult.
 * onCreate reads the JSON text and retailer id that SummaryHelpDesk put in the Intent, and keeps
 * the id to send with each request. Each request carries the session's FID and PWD, the id, and a
 * TYPE of PENDING, APPROVED or REJECTED under a matching service name. Every reply arrives in
 * serviceArrayResult, which reads one string from each element under HELPDESKSUMMRES_KEY.
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryHelpDeskResult extends MyRechargeActivity implements View.OnClickListener, ArrayResultCallback{

    /**
     * Each element of every group's reply must carry this key; a single element without it cancels
     * the list and shows a toast.
     */
    public static final String HELPDESKSUMMRES_KEY = "HelpDeskSummaryResult";
    private Button helpdeskSummpending_btn;
    private Button helpdeskSummapproved_btn;
    private Button helpdeskSummreject_btn;
    private ImageButton home;
    /**
     * Copied from the "retailerid" extra in onCreate; it is null if that extra is absent.
     */
    String retailerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_helpdesk_result);
        initWidgets();
        // Both extras are read before setTextToWidgets, because the labels are built from this
        // text.
        String jsonResult = getIntent().getStringExtra("postResult");
        retailerId = getIntent().getStringExtra("retailerid");
        setTextToWidgets(jsonResult);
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
        helpdeskSummpending_btn = (Button)findViewById(R.id.hd_summ_pendingbtn);
        helpdeskSummapproved_btn = (Button)findViewById(R.id.hd_summ_approvedbtn);
        helpdeskSummreject_btn = (Button)findViewById(R.id.hd_summ_rejectbtn);
        home = (ImageButton)findViewById(R.id.home);
    }

    private void setTextToWidgets(String jsonString){
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // Each count goes inside its label; for example, PENDING "4" gives "Pending(4)". A
            // missing key throws, leaving that label and the ones after it with their layout text.
            helpdeskSummpending_btn.setText("Pending("+jsonObj.getString("PENDING")+")");
            helpdeskSummapproved_btn.setText("Approved("+jsonObj.getString("APPROVED")+")");
            helpdeskSummreject_btn.setText("Rejected("+jsonObj.getString("REJECTED")+")");
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListenersToWidgets(){
        helpdeskSummpending_btn.setOnClickListener(this);
        helpdeskSummapproved_btn.setOnClickListener(this);
        helpdeskSummreject_btn.setOnClickListener(this);
        home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SessionManager sManager = new SessionManager(this);
        // Built fresh for each group button; the home case leaves it null.
        JSONObject request = null;
        switch (v.getId()){
            case R.id.home:
                sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
                break;
            case R.id.hd_summ_pendingbtn:
                try {
                    request = new JSONObject();
                    request.put("FID", sManager.getUserId());
                    request.put("PWD", sManager.getPassword());
                    request.put("RETAILERID", retailerId);
                    // TYPE names the tapped group, and the service name below also differs per
                    // group.
                    request.put("TYPE", "PENDING");
                    callArrayResultWebservice(request, "HelpDeskPending");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.hd_summ_approvedbtn:
                try {
                    request = new JSONObject();
                    request.put("FID", sManager.getUserId());
                    request.put("PWD", sManager.getPassword());
                    request.put("RETAILERID", retailerId);
                    request.put("TYPE", "APPROVED");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits after the try, so it runs even if building the request threw. The
                // pending and rejected cases make their call inside the try.
                callArrayResultWebservice(request, "HelpDeskApproved");
                break;
            case R.id.hd_summ_rejectbtn:
                try {
                    request = new JSONObject();
                    request.put("FID", sManager.getUserId());
                    request.put("PWD", sManager.getPassword());
                    request.put("RETAILERID", retailerId);
                    request.put("TYPE", "REJECTED");
                    callArrayResultWebservice(request, "HelpDeskRejected");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void callArrayResultWebservice(JSONObject rootObj, String serviceName){
        // Offline, only the NoInternet toast appears and serviceArrayResult is not called.
        if(ConnectionDetector.isConnected(this)){
            new ArrayResultPostService(
                    SummaryHelpDeskResult.this,
                    serviceName,
                    SummaryHelpDeskResult.this
            ).execute(rootObj);
        }
        else
            showToastMsg(Constants.NoInternet);
    }

    @Override
    public void serviceArrayResult(JSONArray jsonArray, String callServiceMethod) {
        ArrayList<String> results = new ArrayList<>();
        try{
            // A null jsonArray throws NullPointerException here; the second catch logs it and an
            // empty list still opens.
            JSONArray outputArray = new JSONArray(jsonArray.toString());

            for(int i=0; i< outputArray.length(); i++){
                JSONObject jsObj = outputArray.getJSONObject(i);
                // An element without the key throws JSONException, which discards the collected
                // entries and shows the toast.
                results.add(jsObj.getString(HELPDESKSUMMRES_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToastMsg("Invalid response from server");
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SummaryResult opens with whatever strings were collected, including none.
        Intent intent = new Intent(this, SummaryResult.class);
        intent.putStringArrayListExtra("result", results);
        startActivity(intent);
    }
}
