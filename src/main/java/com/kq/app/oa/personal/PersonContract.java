/*
 * Pairs the personal-centre view and presenter. The presenter handles avatar, password-change and
 * feedback requests, and the view receives results only as a message string through Success or
 * Failed.
 */
package com.kq.app.oa.personal;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;

/**
 * 个人中心：头像id、修改密码、意见反馈
 */
public interface PersonContract {

    interface View extends BaseView {
        void Success(String msg);

        void Failed(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void getTx();

        void modifyPwd(String us_pword, String new_pword, String confirm_new_pword, String token);

        void fkSave(String content, String token);
    }
}
