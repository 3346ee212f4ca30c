/*
 * Shows each string in the adapter's list, such as a picked image path from ReportFrag, as the
 * text of the pathTv view in one row of the list.
 */
package com.kq.app.oa.report;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.sqmap.R;

import java.util.List;

public class PhotoItemAdapter extends CommonAdapter<String> {
    public PhotoItemAdapter(Context context, List<String> list, int layoutId) {
        super(context, list,layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        String path=mDatas.get(position);
        TextView pathTv=(TextView)holder.getView(R.id.pathTv);
        pathTv.setText(path);
    }
}
