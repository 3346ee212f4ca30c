/*
 * Declares the one lookup call a progress-query presenter accepts and the success and failure
 * callbacks it reports back to the view.
 */
package com.kq.app.oa.progress;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.Sljd;

public interface ProgressQueryContract {

    interface View extends BaseView {
        void Success(Sljd data);

        void Failed(String msg);
    }

    interface Presenter extends BasePresenter<View> {

        void getJd(String slbh, String slno);
    }
}
