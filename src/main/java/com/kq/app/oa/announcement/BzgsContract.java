/*
 * Declares the presenter operations that fetch Bzgs entries and their BzgsDetail rows, along with
 * the view callbacks that receive those lists or a failure message.
 */
package com.kq.app.oa.announcement;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.oa.entity.BzgsDetail;

import java.util.List;

public interface BzgsContract {

    interface View extends BaseView {
        void Success(List<Bzgs> data);
        void Failed(String msg);
        void getBzgsDetailDataSuccess(List<BzgsDetail> data);
    }

    interface Presenter extends BasePresenter<View> {
        void getBzgsData();
        void getBzgsDetailData(String id,String ssqy, String xqmc);
    }

}
