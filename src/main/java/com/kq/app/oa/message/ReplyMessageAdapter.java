/*
 * Turns each LyhfBean into one list row that shows its title after a fixed prefix, its content and
 * its submit date.
 */
package com.kq.app.oa.message;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.sqmap.R;

import java.util.List;

public class ReplyMessageAdapter extends CommonAdapter<LyhfBean> {
    public ReplyMessageAdapter(Context context, List<LyhfBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        LyhfBean bean = mDatas.get(position);
        // The three TextViews are looked up by id within the row layout that MsgAnswerFrag passes
        // to the constructor.
        TextView problemTv=holder.getView(R.id.problemTv);
        TextView answerTv=holder.getView(R.id.answerTv);
        TextView timeTv=holder.getView(R.id.timeTv);
        problemTv.setText("问题："+bean.getM_title());
        answerTv.setText(bean.getM_content());
        timeTv.setText(bean.getSubmitdate());
    }
}
