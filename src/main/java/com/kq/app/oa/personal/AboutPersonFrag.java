/*
 * Shows an about page with a fixed version text and three buttons. The yjfk button opens a bottom
 * dialog. Its submit button requires non-blank text and a signed-in user, then passes the text and
 * token to the presenter's fkSave. The presenter's result returns through Success or Failed, and
 * both show it as a short toast. The jcgx button pushes JcgxFrag, and the kfdh button has no
 * action.
 */
package com.kq.app.oa.personal;

import android.app.Dialog;
import android.os.Bundle;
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

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.sqmap.R;

public class AboutPersonFrag extends MVPFragment<PersonContract.Presenter> implements PersonContract.View, ILazyInitFragment {
    @BindView(R.id.yjfkImBtn)
    ImageButton yjfkImBtn;
    @BindView(R.id.jcgxImBtn)
    ImageButton jcgxImBtn;
    @BindView(R.id.kfdhImBtn)
    ImageButton kfdhImBtn;
    @BindView(R.id.bbTv)
    TextView bbTv;
    /**
     * A new dialog replaces this on each showDialog call. The submit listener dismisses whichever
     * dialog is current.
     */
    private Dialog bottomDialog;
    /**
     * Keeps the dialog's button and text field so the click listener can read the typed text.
     */
    private ViewHolder holder;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_person_frag, null, false);
    }

    @Override
    public PersonContract.Presenter initPresenter() {
        return new PersonPresnter(mActivity, new PersonLoader(mActivity));
    }

    @Override
    protected void onInitData() {
        bbTv.setText("1.0.0(测试版)");
    }

    @Override
    public void Success(String message) {
        showShort(message);
    }

    @Override
    public void Failed(String message) {
        showShort(message);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("关于我们");
        setSubmitBtnVisibility(false);
    }

    @OnClick({R.id.yjfkImBtn, R.id.jcgxImBtn,R.id.kfdhImBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yjfkImBtn://意见反馈
                showDialog();
                break;
            case R.id.jcgxImBtn://检测更新
                start(JcgxFrag.newInstance());
                break;
            // This branch does nothing.
            case R.id.kfdhImBtn://客服电话
                break;
        }
    }

    private void showDialog() {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.opinion_dialog, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Full screen width and half the height. For example, on a 1080×1920 px display the sheet
        // is 1080×960.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        contentView.setLayoutParams(layoutParams);
        // Bottom gravity anchors the sheet to the lower edge of the screen.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        bottomDialog.setCanceledOnTouchOutside(true);
        holder = new ViewHolder();
        holder.submitBtn = contentView.findViewById(R.id.submitBtn);
        holder.opinionEt = contentView.findViewById(R.id.opinionEt);
        holder.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = holder.opinionEt.getText().toString().trim();
                // Empty or whitespace-only text is refused with a toast, and the dialog stays
                // open.
                if (content.length() == 0) {
                    showShort("请填写意见");
                    return;
                }
                // Without a user no request is made and the dialog stays open, so the typed text
                // is kept.
                if (appData.appUser == null) {
                    showShort("请先登录！");
                } else {
                    // The dialog closes as soon as the request starts, not when the result
                    // arrives. The result appears later through Success or Failed.
                    mPresenter.fkSave(content, appData.appUser.getToken());
                    bottomDialog.dismiss();
                }

            }
        });
    }

    class ViewHolder {
        private Button submitBtn;
        private EditText opinionEt;
    }

    public static AboutPersonFrag newInstance() {
        return new AboutPersonFrag();
    }
}
