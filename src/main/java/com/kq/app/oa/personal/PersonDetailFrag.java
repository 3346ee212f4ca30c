/*
 * Shows the logged-in user's nickname, with views bound through ButterKnife annotations. zxBtn
 * logs out by clearing appData.appUser, refreshing any PersonalFrag tab found one level down, and
 * then closing the page.
 */
package com.kq.app.oa.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.sqmap.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人信息：登录用户的昵称，注销（退出登录）
 */
public class PersonDetailFrag extends CommonFragment {

    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.nameIv)
    CircleImageView nameIv;
    @BindView(R.id.zxBtn)
    Button zxBtn;

    public static PersonDetailFrag newInstance() {
        return new PersonDetailFrag();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.person_detail_frag, null, false);
    }

    @Override
    protected void onTitleBarInitialized() {
        setCenterTitle("个人信息");
        setSubmitBtnVisibility(false);
    }

    @Override
    protected void onBindView(View view) {
        // With no logged-in user, the name view keeps whatever text it already had.
        if (appData.appUser != null) {
            nameTv.setText(appData.appUser.getRuser().getNickname());
        }
        zxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is cleared before the refresh so PersonalFrag sees the logged-out
                // state.
                appData.appUser = null;
                // 返回的"我的"页随之显示 登入/注册
                for (Fragment page : getFragmentManager().getFragments()) {
                    // Each top-level fragment's child fragments are searched too, since
                    // PersonalFrag sits as a tab inside a parent page such as MenuFrag. This
                    // page's own arguments are handed to onRefresh.
                    for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                        if (tab instanceof PersonalFrag) {
                            ((PersonalFrag) tab).onRefresh(getArguments());
                        }
                    }
                }
                pop();
            }
        });
    }
}
