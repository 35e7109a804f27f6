/*
 * Renders WalletBlockRechAmtData records as list rows, each showing seven labelled fields:
 * reference number, date, retailer id, name, amount, status and remarks. getView fetches the
 * record for the position through getItem. When no row is recycled, it inflates the row and caches
 * the seven TextViews in a ViewHolder. It then fills every field with a label prefix.
 */
package com.norbelor.myrechargetopupfranchise.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.R;
import com.norbelor.myrechargetopupfranchise.data.WalletBlockRechAmtData;

import java.util.ArrayList;

public class WalletBlockRechAmtAdapter extends BaseAdapter {

    Context context;
    ArrayList<WalletBlockRechAmtData> blockRechAmtDatalist;

    public WalletBlockRechAmtAdapter(Context context, ArrayList<WalletBlockRechAmtData> blockRechAmtDatalist) {

        this.context = context;
        this.blockRechAmtDatalist = blockRechAmtDatalist;
    }

    @Override
    public int getCount() {
        return blockRechAmtDatalist.size();
    }

    @Override
    public Object getItem(int i) {
        return blockRechAmtDatalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        /**
         * One view per record field, looked up once per inflated row, so recycled rows skip the
         * findViewById calls.
         */
        TextView refNO, date, retailerId, name, amt, status, remarks;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns Object, so the cast is needed; it holds because the list is typed to
        // this class.
        WalletBlockRechAmtData mObject = (WalletBlockRechAmtData) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_walletblockrechamtfields, null);

            holder.refNO = (TextView) convertView.findViewById(R.id.blockrechamt_refno);
            holder.date = (TextView) convertView.findViewById(R.id.blockrechamt_date);
            holder.retailerId = (TextView) convertView.findViewById(R.id.blockrechamt_retailerid);
            holder.name = (TextView) convertView.findViewById(R.id.blockrechamt_name);
            holder.amt = (TextView) convertView.findViewById(R.id.blockrechamt_amt);
            holder.status = (TextView) convertView.findViewById(R.id.blockrechamt_status);
            holder.remarks = (TextView) convertView.findViewById(R.id.blockrechamt_remarks);

            // The background is applied once per inflated row; recycled rows keep it.
            convertView.setBackgroundResource(R.drawable.msg_out_photo_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // String concatenation turns a null field into the text "null", so a record with no
        // remarks set shows "Remarks : null".
        holder.refNO.setText("Refno : " + mObject.getREFNO());
        holder.date.setText("Date : " + mObject.getDATE());
        holder.retailerId.setText("RetailerId : " + mObject.getRETAILERID());
        holder.name.setText("Name : " + mObject.getNAME());
        holder.amt.setText("Amount : " + mObject.getAMOUNT());
        holder.status.setText("Status : " + mObject.getSTATUS());
        holder.remarks.setText("Remarks : " + mObject.getREMARKS());

        return convertView;
    }

}
