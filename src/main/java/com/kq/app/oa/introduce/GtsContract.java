/*
 * Links the view and presenter: the presenter's getGts loads the data, and the view gets the list
 * through Success.
 */
package com.kq.app.oa.introduce;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.GtsBean;

import java.util.List;

public interface GtsContract {
    interface View extends BaseView {
        void Success(List<GtsBean> gtsList);

    }

    interface Presenter extends BasePresenter<View> {

        void getGts();

    }
}
