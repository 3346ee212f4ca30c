/*
 * Forwards the fragment's resume and pause to its presenter, and serves the presenter progress,
 * error messages and global data through BaseView.
 */
package com.kq.app.common.mvp;

import android.os.Bundle;

import com.kq.app.common.base.CommonFragment;
import com.kq.app.common.view.ProgressDialogUtil;
import com.kq.app.oa.global.AppData;

/**
 * Fragment side of MVP: the presenter from initPresenter() is attached in onCreate, before any view
 * callback, and detached in onDestroy.
 */
public abstract class MVPFragment<P extends BasePresenter> extends CommonFragment implements BaseView {

    protected P mPresenter;

    public abstract P initPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so hooks such as onBindView and onInitData can
        // already use mPresenter.
        mPresenter = initPresenter();
        mPresenter.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after the base class has handled it; pause is forwarded the same way.
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.dettach();
    }

    @Override
    public void showProgress() {
        ProgressDialogUtil.show(mActivity, "", "正在加载中...", true);
    }

    @Override
    public void hideProgress() {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void showFailed(String err) {
        showShort(err);
    }

    @Override
    public AppData getAppData() {
        // appData is set in CommonFragment.onAttach, so this returns null until the fragment is
        // attached.
        return appData;
    }
}
