/*
 * Presenter shared by GrbsFrag and QybsFrag that loads the details for a type id through
 * GrbsLoader. On success it takes the "data" array from the JSON body, converts it with Gson into
 * BsznDetails items, and passes them to the view's Success. On failure it shows the server's "msg"
 * through showFailed, or a generic toast when there is no body.
 */
package com.kq.app.oa.workguide;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.BsznDetails;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class GrbsPresnter extends BasePresenterImpl<GrbsContract.View> implements GrbsContract.Presenter {
    private final Context mContext;

    private final GrbsLoader grbsLoader;

    public GrbsPresnter(Context mContext, GrbsLoader grbsLoader) {
        this.mContext = mContext;
        this.grbsLoader = grbsLoader;
    }

    @Override
    public void getData(String ywlxid) {
        grbsLoader.getData(ywlxid, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // A null response or body on success reaches neither Success nor any failure path,
                // so the view gets no callback.
                if (response != null && response.get() != null) {
                    JsonObject jobj = response.get().getAsJsonObject();
                    // The "data" member must be a JSON array; otherwise the cast throws.
                    JsonArray data = (JsonArray) jobj.get("data");
                    // The anonymous TypeToken subclass captures List<BsznDetails>, so Gson builds
                    // typed items rather than generic maps.
                    List<BsznDetails> list = new Gson().fromJson(data, new TypeToken<List<BsznDetails>>() {
                    }.getType());
                    mView.Success(list);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response != null && response.get() != null) {
                    JsonObject jobj = response.get().getAsJsonObject();
                    // Expects a string "msg" member in the failure body.
                    String msg = jobj.get("msg").getAsString();
                    mView.showFailed(msg);
                } else {
                    // Falls back to the request_failed string resource when no response body is
                    // available.
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }
}
