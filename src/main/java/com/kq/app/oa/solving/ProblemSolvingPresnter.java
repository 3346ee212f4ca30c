/*
 * Runs the question-list query through ProblemSolvingLoader and converts the reply for the view.
 * On success the data array becomes a List<ProblemBean> that is passed to Success. On failure the
 * reply's msg goes to showFailed, or a request_failed toast appears when there is no body. The
 * context serves only for that toast and its string.
 */
package com.kq.app.oa.solving;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.ProblemBean;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class ProblemSolvingPresnter extends BasePresenterImpl<ProblemSolvingContract.View> implements ProblemSolvingContract.Presenter {
    private final Context mContext;
    private final ProblemSolvingLoader mLoader;

    public ProblemSolvingPresnter(Context mContext, ProblemSolvingLoader mLoader) {
        this.mContext = mContext;
        this.mLoader = mLoader;
    }

    @Override
    public void getData(String ques) {
        mLoader.getData(ques, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    // data is cast to a JSON array, and Guava's anonymous TypeToken subclass keeps
                    // the ProblemBean element type for Gson. A success callback with no body sends
                    // nothing, so the view keeps its previous list.
                    JsonArray jsonArray=(JsonArray)response.get().getAsJsonObject().get("data");
                    Gson gson = new Gson();
                    List<ProblemBean> list = gson.fromJson(jsonArray, new TypeToken<List<ProblemBean>>(){}.getType());
                    mView.Success(list);
                }

            }
            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    // Failures go to showFailed, which this view inherits from BaseView, and never
                    // to the contract's own Failed method.
                    mView.showFailed(response.get().getAsJsonObject().get("msg").getAsString());
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }


}
