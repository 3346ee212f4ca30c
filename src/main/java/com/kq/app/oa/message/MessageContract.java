/*
 * Pairs the view callbacks and presenter requests shared by the message screens. Fragments call
 * Presenter methods such as getData, getDetail, getQy, getJd and submit, and receive lists or
 * messages through View methods. LeaveMsgFrag, for instance, fills its district and street
 * spinners in getQySucess and getJdSucess.
 */
package com.kq.app.oa.message;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.LeaveMsgBean;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.oa.entity.MsgDetail;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RmlyBean;

import java.util.List;

public interface MessageContract {
    interface View extends BaseView {
        void Success(List<RmlyBean> rmlyBeanList);

        void Failed(String str);

        void SuccessReply(List<LyhfBean> lyhfBeanList);

        void getMsgDetail( List<MsgDetail> msgDetails);

        void getQySucess(List<Qy> qyList);

        void getJdSucess(List<Jd> jdList);

        void submitSucess(String str);

    }

    interface Presenter extends BasePresenter<View> {
        void getData(String searchStr);

        void getReplyData(String id, String mid);

        void getDetail(String id);

        void getQy();
        void getJd(String id);


        void submit(LeaveMsgBean leaveMsgBean, String token);
    }
}
