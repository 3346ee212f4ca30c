/*
 * Loads GTS groups through GtsLoader and reads the "data" array of the JSON reply. Gson turns that
 * array into a GtsBean list, which goes to the view's Success. When the failure callback gets a
 * null response or body, a short toast reports that the request failed.
 */
package com.kq.app.oa.introduce;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.GtsBean;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class GtsPresenter extends BasePresenterImpl<GtsContract.View> implements GtsContract.Presenter {
    private final Context mContext;
    private GtsLoader mLoader;

    public GtsPresenter(Context context, GtsLoader loader) {
        mContext = context;
        mLoader = loader;
    }

    @Override
    public void getGts() {
        mLoader.getGts(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // A null response or body produces no callback to the view.
                if (!(response == null || response.get() == null)) {
                    JsonObject obj = response.get().getAsJsonObject();
                    // The cast fails if "data" is missing, null or not an array.
                    JsonArray array = (JsonArray) obj.get("data");
                    // The anonymous TypeToken subclass keeps the List<GtsBean> element type, so
                    // Gson builds GtsBean objects.
                    List<GtsBean> gslist = new Gson().fromJson(array, new TypeToken<List<GtsBean>>() {
                    }.getType());
                    mView.Success(gslist);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                // The toast appears only when the failure carries no body; a failure that has a
                // body stays silent.
                if (response == null || response.get() == null) {
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }
}
