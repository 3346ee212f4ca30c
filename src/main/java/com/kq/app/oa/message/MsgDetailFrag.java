/*
 * Lists the entries of one message thread and offers a button to add to it. newInstance stores the
 * list and the button flag before the fragment is shown. onInitData later wraps the list in an
 * adapter, and onTitleBarInitialized reads the flag. The button opens LeaveMsgFrag for the
 * thread's pid. The fragment fetches nothing itself, and every MessageContract.View callback is
 * empty.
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

public class MsgDetailFrag extends MVPFragment<MessageContract.Presenter> implements MessageContract.View, ILazyInitFragment {

    @BindView(R.id.messageLv)
    ListView messageLv;
    /**
     * Held exactly as passed to newInstance. It may be null or empty, which onSubmit checks before
     * using it.
     */
    private List<MsgDetail> msgDetailList;
    /**
     * Controls whether the title bar's submit button is shown. MsgAnswerFrag passes true.
     */
    private boolean isVisible;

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
        // The adapter receives whatever msgDetailList holds at this point.
        MessageDeatilAdapter messageDeatilAdapter = new MessageDeatilAdapter(mActivity, msgDetailList, R.layout.message_detail_frag);
        messageLv.setAdapter(messageDeatilAdapter);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("留言回复");
        setSubmitBtnVisibility(isVisible);
        setSubmitText("追加");
    }

    @Override
    protected void onSubmit() {
        // A missing or empty list leaves nothing to append to. The first entry's pid identifies the thread
        // handed to LeaveMsgFrag.
        if (msgDetailList != null && msgDetailList.size()>0){
            start(LeaveMsgFrag.newInstance(msgDetailList.get(0).getPid()));
        }

    }

    @Override
    public void Success(List<RmlyBean> list) {

    }

    @Override
    public void Failed(String message) {

    }

    @Override
    public void SuccessReply(List<LyhfBean> list) {

    }

    @Override
    public void getMsgDetail(List<MsgDetail> list) {

    }

    @Override
    public void getJdSucess(List<Jd> list) {

    }

    @Override
    public void submitSucess(String message) {

    }

    @Override
    public void getQySucess(List<Qy> list) {

    }

    /**
     * Sets both fields directly on the new instance. They are read later in onInitData,
     * onTitleBarInitialized and onSubmit.
     */
    public static MsgDetailFrag newInstance(List<MsgDetail> list,boolean isVisible) {
        MsgDetailFrag frag = new MsgDetailFrag();
        frag.msgDetailList = list;
        frag.isVisible = isVisible;
        return frag;
    }
}
