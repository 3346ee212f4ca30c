/*
 * Shows a conversation as a list: the MsgDetail entries handed to newInstance are rendered by
 * MessageDeatilAdapter, one row per entry. The fragment makes no presenter requests of its own,
 * and its MessageContract callbacks are all empty.
 */
package com.kq.app.oa.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.oa.entity.MsgDetail;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RmlyBean;
import com.kq.app.sqmap.R;

import java.util.List;

public class LyhfDetailFrag extends MVPFragment<MessageContract.Presenter> implements MessageContract.View, ILazyInitFragment {

    @BindView(R.id.messageLv)
    ListView messageLv;
    /**
     * Set by newInstance before the fragment is shown, and read once when onInitData builds the
     * adapter.
     */
    private List<MsgDetail> msgDetailList;
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_detail, null, false);
    }

    @Override
    public MessageContract.Presenter initPresenter() {
        return new MessagePresnter(mActivity, new MessageLoader(mActivity));
    }

    @Override
    protected void onInitData() {
        // The adapter draws the first entry as the question and the rest as follow-ups.
        MessageDeatilAdapter messageDeatilAdapter = new MessageDeatilAdapter(mActivity, msgDetailList, R.layout.message_detail_frag);
        messageLv.setAdapter(messageDeatilAdapter);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("留言回复");
        setSubmitText("追加");
    }

    @Override
    protected void onSubmit() {
    }

    /**
     * The list is set directly on the new instance rather than stored in the arguments Bundle.
     */
    public static LyhfDetailFrag newInstance(List<MsgDetail> msgDetails) {
        LyhfDetailFrag frag = new LyhfDetailFrag();
        frag.msgDetailList=msgDetails;
        return frag;
    }

    @Override
    public void Success(List<RmlyBean> rmlyBeanList) {

    }

    @Override
    public void Failed(String str) {

    }

    @Override
    public void SuccessReply(List<LyhfBean> lyhfBeanList) {

    }

    @Override
    public void getMsgDetail(List<MsgDetail> msgDetails) {

    }

    @Override
    public void getQySucess(List<Qy> qyList) {

    }

    @Override
    public void getJdSucess(List<Jd> jdList) {

    }

    @Override
    public void submitSucess(String str) {

    }
}
