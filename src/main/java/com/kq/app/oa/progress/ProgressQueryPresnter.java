/*
 * Runs a progress lookup through ProgressQueryLoader and turns the JSON reply into view callbacks.
 * A reply whose status is 200 and whose message is success has its data object mapped to Sljd and
 * passed to Success. Any other parsed reply sends its message to Failed, and the failure path
 * shows either a toast or the body's msg text.
 */
package com.kq.app.oa.progress;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.Sljd;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

public class ProgressQueryPresnter extends BasePresenterImpl<ProgressQueryContract.View> implements ProgressQueryContract.Presenter {

    private final Context mContext;

    private final ProgressQueryLoader mLoader;

    public ProgressQueryPresnter(Context context, ProgressQueryLoader loader) {
        this.mContext = context;
        this.mLoader = loader;
    }

    @Override
    public void getJd(String slbh, String slno) {
        mLoader.getJd(slbh, slno ,new OnHttpListener<JsonObject>() {
            @Override
            public void onSucceed(Response<JsonObject> response) {
                // An empty success response is dropped silently: the view gets no callback, so the
                // fields it cleared before the request stay empty.
                if (response == null || response.get() == null) {
                    return;
                }

                int status = response.get().getAsJsonObject().get("status").getAsInt();
                String resMsg = response.get().getAsJsonObject().get("message").getAsString();
                // Both checks must hold; a status of 200 with any other message is treated as a
                // failure and that message is shown.
                if (status == 200 && resMsg.equals("success")) {//200

                   JsonObject data = (JsonObject) response.get().getAsJsonObject().get("data");
                    Gson gson =new Gson();
                    Sljd sljd = gson.fromJson(data, Sljd.class);
                    mView.Success(sljd);


                } else {
                    mView.Failed(resMsg);
                }

          }
            @Override
            public void onFailed(Response<JsonObject> response) {
                if (response == null || response.get() == null) {
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                } else {
                    JsonObject body = response.get();
                    // On this path the text is read from msg, not from message as in the success
                    // handler.
                    mView.showFailed(body.getAsJsonObject().get("msg").getAsString());
                }
            }
        });
    }
}
