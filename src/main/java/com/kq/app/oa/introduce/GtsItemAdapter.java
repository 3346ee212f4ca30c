/*
 * Each list row shows one GtsBean: its name as a title and its GtsList in a nested GridView.
 * Tapping a grid cell opens GtsDetailFrag for that cell's GtsInfo through the hosting
 * HomeActivity.
 */
package com.kq.app.oa.introduce;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.GtsBean;
import com.kq.app.oa.home.HomeActivity;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GtsItemAdapter extends CommonAdapter<GtsBean> {
    private ArrayList<Map<String, Object>> data_list;

    public GtsItemAdapter(Context context, List<GtsBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        // Made final so the click listener below can read it.
        final GtsBean gtsBean = mDatas.get(position);
        TextView col_1=(TextView)holder.getView(R.id.titleTv);
        GridView gv = (GridView) holder.getView(R.id.gtsGv);
        col_1.setText(gtsBean.getName());
        // A new grid adapter and listener are set on every bind, so recycled rows show the current
        // bean.
        gv.setAdapter(new GridViewAdapter(mContext,gv,gtsBean.getGtsList()));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Here position is the tapped grid cell, not the list row. The cast needs the
            // adapter's context to be a HomeActivity.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((HomeActivity)mContext).start(GtsDetailFrag.newInstance(gtsBean.getGtsList().get(position).getGtsInfo()));
            }
        });
    }
}
