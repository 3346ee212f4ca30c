/*
 * Turns the loader's three requests into view callbacks: each method passes an OnHttpListener to
 * PersonLoader, reads fields from the JSON object body of the reply and then calls mView. For
 * password change and feedback, a status field in a successful body picks between Success and
 * Failed, while the guid reply goes straight to Success. A failed request that has a body shows
 * its "msg" through showFailed; with no body, a short toast of the request_failed string is shown
 * using the stored context.
 */
package com.kq.app.oa.personal;

import android.content.Context;

import com.google.gson.JsonElement;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

public class PersonPresnter extends BasePresenterImpl<PersonContract.View> implements PersonContract.Presenter {
    /**
     * Both are fixed at construction; the context is used only to look up the fallback string and
     * show the toast.
     */
    private final PersonLoader mLoader;
    private final Context mContext;

    public PersonPresnter(Context context, PersonLoader loader) {
        this.mContext = context;
        this.mLoader = loader;
    }

    @Override
    public void getTx() {
        mLoader.getGuid(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // A null response or null body on success is dropped with no view call, so the
                // view gets no reply at all.
                if (response != null && response.get() != null) {
                    // The guid reply is not checked for a status; "data" must be present and a
                    // JSON primitive, or this line throws inside the callback.
                    String guid = response.get().getAsJsonObject().get("data").getAsString();
                    mView.Success(guid);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                // With a body, the server's own "msg" is shown; without one, a generic localized
                // toast takes its place.
                if (response != null && response.get() != null) {
                    String msg = response.get().getAsJsonObject().get("msg").getAsString();
                    mView.showFailed(msg);
                } else {
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void modifyPwd(String us_pword, String new_pword, String confirm_new_pword, String token) {
        mLoader.modifyPwd(us_pword, new_pword, confirm_new_pword, token, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response != null && response.get() != null) {
                    // status is read as an int, so a reply that lacks it, or has a non-numeric
                    // value, throws before either branch runs. For example, status 0 with data
                    // "ok" calls Success("ok"), while status 1 with msg "wrong" calls
                    // Failed("wrong").
                    int status = response.get().getAsJsonObject().get("status").getAsInt();
                    // Only status 0 counts as success, and only then is "data" read; any other
                    // value sends "msg" to Failed, while showFailed is kept for onFailed.
                    if (status == 0) {//修改成功
                        String data = response.get().getAsJsonObject().get("data").getAsString();
                        mView.Success(data);
                    } else {
                        String msg = response.get().getAsJsonObject().get("msg").getAsString();
                        mView.Failed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response != null && response.get() != null) {
                    String msg = response.get().getAsJsonObject().get("msg").getAsString();
                    mView.showFailed(msg);
                } else {
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void fkSave(String content, String token) {
        // Content and token are forwarded as they are; the view learns the outcome only through
        // Success, Failed, showFailed or the toast.
        mLoader.fkSave(content, token, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response != null && response.get() != null) {
                    int status = response.get().getAsJsonObject().get("status").getAsInt();
                    // Same rule as in modifyPwd: only status 0 means success and carries "data".
                    if (status == 0) {
                        String data = response.get().getAsJsonObject().get("data").getAsString();
                        mView.Success(data);
                    } else {
                        String msg = response.get().getAsJsonObject().get("msg").getAsString();
                        mView.Failed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response != null && response.get() != null) {
                    String msg = response.get().getAsJsonObject().get("msg").getAsString();
                    mView.showFailed(msg);
                } else {
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }
}
