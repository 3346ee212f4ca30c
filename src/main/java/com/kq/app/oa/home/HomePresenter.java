/*
 * Turns the loader's raw JSON into entity lists and hands them to the view. Carousel replies use
 * the app's envelope: status 0 means success, data holds an array and msg holds the error text.
 * Forecast replies use the HeWeather6 layout described below, where status ok means success.
 * Network failures show either a toast or the server message instead of calling the view's data
 * methods.
 */
package com.kq.app.oa.home;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.LbtBean;
import com.kq.app.oa.entity.Weather;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class HomePresenter extends BasePresenterImpl<HomeContract.View> implements HomeContract.Presenter {
    private final Context mContext;
    private final HomeLoader mLoader;

    public HomePresenter(Context context, HomeLoader loader) {
        mContext = context;
        mLoader = loader;
    }

    @Override
    public void getLBT() {
        mLoader.getLBT(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // A null response or body is ignored, so the view gets no callback at all.
                if (response != null && response.get() != null) {
                    JsonObject jo = response.get().getAsJsonObject();
                    if (jo.get("status").getAsInt() == 0) {
                        // data must be a JSON array for this cast to succeed.
                        JsonArray array = (JsonArray) jo.get("data");
                        // The anonymous TypeToken subclass keeps the List<LbtBean> element type,
                        // so Gson builds LbtBean objects rather than maps.
                        List<LbtBean> datas = new Gson().fromJson(array, new TypeToken<List<LbtBean>>() {
                        }.getType());
                        mView.Success(datas);
                    } else {
                        mView.Failed(jo.get("msg").getAsString());
                    }
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response != null && response.get() != null) {
                    // When a failure carries a body, its msg goes to showFailed, not to the Failed
                    // used for a non-zero status.
                    mView.showFailed(response.get().getAsJsonObject().get("msg").getAsString());
                } else {
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    /**
     * 和风天气：{"HeWeather6":[{"status":"ok","daily_forecast":[...]}]}
     */
    @Override
    public void getTQ(String type, String location) {
        mLoader.getTQ(type, location, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response != null && response.get() != null) {
                    // Takes the first element of the HeWeather6 array; an empty array makes get(0)
                    // throw.
                    JsonObject jo = response.get().getAsJsonObject().getAsJsonArray("HeWeather6").get(0).getAsJsonObject();
                    if ("ok".equals(jo.get("status").getAsString())) {
                        List<Weather> datas = new Gson().fromJson(jo.get("daily_forecast"), new TypeToken<List<Weather>>() {
                        }.getType());
                        mView.GetTQSuccess(datas);
                    } else {
                        // The status string itself becomes the message.
                        mView.Failed(jo.get("status").getAsString());
                    }
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                // Forecast failures never read the body; the fixed request_failed text is shown.
                T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
            }
        });
    }
}
