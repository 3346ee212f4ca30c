/*
 * Top-level "me" tab. Each time it resumes or is refreshed, it reads appData.appUser and sets the
 * header text and its click action: LoginActivity when nobody is logged in, PersonDetailFrag
 * otherwise. The three image buttons open the message answers, settings and about screens. Every
 * screen push goes through the parent fragment's start, so this fragment expects a CommonFragment
 * parent.
 */
package com.kq.app.oa.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.oa.entity.AppUser;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.oa.message.MsgAnswerFrag;
import com.kq.app.sqmap.R;

public class PersonalFrag extends CommonFragment {

    @BindView(R.id.userNameTv)
    TextView userNameTv;
    @BindView(R.id.userLL)
    LinearLayout userLL;
    @BindView(R.id.lyImBtn)
    ImageButton lyImBtn;
    @BindView(R.id.szImBtn)
    ImageButton szImBtn;
    @BindView(R.id.gyImBtn)
    ImageButton gyImBtn;
    /**
     * Snapshot of appData.appUser taken in onResume and onRefresh; it is not kept in sync between
     * those calls.
     */
    private AppUser appUser;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, null, false);
    }

    public static PersonalFrag newInstance() {
        return new PersonalFrag();
    }

    @Override
    public void onResume() {
        super.onResume();
        appUser = appData.appUser;
        // Both branches replace the userLL listener, so the header never keeps the action from the
        // previous login state.
        if (appUser == null) {
            userNameTv.setText("登入/注册");
            userLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 4);
                }
            });
        } else {
            // Requires getRuser() to be non-null; for the nickname "abc", the text becomes "abc"
            // followed by the welcome suffix.
            userNameTv.setText(appUser.getRuser().getNickname() + "欢迎您！");
            // The cast throws ClassCastException if the parent is not a CommonFragment, and
            // getParentFragment returns null when there is no parent fragment.
            userLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommonFragment) getParentFragment()).start(PersonDetailFrag.newInstance());
                }
            });
        }
    }

    @Override
    protected void onBindView(View view) {

    }

    @Override
    protected void onInitData() {

    }


    @OnClick({R.id.lyImBtn, R.id.szImBtn, R.id.gyImBtn})
    public void onClick(View view) {
        // Each case starts its screen on the parent fragment, in the same way the header click
        // does.
        switch (view.getId()) {
            case R.id.lyImBtn:
                ((CommonFragment) getParentFragment()).start(MsgAnswerFrag.newInstance());
                break;
            case R.id.szImBtn:
                ((CommonFragment) getParentFragment()).start(PersonSettingFrag.newInstance());
                break;
            case R.id.gyImBtn:
                ((CommonFragment) getParentFragment()).start(AboutPersonFrag.newInstance());
                break;

        }
    }

    @Override
    protected void onTitleBarInitialized() {
        super.onTitleBarInitialized();
        // super runs first, so these calls override the base title bar settings; this screen hides
        // both the submit button and the navigation.
        setCenterTitle("我的");
        setSubmitBtnVisibility(false);
        setNavigationVisibility(false);
    }

    @Override
    public void onRefresh(Bundle arguments) {
        super.onRefresh(arguments);
        // Same logic as onResume, so onRefresh alone is enough to bring the header up to date.
        appUser = appData.appUser;
        if (appUser == null) {
            userNameTv.setText("登入/注册");
            userLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 4);
                }
            });
        } else {
            userNameTv.setText(appUser.getRuser().getNickname() + "欢迎您！");
            userLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommonFragment) getParentFragment()).start(PersonDetailFrag.newInstance());
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the login launch above; onInitData is empty in this class, so the
        // header text itself is set only by onResume and onRefresh.
        if (requestCode == 4) {
            onInitData();
        }
    }
}
