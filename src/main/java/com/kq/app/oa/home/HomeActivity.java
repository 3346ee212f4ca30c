/*
 * Main screen: it inflates home_activity, hides the title bar and loads a new MenuFrag as the root
 * fragment in the homeFragment container; onInitData loads nothing.
 */
package com.kq.app.oa.home;

import android.os.Bundle;

import com.kq.app.common.base.CommonActivity;
import com.kq.app.oa.menu.MenuFrag;
import com.kq.app.sqmap.R;

/**
 * 主页
 */
public class HomeActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        /*初始化界面参数*/
        setTitleBarVisibility(false);
        /*加载 Fragment*/
        loadRootFragment(R.id.homeFragment, MenuFrag.newInstance());
    }

    @Override
    protected void onBindView() {
        super.onBindView();
    }

    @Override
    protected void onInitData() {
    }
}
