/*
 * Presenter that asks its loader for the work-guide list and passes the result to the attached
 * view. getData hands the loader a callback. On success it reads the body's data array, has Gson
 * turn it into Bszn objects and calls Success. On failure it sends the body's msg text to
 * showFailed, or shows a toast when there is no body. mView is inherited from the base presenter
 * and is used without a null check.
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
import com.kq.app.oa.entity.Bszn;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class WorkGuidePresnter extends BasePresenterImpl<WorkGuideContract.View> implements WorkGuideContract.Presenter {

    /**
     * The loader performs the request; this presenter only interprets what it returns.
     */
    private final WorkGuideLoader workGuideLoader;
    private final Context mContext;

    public WorkGuidePresnter(Context context, WorkGuideLoader workGuideLoader){
        this.mContext = context;
        this.workGuideLoader = workGuideLoader;
    }

    @Override
    public void getData() {

        workGuideLoader.getData(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {

                // A success callback without a body falls through silently: neither Success nor an
                // error message reaches the view.
                if (response != null && response.get()!=null) {
                    JsonElement obj = response.get();
                    JsonObject object = obj.getAsJsonObject();
                    // The body must be a JSON object whose data member is an array, or the cast
                    // fails.
                    JsonArray data = (JsonArray)object.get("data");

                    // The anonymous TypeToken subclass keeps the generic List<Bszn> type at
                    // runtime, so Gson builds Bszn elements rather than generic maps.
                    List<Bszn> bsznList = new Gson().fromJson(data,new TypeToken<List<Bszn>>(){}.getType());
                    mView.Success(bsznList);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response != null && response.get()!=null) {
                    JsonElement obj = response.get();
                    JsonObject object = obj.getAsJsonObject();
                    JsonElement msg = object.get("msg");

                    mView.showFailed(msg.getAsString());
                }else{
                    // Used only when there is no body, so the generic request_failed string stands
                    // in for a server message.
                    T.showShort(mContext,mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }


}
