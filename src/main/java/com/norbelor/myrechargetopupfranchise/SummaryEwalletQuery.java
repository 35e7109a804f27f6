/*
 * Lets the user pick a date range and posts it, with the session's FID and PWD, to the "Ewallet"
 * array service, then lists the returned report lines in SummaryResult. Both date fields start at
 * today's date. Each calendar button first points mDateSetListener at its own field and then shows
 * the date dialog, which onCreateDialog builds with that listener. The reply arrives in
 * serviceArrayResult, which pulls one string from each element under EWARPTRESULT_KEY.
 */
package com.norbelor.myrechargetopupfranchise;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norbelor.myrechargetopupfranchise.callback.ArrayResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ArrayResultPostService;
import com.norbelor.myrechargetopupfranchise.services.MyDatePickerListener;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryEwalletQuery extends MyRechargeActivity implements View.OnClickListener, ArrayResultCallback {

    /**
     * Every element of the report array must carry this key; one element without it drops the
     * whole result and shows a toast instead.
     */
    public static final String EWARPTRESULT_KEY = "EwaRptResult";
    private EditText fromIdET;
    private EditText toIdET;
    private ImageButton fromDatePicker;
    private ImageButton toDatePicker;
    private Button summary;
    private ImageButton home;
    /**
     * The one dialog id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DATE_DIALOG_ID = 0;
    /**
     * Set in onClick just before showDialog; it carries the text field that was handed to
     * MyDatePickerListener.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_ewalletquery);
        // initWidgets must run before the date text and listeners are set, since both use the
        // fields it fills.
        initWidgets();
        setCurrentDateToWidgets();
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
        fromIdET = (EditText)findViewById(R.id.id_from);
        toIdET = (EditText)findViewById(R.id.id_to);
        fromDatePicker = (ImageButton)findViewById(R.id.from_datepickerbtn);
        toDatePicker = (ImageButton)findViewById(R.id.to_datepickerbtn);
        summary = (Button)findViewById(R.id.ewallet_summary);
        home = (ImageButton)findViewById(R.id.home);
    }

    private void setCurrentDateToWidgets(){
        // Uses the device locale. Both fields get the same text, so the default range covers only
        // today.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date date = new Date();
        fromIdET.setText(dateFormat.format(date));
        toIdET.setText(dateFormat.format(date));
    }

    private void setListenersToWidgets(){
        fromDatePicker.setOnClickListener(this);
        toDatePicker.setOnClickListener(this);
        summary.setOnClickListener(this);
        home.setOnClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog opens on today's date from Calendar, not on the date already in the field.
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        final Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        switch(id){
            case DATE_DIALOG_ID:
                // mDateSetListener is read at this moment, so it must already be set. Any other id
                // returns null and no dialog is built.
                return new DatePickerDialog(this, mDateSetListener, y, m, d);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including date and home clicks. Their text is later
        // sent exactly as shown, without checks.
        String fromDate = fromIdET.getText().toString();
        String toDate = toIdET.getText().toString();
        SessionManager sManager = new SessionManager(this);
        switch (v.getId()){
            case R.id.from_datepickerbtn:
                // Assigned before showDialog because onCreateDialog passes this field to the new
                // DatePickerDialog.
                mDateSetListener = new MyDatePickerListener(fromIdET);
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.to_datepickerbtn:
                mDateSetListener = new MyDatePickerListener(toIdET);
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.ewallet_summary:
                try{
                    JSONObject request = new JSONObject();
                    request.put("FID", sManager.getUserId());
                    request.put("PWD", sManager.getPassword());
                    request.put("FROMDATE", fromDate);
                    request.put("TODATE", toDate);
                    // FROMDATE and TODATE carry the field text: the dd/MM/yyyy default, a picked
                    // date, or whatever the user typed.
                    callArrayResultWebservice(request, "Ewallet");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.home:
                sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
        }
    }

    private void callArrayResultWebservice(JSONObject rootObj, String serviceName){
        // Offline, only the NoInternet toast appears and no report screen opens.
        if(ConnectionDetector.isConnected(this)){
            new ArrayResultPostService(
                    SummaryEwalletQuery.this,
                    serviceName,
                    SummaryEwalletQuery.this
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
            // empty list is still opened.
            JSONArray outputArray = new JSONArray(jsonArray.toString());

            for(int i=0; i< outputArray.length(); i++){
                JSONObject jsObj = outputArray.getJSONObject(i);
                // An element without the key throws JSONException, so the list is skipped, the
                // toast shows, and entries already added are discarded.
                results.add(jsObj.getString(EWARPTRESULT_KEY));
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
        intent.putStringArrayListExtra("result", results);
        startActivity(intent);
    }
}
