/*
 * Shows the signed-in user's replies to their messages, with a search box, and shows a login
 * button to guests instead. onInitData chooses between the reply list and the login button based
 * on appData.appUser. The presenter answers through the MessageContract.View callbacks, and only
 * SuccessReply and getMsgDetail act on them here. SuccessReply refills dataList, the same list
 * object the adapter was built with in onBindView, so the adapter shows the new rows after
 * notifyDataSetChanged. Tapping a row asks the presenter for its detail, and getMsgDetail then
 * pushes MsgDetailFrag.
 */
package com.kq.app.oa.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.oa.entity.MsgDetail;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RmlyBean;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.sqmap.R;

import java.util.ArrayList;
import java.util.List;

public class MsgAnswerFrag extends MVPFragment<MessageContract.Presenter> implements MessageContract.View, ILazyInitFragment {

    @BindView(R.id.messageLv)
    ListView messageLv;
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.lyhfLL)
    LinearLayout lyhfLL;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    private ReplyMessageAdapter replyMessageAdapter;
    /**
     * Shared with replyMessageAdapter, so it must be changed in place and never reassigned, or the
     * adapter keeps showing the old list.
     */
    List<LyhfBean> dataList = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_answer, null, false);
    }

    @Override
    public MessageContract.Presenter initPresenter() {
        return new MessagePresnter(mActivity, new MessageLoader(mActivity));
    }

    @Override
    protected void onInitData() {
        // When a user is signed in, replies are fetched with an empty search term and the list is
        // shown. Otherwise the list is hidden and the button leads to LoginActivity.
        if (appData.appUser != null) {
            mPresenter.getReplyData("", appData.appUser.getToken());
            lyhfLL.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
        } else {
            lyhfLL.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    // Request code 5 is matched in onActivityResult, which reruns onInitData so
                    // that a login swaps the button for the list.
                    startActivityForResult(intent, 5);
                }
            });
        }


    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("留言回复");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onBindView(View view) {
        replyMessageAdapter = new ReplyMessageAdapter(mActivity, dataList, R.layout.message_item_frag);
        messageLv.setAdapter(replyMessageAdapter);
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Index 2 of getCompoundDrawables is the right-hand drawable. Without one there is
                // no search icon to hit, so the touch is ignored.
                Drawable drawable = searchEt.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;

                if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Touch released over the right-hand search icon
                if (motionEvent.getX() > searchEt.getWidth()
                        - searchEt.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // Example: with width 600, right padding 20 and a 48 px icon, a release at x
                    // greater than 532 counts as a tap on the icon. The trimmed text is then sent
                    // as the search term.
                    mPresenter.getReplyData(searchEt.getText().toString().trim(), appData.appUser.getToken());
                }
                // Returning false leaves the event to the EditText's own handling, so focus and
                // cursor placement still happen.
                return false;
            }
        });
        messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes dataList directly, and this matches the rows because the
                // adapter shares that list.
                mPresenter.getDetail(dataList.get(i).getId());
            }
        });
    }

    /**
     * Success, Failed and the Jd, Qy and submit callbacks are not used by this screen and do
     * nothing here.
     */
    @Override
    public void Success(List<RmlyBean> list) {

    }

    @Override
    public void Failed(String message) {

    }

    @Override
    public void SuccessReply(List<LyhfBean> list) {
        // Clearing and then adding replaces the contents but keeps the list instance the adapter
        // holds.
        dataList.clear();
        dataList.addAll(list);
        replyMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMsgDetail(List<MsgDetail> list) {
        // Passing true makes MsgDetailFrag show its append button in the title bar.
        start(MsgDetailFrag.newInstance(list,true));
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

    public static MsgAnswerFrag newInstance() {
        return new MsgAnswerFrag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code triggers a reload.
        if (requestCode == 5) {
            onInitData();
        }
    }
}
