/*
 * Ties a presenter to the activity's life: it is attached right after the base onCreate and
 * detached after the base onDestroy. Progress shows as a loading dialog, and a failure shows as a
 * short message.
 */
package com.kq.app.common.mvp;

import android.os.Bundle;

import com.kq.app.common.base.CommonActivity;
import com.kq.app.common.view.ProgressDialogUtil;
import com.kq.core.util.T;

/**
 * Activity side of MVP: the presenter is made in onCreate, before the subclass sets its content
 * (which runs onBindView and onInitData).
 */
public abstract class MVPActivity<P extends BasePresenter> extends CommonActivity implements BaseView {

    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter is declared outside this class; its result is cast to P unchecked, so a
        // presenter of the wrong type fails only where mPresenter is used as P.
        mPresenter = (P) initPresenter();
        mPresenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the field keeps the detached presenter.
        mPresenter.dettach();
    }

    public void showShortMessage(String msg) {
        T.showShort(this, msg);
    }

    @Override
    public void showProgress() {
        ProgressDialogUtil.show(this, "", "正在加载中...", true);
    }

    @Override
    public void hideProgress() {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void showFailed(String err) {
        showShortMessage(err);
    }
}
