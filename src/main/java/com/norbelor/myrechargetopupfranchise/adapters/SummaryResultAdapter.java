/*
 * Binds each string of a summary list to its own row, with the item's position doubling as its id.
 * A row layout is inflated, given its background and tagged with a ViewHolder for its TextView
 * only when no recycled row is passed in; later calls reuse that holder.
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

public class SummaryResultAdapter extends BaseAdapter {

    ArrayList<String> summaryResultList;
    Context context;

    public SummaryResultAdapter(Context context, ArrayList<String> summaryResultList) {


        this.summaryResultList = summaryResultList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list reference, so items added to it later are counted on
        // the next call.
        return summaryResultList.size();
    }

    @Override
    public Object getItem(int i) {
        return summaryResultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView summaryResultItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_summaryresultfields, null);

            holder.summaryResultItem = (TextView) convertView.findViewById(R.id.summary_result_item);
            convertView.setBackgroundResource(R.drawable.msg_out_photo_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is set outside the branch, so recycled rows get the string for their new
        // position.
        holder.summaryResultItem.setText(summaryResultList.get(position));
        return convertView;
    }
}
