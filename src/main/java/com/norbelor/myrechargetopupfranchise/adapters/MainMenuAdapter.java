/*
 * Supplies the cells of a menu grid from two parallel lists, one of drawable resource ids and one
 * of labels, matched by position. getView inflates the cell layout only when no recycled view is
 * offered, and caches the cell's icon and text views in a ViewHolder stored as the view's tag.
 */
package com.norbelor.myrechargetopupfranchise.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.R;

import java.util.ArrayList;

public class MainMenuAdapter extends BaseAdapter {

    private Context context;
    ArrayList<Integer> gridIconsList;
    ArrayList<String> gridTextList;

    public MainMenuAdapter(Context context ,ArrayList<Integer> gridIconsList,ArrayList<String> gridTextList) {
        this.context = context;
        this.gridIconsList = gridIconsList;
        this.gridTextList = gridTextList;
    }

    @Override
    public int getCount() {
        // The count comes from the icon list alone, so the label list needs at least as many
        // entries or getView throws for the extra positions.
        return gridIconsList.size();
    }

    @Override
    public Object getItem(int i) {
        return gridIconsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v= convertView;
        // A non-null convertView was built by this method earlier, so its tag already holds the
        // ViewHolder.
        if(v==null)
        {
            holder= new ViewHolder();
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.adapter_mainmenu, null);
            holder.gridIcon=(ImageView) v.findViewById(R.id.grid_icon) ;
            holder.gridText=(TextView) v.findViewById(R.id.grid_text);
            v.setTag(holder);
        }
        else
        {
            holder=(ViewHolder) v.getTag();
        }
        holder.gridIcon.setImageResource(gridIconsList.get(position));
        holder.gridText.setText(gridTextList.get(position));



        return v;
    }

    private class ViewHolder
    {
        ImageView gridIcon;
        TextView gridText;

    }
}
