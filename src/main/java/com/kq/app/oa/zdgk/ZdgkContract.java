/*
 * Contract between a presenter that requests Bzgs data, and BzgsDetail data for three identifying
 * strings, and a view that receives either list or a failure message.
 */
package com.kq.app.oa.zdgk;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.oa.entity.BzgsDetail;

import java.util.List;

public interface ZdgkContract {
    interface Presenter extends BasePresenter<View> {

    void getBzgsData();

    void getBzgsDetailData(String bsbh, String bsmc, String xklbbm);
}

    interface View extends BaseView {
        void Success(List<Bzgs> bzgsList);

        void Failed(String msg);

        void getBzgsDetailDataSuccess(List<BzgsDetail> bzgsDetailList);
    }
}
