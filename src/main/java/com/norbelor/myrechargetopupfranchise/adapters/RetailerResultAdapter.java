/*
 * Shows a list of plain strings, one per row, each in a TextView inside a row layout with a fixed
 * background drawable. Rows are recycled: a fresh row is inflated and its TextView cached in a
 * ViewHolder only when the list view offers no old row.
 */
package com.norbelor.myrechargetopupfranchise.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.R;

import java.util.ArrayList;

public class RetailerResultAdapter extends BaseAdapter {

    ArrayList<String> retailerResultList;
    Context context;

    public RetailerResultAdapter(Context context, ArrayList<String> retailerResultList) {


        this.retailerResultList = retailerResultList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return retailerResultList.size();
    }

    @Override
    public Object getItem(int i) {
        return retailerResultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView retailerResultItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_retailerresultfields, null);

            holder.retailerResultItem = (TextView) convertView.findViewById(R.id.retailer_result_item);
            // The background is set only when the row is first inflated; recycled rows keep it
            // because nothing here changes it later.
            convertView.setBackgroundResource(R.drawable.msg_out_photo_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for both new and recycled rows, so a reused row never shows its previous string.
        holder.retailerResultItem.setText(retailerResultList.get(position));
        return convertView;
    }
}
