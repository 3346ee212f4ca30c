/*
 * Runs the message box screen: on first load it asks the presenter for messages and shows them in
 * messageLv through MessageAdapter. Success replaces the contents of dataList, and tapping a row
 * requests that message's details, which getMsgDetail opens in MsgDetailFrag. The radio group acts
 * as two navigation buttons that open LeaveMsgFrag or MsgAnswerFrag. Tapping the search field's
 * right-hand icon repeats the query with the typed text. New screens are pushed through the parent
 * fragment, so this fragment must be hosted inside a CommonFragment.
 */
package com.kq.app.oa.message;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.oa.entity.MsgDetail;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RmlyBean;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

public class MessageFrag extends MVPFragment<MessageContract.Presenter> implements MessageContract.View, ILazyInitFragment {
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.messageRg)
    RadioGroup messageRg;
    @BindView(R.id.messageLv)
    ListView messageLv;
    @BindView(R.id.msgAnswerRb)
    RadioButton msgAnswerRb;
    @BindView(R.id.leaveMsgRb)
    RadioButton leaveMsgRb;
    private MessageAdapter messageAdapter;
    /**
     * Shared with messageAdapter and read by the item click handler. It is only refilled in place,
     * never replaced, so both keep seeing the same list.
     */
    List<RmlyBean> dataList = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null, false);
    }

    @Override
    public MessageContract.Presenter initPresenter() {
        return new MessagePresnter(mActivity, new MessageLoader(mActivity));
    }

    @Override
    protected void onInitData() {
        // The first load sends an empty search string; the search icon later sends the trimmed
        // typed text.
        mPresenter.getData("");
    }

    @Override
    protected void onBindView(View view) {
        messageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.leaveMsgRb://我要留言
                        // The tapped button is set back to unchecked before the new screen opens.
                        // LeaveMsgFrag gets "0" as its pid.
                        leaveMsgRb.setChecked(false);
                        ((CommonFragment) getParentFragment()).start(LeaveMsgFrag.newInstance("0"));
                        break;
                    case R.id.msgAnswerRb://留言答疑
                        msgAnswerRb.setChecked(false);
                        ((CommonFragment) getParentFragment()).start(MsgAnswerFrag.newInstance());
                        break;
                    default:
                        break;
                }
            }
        });
        messageAdapter = new MessageAdapter(mActivity, dataList, R.layout.message_item_frag);
        messageLv.setAdapter(messageAdapter);
        messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index dataList, which holds exactly the rows the adapter shows.
                mPresenter.getDetail(dataList.get(position).getId());
            }
        });
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, the one acting as
                // the search button.
                Drawable drawable = searchEt.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The touch counts when it ends inside the drawable's width measured in from the
                // right padding. With a width of 600, right padding of 20 and a 48-wide icon, any
                // x above 532 starts a search.
                if (event.getX() > searchEt.getWidth()
                        - searchEt.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    mPresenter.getData(searchEt.getText().toString().trim());
                }
                // Returning false leaves the touch to the EditText, so focus and cursor handling
                // still work, including after a search.
                return false;
            }
        });
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("咨询留言箱");
        setSubmitBtnVisibility(false);
        setNavigationVisibility(false);
    }

    public static MessageFrag newInstance() {
        return new MessageFrag();
    }

    @Override
    public void Success(List<RmlyBean> rmlyBeanList) {
        dataList.clear();
        dataList.addAll(rmlyBeanList);
        // The adapter is notified after the contents change, since it draws from this same list.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void Failed(String str) {

    }

    @Override
    public void SuccessReply(List<LyhfBean> lyhfBeanList) {

    }

    /**
     * Opens the detail screen with the received entries; the false flag is passed through to
     * MsgDetailFrag as given.
     */
    @Override
    public void getMsgDetail(List<MsgDetail> msgDetails) {
        ((CommonFragment) getParentFragment()).start(MsgDetailFrag.newInstance(msgDetails, false));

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
