/*
 * Presenter side of the MVP pair; attach and dettach bracket the time a view is held.
 */
package com.kq.app.common.mvp;

public interface BasePresenter<V extends BaseView> {

    void attach(V view);

    void dettach();

    void onPause();

    void onResume();

}
