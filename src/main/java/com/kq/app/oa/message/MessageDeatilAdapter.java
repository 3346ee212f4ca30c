/*
 * Renders one entry of a message thread for each MsgDetail and is used by LyhfDetailFrag. Each row
 * shows the entry's title, with a label that depends on its position. Beside it are the content,
 * replier and submit date of the entry's first reply.
 */
package com.kq.app.oa.message;

import android.content.Context;
import android.widget.TextView;

import com.kq.app.common.base.CommonAdapter;
import com.kq.app.oa.entity.MsgDetail;
import com.kq.app.sqmap.R;

import java.util.List;

public class MessageDeatilAdapter extends CommonAdapter<MsgDetail> {
    public MessageDeatilAdapter(Context context, List<MsgDetail> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        MsgDetail bean=mDatas.get(position);
        TextView problemTv=  holder.getView(R.id.problemTv);
        TextView answerTv=  holder.getView(R.id.answerTv);
        TextView hfrTv=  holder.getView(R.id.hfrTv);
        TextView timeTv=  holder.getView(R.id.timeTv);
        // Row 0 is labelled as the question and every later row as a follow-up, so the list must
        // be in thread order with the original question first.
        if(position==0){
            problemTv.setText("问题："+bean.getM_title());
        }else{
            problemTv.setText("追问："+bean.getM_title());
        }
        // Only the first reply of each entry is shown. Entries without replies clear the reply,
        // replier and time views.
        if(bean.getHfList().size()>0){
            answerTv.setText("回复："+bean.getHfList().get(0).getContent());
            hfrTv.setText("回复人："+bean.getHfList().get(0).getHfr());
            timeTv.setText(bean.getHfList().get(0).getSubmitdate());
        }else{
            answerTv.setText("");
            hfrTv.setText("");
            timeTv.setText("");
        }
    }
}
