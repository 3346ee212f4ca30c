/*
 * Fills each row of the question list with one ProblemBean's question and answer text, finding the
 * two TextViews through the holder that CommonAdapter supplies.
 */
package com.kq.app.oa.solving;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.ProblemBean;
import com.kq.app.sqmap.R;

import java.util.List;

public class ProblemItemAdapter extends CommonAdapter<ProblemBean> {
    public ProblemItemAdapter(Context context, List<ProblemBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        // position indexes the shared mDatas list, so that list must hold at least position + 1
        // items when a row is bound.
        ProblemBean problemBean=mDatas.get(position);
        TextView problemTv=(TextView)holder.getView(R.id.problemTv);
        TextView answerTv=(TextView)holder.getView(R.id.answerTv);
        problemTv.setText(problemBean.getQues());
        answerTv.setText(problemBean.getAnsw());

    }
}
