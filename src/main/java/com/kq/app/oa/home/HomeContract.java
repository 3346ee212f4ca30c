/*
 * The presenter offers getLBT and getTQ by type and location; the view receives LbtBean lists
 * through Success, Weather lists through GetTQSuccess, and error text through Failed.
 */
package com.kq.app.oa.home;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.LbtBean;
import com.kq.app.oa.entity.Weather;

import java.util.List;

public interface HomeContract {

    interface Presenter extends BasePresenter<View> {
        void getLBT();

        void getTQ(String type, String location);
    }

    interface View extends BaseView {
        void Success(List<LbtBean> data);
        void GetTQSuccess(List<Weather> weatherList);
        void Failed(String msg);
    }
}
