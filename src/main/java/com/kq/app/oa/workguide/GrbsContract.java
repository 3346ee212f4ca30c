/*
 * MVP contract for loading the detail list of one business type. The presenter's getData takes a
 * type id, and the view receives parsed items or a failure message.
 */
package com.kq.app.oa.workguide;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.BsznDetails;

import java.util.List;

public interface GrbsContract {
    interface View extends BaseView {
        void Success(List<BsznDetails> data);

        void Failed(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void getData(String ywlxid);
    }
}
