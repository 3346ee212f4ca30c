/*
 * Keeps the view handed to attach in mView until dettach nulls it, so subclasses must check for
 * null before use; pause and resume do nothing.
 */
package com.kq.app.common.mvp;

public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    @Override
    public void attach(V view) {
        mView = view;
    }

    @Override
    public void dettach() {
        mView = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
