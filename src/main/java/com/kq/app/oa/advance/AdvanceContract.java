/*
 * Pairs the advance-materials presenter with its view: the presenter fetches an id and uploads
 * photos, and reports back through Success, Failed and submitPhoto.
 */
package com.kq.app.oa.advance;

import com.kq.app.common.mvp.BasePresenter;
import com.kq.app.common.mvp.BaseView;

public interface AdvanceContract {

    interface Presenter extends BasePresenter<View> {
        void getGuid();

        void submitPhoto(String source,String id,String name);
    }

    interface View extends BaseView {

        void Success(String id);

        void Failed(String message);

        void submitPhoto(String message);
    }
}
