/*
 * View side of the MVP pair; initPresenter supplies the presenter that attaches to this view.
 */
package com.kq.app.common.mvp;

import com.kq.app.oa.global.AppData;

public interface BaseView<P extends BasePresenter> {

    void showProgress();

    void hideProgress();

    void showFailed(String err);

    P initPresenter();

    AppData getAppData();

}
