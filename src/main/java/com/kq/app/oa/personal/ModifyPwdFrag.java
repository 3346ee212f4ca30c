/*
 * Collects the old password, the new password and its confirmation, checks them locally, and
 * passes them with the logged-in user's token to the presenter's modifyPwd. The presenter is built
 * with its own PersonLoader on the hosting activity. It reports back through Success, which shows
 * the given message and closes the page, or Failed, which only shows the message so the user can
 * try again.
 */
package com.kq.app.oa.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.sqmap.R;

/**
 * 修改密码：原密码、新密码、确认新密码，填写齐全且两次新密码一致后提交，显示服务器的答复
 */
public class ModifyPwdFrag extends MVPFragment<PersonContract.Presenter> implements PersonContract.View {

    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText confirmPwdEt;

    public static ModifyPwdFrag newInstance() {
        return new ModifyPwdFrag();
    }

    @Override
    public PersonContract.Presenter initPresenter() {
        return new PersonPresnter(mActivity, new PersonLoader(mActivity));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.modify_pwd_frag, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("修改密码");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onBindView(View view) {
        oldPwdEt = view.findViewById(R.id.oldPwdEt);
        newPwdEt = view.findViewById(R.id.newPwdEt);
        confirmPwdEt = view.findViewById(R.id.confirmPwdEt);
        view.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Fields are trimmed first, so spaces-only input counts as empty and outer spaces are never
     * sent. Checks run in form order and stop at the first failure. For example, old filled, new
     * "abc" and confirm "abd" pass the empty checks and stop at the mismatch.
     */
    private void save() {
        String oldPwd = oldPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String confirmPwd = confirmPwdEt.getText().toString().trim();
        if (oldPwd.length() == 0) {
            showShort("请输入原密码！");
            return;
        }
        if (newPwd.length() == 0) {
            showShort("请输入新密码！");
            return;
        }
        if (confirmPwd.length() == 0) {
            showShort("请输入密码确认！");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            showShort("输入的密码不一致！");
            return;
        }
        // New and confirm are both sent although they are equal by now. The result comes back
        // through Success or Failed rather than as a return value.
        mPresenter.modifyPwd(oldPwd, newPwd, confirmPwd, appData.appUser.getToken());
    }

    @Override
    public void Success(String msg) {
        showShort(msg);
        pop();
    }

    @Override
    public void Failed(String msg) {
        showShort(msg);
    }
}
