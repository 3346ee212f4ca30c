/*
 * Pairs the registration screen with its presenter. The presenter fetches districts, fetches the
 * streets of a district, and submits a registration, then answers through the matching View
 * callbacks.
 */
package com.kq.app.oa.registered;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RegisteredBean;

import java.util.List;

public interface RegisteredContract {

	interface View extends BaseView {
		/**
		 * 注册验证
		 */
		void registeredSuccess(String msg);
		/**
		 * 辖区
		 */
		void getQySucess(List<Qy> rows);

		/**
		 * 街道
		 * @param rows
		 */
		void getJdSucess(List<Jd> rows);
	}
	/**
	 * getJd takes the id of a district row returned by getQy.
	 */
	interface Presenter extends BasePresenter<View> {
		/**
		 * 注册验证
		 */
		void registered(RegisteredBean rb);
		/**
		 * 获取行政区
		 */
		void getQy();
		/**
		 * 获取街道
		 * @param pid
		 */
		void getJd(String pid);
	}
}
