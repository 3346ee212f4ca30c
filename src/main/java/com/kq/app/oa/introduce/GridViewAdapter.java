/*
 * Shows a list of GtsData entries as grid cells, each cell holding the entry's name. Inflated
 * cells are reused through a Holder stored in the view's tag, and each bound cell is given the
 * grid's current height.
 */
package com.kq.app.oa.introduce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.kq.app.oa.entity.GtsData;
import com.kq.app.sqmap.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{
    private final List<GtsData> mGtsDataList;
    private Context context;
    private static int ROW_NUMBER = 3;
    private GridView mGv;

    public GridViewAdapter(Context context,GridView gv, List<GtsData> mGtsDataList) {
        this.context = context;
        this.mGv = gv;
        this.mGtsDataList = mGtsDataList;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the grid shows nothing.
        if(mGtsDataList!=null){
            return mGtsDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mGtsDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh cell is inflated and its TextView looked up once; a recycled cell gets its
        // Holder back from the tag.
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.gts_gv_item,null);
            holder.gtsNameTv=(TextView)convertView.findViewById(R.id.gtsNameTv);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }
        holder.gtsNameTv.setText(mGtsDataList.get(position).getName());
        // each item takes the full height of the grid
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mGv.getHeight() );
        convertView.setLayoutParams(param);
        return convertView;
    }

    class Holder{
        TextView gtsNameTv;

    }
}
