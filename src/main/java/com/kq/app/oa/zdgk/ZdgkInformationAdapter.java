/*
 * Adapter for ZdgkInformation rows that fills four text views with the item's xxnr, bt, fbdw and
 * fbrq values. A tap on the detail area opens a ZdgkDetailFrag.
 */
package com.kq.app.oa.zdgk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.ZdgkInformation;
import com.kq.app.oa.home.HomeActivity;
import com.kq.app.sqmap.R;

import java.util.List;

public class ZdgkInformationAdapter extends CommonAdapter<ZdgkInformation> {
    public ZdgkInformationAdapter(Context context, List<ZdgkInformation> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        ZdgkInformation information = mDatas.get(position);
        TextView pflxTv = (TextView) holder.getView(R.id.pflxTv);
        TextView btTv = (TextView) holder.getView(R.id.btTv);
        TextView fbdwTv = (TextView) holder.getView(R.id.fbdwTv);
        TextView fbrqTv = (TextView) holder.getView(R.id.fbrqTv);
        LinearLayout detailLL = (LinearLayout) holder.getView(R.id.detailLL);

        // The xxnr value is shown in the view with id pflxTv.
        pflxTv.setText(information.getXxnr());
        btTv.setText(information.getBt());
        fbdwTv.setText(information.getFbdw());
        fbrqTv.setText(information.getFbrq());
        // The listener does not use the row's item, so every row opens an identical detail screen.
        detailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mContext).start(ZdgkDetailFrag.newInstance());
            }
        });
    }
}
