/*
 * Shows one answered message (problem, details, time and answer) from the MessageBean given to
 * newInstance, and offers two buttons. The satisfied button opens a dialog built from
 * answer_dialog; the other opens a half-height bottom dialog. Submitting that bottom dialog only
 * reveals the satisfied button and relabels the other button; no request is made.
 * MsgAnswerDetailsFrag_ViewBinding binds the views and routes both button clicks to onClick.
 */
package com.kq.app.oa.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.oa.entity.MessageBean;
import com.kq.app.sqmap.R;

public class MsgAnswerDetailsFrag extends CommonFragment {


    @BindView(R.id.problemTv)TextView problemTv;
    @BindView(R.id.detailsTv)TextView detailsTv;
    @BindView(R.id.timeTv)TextView timeTv;
    @BindView(R.id.answerTv)TextView answerTv;

    @BindView(R.id.satisfiedBtn)Button satisfiedBtn;
    @BindView(R.id.problemBtn)Button problemBtn;
    private ViewHolder holder;
    private Dialog bottomDialog;
    private AlertDialog.Builder builder;

    private MessageBean msgBean;

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout_ attributes have no parent to apply to at
        // inflation.
        return inflater.inflate(R.layout.fragment_msganswer_details, null, false);
    }

    @Override
    protected void onInitData() {
        // msgBean is set only through newInstance and is held in a plain field. It is null when
        // the system recreates the fragment, and then the texts stay empty.
        if (msgBean == null) {
            return;
        }
        problemTv.setText("留言:"+msgBean.getProblem());
        detailsTv.setText("详情:"+msgBean.getDetails());
        timeTv.setText(msgBean.getTime());
        answerTv.setText("回复:"+msgBean.getAnswer());
    }

    @Override
    protected void onBindView(View contentView) {
        // The submit button that the base class provides is hidden on this screen.
        setCenterTitle("留言回复");
        setSubmitBtnVisibility(false);
    }

    @OnClick({R.id.satisfiedBtn,R.id.problemBtn})
    public void onClick(View view){
        // Only the two bound button ids reach here; any other id falls through and does nothing.
        switch (view.getId()){
            case R.id.problemBtn:
                showDialog();
                break;
            case R.id.satisfiedBtn://满意
                showSatisfiedDialog();
                break;
        }
    }



    private void showSatisfiedDialog() {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v= inflater.inflate(R.layout.answer_dialog, null);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Each click creates a new builder and dialog around a freshly inflated answer_dialog
        // view.
        builder = new AlertDialog.Builder(mActivity);
        builder.setView(v);

        builder.create().show();
    }
    private void showDialog() {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.msg_dialog, null);
        bottomDialog.setContentView(contentView);
        // This read has to come after setContentView, because a view inflated with a null parent
        // has no layout params until it is added. For example, on a 1080x1920 screen the panel
        // becomes 1080 by 960 pixels.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels/2;
        contentView.setLayoutParams(layoutParams);
        // Bottom gravity plus the slide animation style make the panel rise from the screen's
        // lower edge.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        // A new holder replaces the previous one each time the dialog opens, so it always refers
        // to the latest dialog's views.
        holder = new ViewHolder();
        holder.cancelBtn = (ImageButton) contentView.findViewById(R.id.cancelBtn);
        holder.submitBtn = (Button) contentView.findViewById(R.id.submitBtn);
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        holder.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit changes only this screen: satisfiedBtn becomes visible (its starting
                // visibility comes from the layout), and problemBtn is relabelled "继续追问".
                satisfiedBtn.setVisibility(View.VISIBLE);
                problemBtn.setText("继续追问");
                bottomDialog.dismiss();
            }
        });
    }
    // 追问弹窗中的控件
    class ViewHolder {
        /**
         * These are assigned in showDialog when the bottom dialog opens and are valid only for
         * that dialog.
         */
        private ImageButton cancelBtn;
        private EditText zwEt;
        private Button submitBtn;
    }

    /**
     * The bean is set on the field directly rather than through a Bundle, so it lives only as long
     * as this instance.
     */
    public static MsgAnswerDetailsFrag newInstance(MessageBean msgBean){
        MsgAnswerDetailsFrag msgFrag = new MsgAnswerDetailsFrag();
        msgFrag.msgBean = msgBean;
        return msgFrag;
    }

}
