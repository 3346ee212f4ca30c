/*
 * Settings screen that shows the settings block only when appData holds a logged-in user, and
 * otherwise shows a login button. Both the login button and the gesture-password button start
 * activities with request code 1, and any result for that code re-runs onInitData, so the layout
 * follows the login state appData has on return. The password button pushes ModifyPwdFrag through
 * start.
 */
package com.kq.app.oa.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.kq.app.common.base.ILazyInitFragment;
import com.kq.app.common.mvp.MVPFragment;
import com.kq.app.oa.entity.AppUser;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.sqmap.R;

public class PersonSettingFrag extends MVPFragment<PersonContract.Presenter> implements PersonContract.View, ILazyInitFragment {

    @BindView(R.id.spImBtn)
    ImageButton spImBtn;
    @BindView(R.id.xgssImBtn)
    ImageButton xgssImBtn;
    @BindView(R.id.xgmmImBtn)
    ImageButton xgmmImBtn;
    @BindView(R.id.ll_setting_hand)
    LinearLayout ll_setting_hand;
    @BindView(R.id.view)
    LinearLayout view;
    @BindView(R.id.settingLL)
    LinearLayout settingLL;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    /**
     * Refreshed from appData in onResume, but the visibility logic reads appData.appUser directly.
     */
    private AppUser appUser;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, so the returned view is not attached
        // here.
        return inflater.inflate(R.layout.person_setting_frag, null, false);
    }

    @Override
    public PersonContract.Presenter initPresenter() {
        return new PersonPresnter(mActivity, new PersonLoader(mActivity));
    }

    @Override
    public void onResume() {
        super.onResume();
        appUser = appData.appUser;
    }

    @Override
    protected void onInitData() {
        // Both branches set both views, so repeated calls after a login or logout leave exactly
        // one of settingLL and loginBtn visible.
        if (appData.appUser != null) {
            settingLL.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
        } else {
            settingLL.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    @OnClick({R.id.xgmmImBtn, R.id.spImBtn, R.id.xgssImBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xgmmImBtn:
                start(ModifyPwdFrag.newInstance());
                break;
            case R.id.spImBtn:
                break;
            case R.id.xgssImBtn:
                Intent intent = new Intent(mActivity, ClosePatternPswActivity.class);
                // The flag value 2 is passed unchanged for ClosePatternPswActivity to read.
                intent.putExtra("gestureFlg", 2);
                startActivityForResult(intent, 1);
                break;

        }
    }


    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("设置");
        setSubmitBtnVisibility(false);
    }

    public static PersonSettingFrag newInstance() {
        return new PersonSettingFrag();
    }


    @Override
    public void Success(String data) {

    }

    @Override
    public void Failed(String msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so returning from either activity, even after a cancel,
        // re-evaluates the layout from the current appData.
        if (requestCode == 1) {
            onInitData();
        }
    }
}
