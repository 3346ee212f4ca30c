/*
 * Renders one row of the message list for each RmlyBean in the CommonAdapter data, writing the
 * prefixed title into the question view. MessageFrag builds it over its dataList.
 */
package com.kq.app.oa.message;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.RmlyBean;
import com.kq.app.sqmap.R;

import java.util.List;

public class MessageAdapter extends CommonAdapter<RmlyBean> {
    public MessageAdapter(Context context, List<RmlyBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        RmlyBean bean=mDatas.get(position);
        TextView problemTv=  holder.getView(R.id.problemTv);
        TextView answerTv=  holder.getView(R.id.answerTv);
        TextView timeTv=  holder.getView(R.id.timeTv);
        problemTv.setText("问题："+bean.getM_title());
    }
}
