/*
 * Adapter that shows each Zdgk's pfwh, xmmc and pzrq in a row. A tap on the row's detail area
 * opens a ZdgkInformationFrag for that item.
 */
package com.kq.app.oa.zdgk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.Zdgk;
import com.kq.app.oa.home.HomeActivity;
import com.kq.app.sqmap.R;

import java.util.List;

public class ZdgkAdapter extends CommonAdapter<Zdgk> {
    public ZdgkAdapter(Context context, List<Zdgk> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        // final so the click listener below captures this row's own item.
        final Zdgk zdgk = mDatas.get(position);
        TextView pfwhTv = (TextView) holder.getView(R.id.pfwhTv);
        TextView xmmcTv = (TextView) holder.getView(R.id.xmmcTv);
        TextView pzrqTv = (TextView) holder.getView(R.id.pzrqTv);
        LinearLayout detailLL = (LinearLayout) holder.getView(R.id.detailLL);
        pfwhTv.setText(zdgk.getPfwh());
        xmmcTv.setText(zdgk.getXmmc());
        pzrqTv.setText(zdgk.getPzrq());
        // The listener is replaced on each bind, so a recycled row opens the item it currently
        // shows.
        detailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).start(ZdgkInformationFrag.newInstance(zdgk));
            }
        });
    }
}
