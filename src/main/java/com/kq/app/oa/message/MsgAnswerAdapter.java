/*
 * Fills each list row from one LyhfBean: the title after a "留言：" label, the content after a "详情："
 * label, and the submit date as is. The CommonAdapter base supplies mDatas and a holder for the
 * layout id given to the constructor.
 */
package com.kq.app.oa.message;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.sqmap.R;

import java.util.List;

public class MsgAnswerAdapter extends CommonAdapter<LyhfBean> {

    public MsgAnswerAdapter(Context context, List<LyhfBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindView(int position, final ViewHolder holder) {

        LyhfBean data = mDatas.get(position);
        TextView problemTv = (TextView) holder.getView(R.id.problemTv);
        TextView answerTv = (TextView) holder.getView(R.id.answerTv);
        TextView timeTv = (TextView) holder.getView(R.id.timeTv);
        // A null title or content prints as the text "null" after the label, because string
        // concatenation converts null that way.
        problemTv.setText("留言："+data.getM_title());
        answerTv.setText("详情："+data.getM_content());
        timeTv.setText(data.getSubmitdate());
    }

}
