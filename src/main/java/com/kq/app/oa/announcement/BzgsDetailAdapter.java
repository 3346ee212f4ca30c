/*
 * Fills each row of the detail list with five text fields from one BzgsDetail, found through the
 * CommonAdapter row holder. Rows read mDatas at bind time, so the owning fragment changes that
 * list in place and then notifies the adapter.
 */
package com.kq.app.oa.announcement;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.BzgsDetail;
import com.kq.app.sqmap.R;

import java.util.List;

public class BzgsDetailAdapter  extends CommonAdapter<BzgsDetail> {
    public BzgsDetailAdapter(Context context, List<BzgsDetail> datas, int adapter) {
        super(context, datas, adapter);
    }

    @Override
    protected void bindView(int i, ViewHolder holder) {
        BzgsDetail bzgsDetail = mDatas.get(i);
        TextView ssqyTv = (TextView) holder.getView(R.id.ssqyTv);
        TextView xqmcTv = (TextView) holder.getView(R.id.xqmcTv);
        TextView kfqyTv = (TextView) holder.getView(R.id.kfqyTv);
        // This view, under id kbzzmxTv, shows the entry's mx value.
        TextView kbzmxTv = (TextView) holder.getView(R.id.kbzzmxTv);
        TextView bzTv = (TextView) holder.getView(R.id.bzTv);

        ssqyTv.setText(bzgsDetail.getSsqy());
        xqmcTv.setText(bzgsDetail.getXqmc());
        kfqyTv.setText(bzgsDetail.getKfqy());
        kbzmxTv.setText(bzgsDetail.getMx());
        bzTv.setText(bzgsDetail.getBz());

    }
}
