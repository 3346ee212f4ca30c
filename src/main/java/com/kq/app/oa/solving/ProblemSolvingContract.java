/*
 * Pairs the question-list screen with its presenter: getData asks for entries matching a search
 * string, and the view gets either a list through Success or a message through Failed.
 */
package com.kq.app.oa.solving;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.ProblemBean;

import java.util.List;

public interface ProblemSolvingContract {
    interface View extends BaseView{
        void Success(List<ProblemBean> list);
        void Failed(String msg);
    }
    interface Presenter extends BasePresenter<View>{
        void getData(String ques);
    }
}
