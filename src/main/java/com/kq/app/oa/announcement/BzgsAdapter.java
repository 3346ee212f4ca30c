/*
 * Fills each list row with one Bzgs entry's title and pdate, finding both TextViews through the
 * row holder that CommonAdapter supplies. Rows show whatever mDatas holds at bind time, so the
 * list must be followed by notifyDataSetChanged after every change.
 */
package com.kq.app.oa.announcement;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.sqmap.R;

import java.util.List;

public class BzgsAdapter extends CommonAdapter<Bzgs> {
    public BzgsAdapter(Context context, List<Bzgs> datas, int adapter) {
        super(context, datas, adapter);
    }

    @Override
    protected void bindView(int i, ViewHolder holder) {
        Bzgs bzgs = mDatas.get(i);
        TextView titleTv = (TextView) holder.getView(R.id.titleTv);
        TextView timeTv = (TextView) holder.getView(R.id.timeTv);
        titleTv.setText(bzgs.getTitle());
        timeTv.setText(bzgs.getPdate());
    }
}
