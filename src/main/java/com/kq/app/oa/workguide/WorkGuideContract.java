/*
 * MVP contract for loading the list of Bszn groups. The presenter's getData takes no arguments,
 * and the view gets the groups or a failure message.
 */
package com.kq.app.oa.workguide;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.Bszn;

import java.util.List;

public interface WorkGuideContract {
    interface View extends BaseView {
        void Success(List<Bszn> data);

        void Failed(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void getData();
    }
}
