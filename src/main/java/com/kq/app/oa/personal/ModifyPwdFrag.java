package com.kq.app.oa.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.sqmap.R;

/**
 * 修改密码：原密码、新密码、确认新密码，由服务器校验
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
                mPresenter.modifyPwd(oldPwdEt.getText().toString(), newPwdEt.getText().toString(),
                        confirmPwdEt.getText().toString(), appData.appUser.getToken());
            }
        });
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
