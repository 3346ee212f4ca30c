/*
 * Declares both sides of the report screen. Presenter methods start requests. View methods receive
 * the results: an id, message strings, or lists of Qy and Jd records.
 */
package com.kq.app.oa.report;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.WfjbBean;

import java.util.List;

public interface ReportContract {
    interface View extends BaseView {
        /**
         * ReportFrag stores this id, and save refuses to submit until it is set.
         */
        void Success(String id);
        void Failed(String msg);
        void submit(String msg);
        void submitPhoto(String msg);
        void getQySucess(List<Qy> qyList);
        void getJdSucess(List<Jd> jdList);
    }

    interface Presenter extends BasePresenter<View> {
        void getGuid();
        void submit(WfjbBean bean);
        void submitPhoto(List<String> list, String id);
        void getQy();
        void getJd(String id);
    }
}
