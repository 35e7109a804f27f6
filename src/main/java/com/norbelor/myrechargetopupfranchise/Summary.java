/*
 * Shows the summary menu and sends each of its buttons either to another screen or to a server
 * request. Four buttons open query screens directly. The business and PIN buttons post the
 * session's FID and PWD through ObjectResultPostService, and the credit transfer button posts the
 * same pair through ArrayResultPostService. Each service is given this activity as both context
 * and callback, and serviceObjectResult picks the follow-up handler by the service name it was
 * sent with. Results move on as Intent extras: the whole JSON text under "postResult", or a string
 * list under "result".
 */
package com.norbelor.myrechargetopupfranchise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On this page:
 * A summary of a owner's business activities can be viewed.
 */
public class Summary extends MyRechargeActivity implements View.OnClickListener, ObjectResultCallback, ArrayResultCallback{

    /**
     * Key read from every element of the credit transfer array. An element without it shows
     * "Invalid response from server" in serviceArrayResult, and no list opens.
     */
    public static final String CREDIT_TRANS_SUMM_RESULT_KEY = "CreditTranSummaryResult";
    /**
     * Filled once in initWidgets, which onCreate runs right after setContentView; before the
     * layout is set, findViewById has nothing to search and these stay null.
     */
    private TextView summary_tv;
    private Button business_btn;
    private Button ewallet_btn;
    private Button topupwallet_btn;
    private Button pin_btn;
    private Button toptranx_btn;
    private Button helpdesk_btn;
    private Button credittrans_btn;
    private ImageButton home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary); //Show this layout.
        // initWidgets must run first, because the next two calls dereference the fields it fills.
        initWidgets();
        setTextToWidgets();
        setListenersToWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so myReceiver (from MyRechargeActivity) is
        // registered only while this screen is in the foreground.
        registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME)); //Listens for broadcast message to go to home page.
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // depends on each onPause following the onResume that registered it.
        unregisterReceiver(myReceiver); //Unregister from receiving any further broadcast messages to go to home page.
    }

    private void initWidgets(){
        summary_tv = (TextView)findViewById(R.id.summ_textview);
        business_btn = (Button)findViewById(R.id.summ_business);
        ewallet_btn = (Button)findViewById(R.id.summ_ewallet);
        topupwallet_btn = (Button)findViewById(R.id.summ_topupwallet);
        pin_btn = (Button)findViewById(R.id.summ_pin);
        toptranx_btn = (Button)findViewById(R.id.summ_toptranx);
        helpdesk_btn = (Button)findViewById(R.id.summ_helpdesk);
        credittrans_btn = (Button)findViewById(R.id.summ_credittrans);
        home = (ImageButton)findViewById(R.id.home);
    }

    private void setTextToWidgets(){
        // Html.fromHtml renders the font tag, so the first letter shows in red and the rest of the
        // word in the default colour.
        summary_tv.setText(Html.fromHtml("<font color='red'>S</font>ummary"));
    }

    private void setListenersToWidgets(){
        business_btn.setOnClickListener(this);
        ewallet_btn.setOnClickListener(this);
        topupwallet_btn.setOnClickListener(this);
        pin_btn.setOnClickListener(this);
        toptranx_btn.setOnClickListener(this);
        helpdesk_btn.setOnClickListener(this);
        credittrans_btn.setOnClickListener(this);
        home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built fresh on each click; it supplies the FID and PWD sent with every server request
        // below.
        SessionManager sManager = new SessionManager(this);
        switch (v.getId()){
            case R.id.summ_business:
                try{
                    JSONObject request = new JSONObject();
                    request.put("FID", sManager.getUserId());
                    request.put("PWD", sManager.getPassword());
                    // This service name comes back as callServiceMethod and must equal the string
                    // serviceObjectResult tests, or the response is dropped.
                    callObjectResultWebservice(request, "BusinessSummary");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.summ_ewallet:
                startActivity(new Intent(this, SummaryEwalletQuery.class));
                break;
            case R.id.summ_topupwallet:
                startActivity(new Intent(this, SummaryTopupWalletQuery.class));
                break;
            case R.id.summ_pin:
                try{
                    JSONObject request = new JSONObject();
                    request.put("FID", sManager.getUserId());
                    request.put("PWD", sManager.getPassword());
                    // Same request body as the business summary; only the service name differs,
                    // and that name alone later selects startSummaryPinActivity.
                    callObjectResultWebservice(request, "PINSummary");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.summ_toptranx:
                startActivity(new Intent(this, SummaryTop5Tranx.class));
                break;
            case R.id.summ_helpdesk:
                startActivity(new Intent(this, SummaryHelpDesk.class));
                break;
            case R.id.summ_credittrans:
                try{
                    JSONObject request = new JSONObject();
                    request.put("FID", sManager.getUserId());
                    request.put("PWD", sManager.getPassword());
                    // The reply reaches serviceArrayResult, which reads every element under
                    // CREDIT_TRANS_SUMM_RESULT_KEY without looking at the service name.
                    callArrayResultWebservice(request, "CreditTransferSumm");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.home:
                // Handled by myReceiver from MyRechargeActivity, which this screen registered in
                // onResume.
                sendBroadcast(new Intent().setAction(Constants.ACTION_HOME)); //Let other activities know to go back to home page.
        }
    }

    /**
     * A post request to the server to get credit transfer summary from given parameters.
     * @param rootObj root object containing parameters
     * @param serviceName name to call which service
     */
    private void callArrayResultWebservice(JSONObject rootObj, String serviceName){
        // Without a connection no task starts, only the NoInternet toast appears, and
        // serviceArrayResult is never called.
        if(ConnectionDetector.isConnected(this)){
            new ArrayResultPostService(
                    Summary.this,
                    serviceName,
                    Summary.this
            ).execute(rootObj);
        }
        else
            showToastMsg(Constants.NoInternet);
    }

    /**
     * A post request to get a JSONObject to get summary for business activities
     * and another for pin purchased.
     * @param rootObj root object containing parameters
     * @param serviceName name to call which service
     */
    private void callObjectResultWebservice(JSONObject rootObj, String serviceName){
        // As with the array request, an offline device gets a toast and no callback.
        if(ConnectionDetector.isConnected(this)){
            new ObjectResultPostService(
                    Summary.this,
                    serviceName,
                    Summary.this
            ).execute(rootObj);
        }
        else
            showToastMsg(Constants.NoInternet);
    }

    @Override
    public void serviceObjectResult(JSONObject jsonObject, String callServiceMethod) {
        // Any other name is ignored; a null callServiceMethod would throw NullPointerException
        // here.
        if(callServiceMethod.equals("BusinessSummary")){
            startSummaryBusinessActivity(jsonObject);
        } else if(callServiceMethod.equals("PINSummary")){
            startSummaryPinActivity(jsonObject);
        }
    }

    @Override
    public void serviceArrayResult(JSONArray jsonArray, String callServiceMethod) {
        ArrayList<String> results = new ArrayList<>();
        try{
            // Rebuilding the array from its text gives a separate copy to read. A null jsonArray
            // throws NullPointerException here, which the second catch logs before an empty list
            // is opened.
            JSONArray outputArray = new JSONArray(jsonArray.toString());

            for(int i=0; i< outputArray.length(); i++){
                JSONObject jsObj = outputArray.getJSONObject(i);
                // getString throws JSONException when an element lacks the key, which discards the
                // entries gathered so far and shows the toast. For example, with two elements
                // where only the second lacks the key, nothing opens.
                results.add(jsObj.getString(CREDIT_TRANS_SUMM_RESULT_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToastMsg("Invalid response from server");
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opened even when the array is empty.
        Intent intent = new Intent(this, SummaryResult.class);
        // The strings travel as an ArrayList extra under "result", in the order the server sent
        // them.
        intent.putStringArrayListExtra("result", results);
        startActivity(intent);
    }

    /**
     * @param jsonObject Pin summary result.
     */
    private void startSummaryPinActivity(JSONObject jsonObject){
        try {
            // If MSG is absent, getString throws and the catch only logs, so the user sees
            // nothing.
            String status = jsonObject.getString("MSG");
            // Success forwards the full response text. A status equal to Constants.Failed shows
            // the response's message field, and any other status shows nothing.
            if (status.equals(Constants.Success)) {
                Intent intent = new Intent(this, SummaryPin.class);
                intent.putExtra("postResult", jsonObject.toString());
                startActivity(intent);
            } else if (status.equals(Constants.Failed)) {
                showToastMsg(jsonObject.getString(Constants.message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jsonObject Business summary result.
     */
    private void startSummaryBusinessActivity(JSONObject jsonObject){
        try {

            // A missing MSG is only logged. Failure is matched against Constants.Fail, and a
            // status equal to neither constant opens no screen and shows no toast.
            String status = jsonObject.getString("MSG");
            if (status.equals(Constants.Success)) {
                Intent intent = new Intent(this, SummaryBusiness.class);
                intent.putExtra("postResult", jsonObject.toString());
                startActivity(intent);
            } else if (status.equals(Constants.Fail)) {
                showToastMsg(jsonObject.getString(Constants.message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
