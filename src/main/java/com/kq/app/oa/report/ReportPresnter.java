/*
 * Bridges the report screen's view and ReportLoader. Each presenter method hands the loader a
 * request plus an anonymous OnHttpListener, and the callbacks parse the JSON reply and push the
 * result into mView. The requests have no enforced order: getGuid delivers an id to the view
 * through Success, and submitPhoto takes a guid along with the photo paths. The loader, the
 * context and the inherited mView are the only state. The context supplies the request_failed
 * string, and it shows a toast when a failed response carries no body.
 */
package com.kq.app.oa.report;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.WfjbBean;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state of its own; mView is not declared here and comes from BasePresenterImpl.
 */
public class ReportPresnter extends BasePresenterImpl<ReportContract.View> implements ReportContract.Presenter {
    private final Context mContext;
    private final ReportLoader mLoader;

    public ReportPresnter(Context mContext, ReportLoader mLoader) {
        this.mContext = mContext;
        this.mLoader = mLoader;
    }


    @Override
    public void getGuid() {
        mLoader.getGuid(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    // The guid is the data field of the top-level object, so a reply of
                    // {"data":"abc"} passes "abc" to the view.
                    String guid=response.get().getAsJsonObject().get("data").getAsString();
                    mView.Success(guid);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                // A failure that has a body shows its msg field through showFailed; with no body a
                // short toast of request_failed appears instead, bypassing the view.
                if (response!=null&&response.get()!=null) {
                    mView.showFailed(response.get().getAsJsonObject().get("msg").getAsString());
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void submit(WfjbBean wfjbBean) {
        mLoader.submit(wfjbBean, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    // Status 0 marks success and hands the data string to mView.submit; any other
                    // status shows msg through showFailed. A success callback with no body does
                    // nothing.
                    int status=response.get().getAsJsonObject().get("status").getAsInt();
                    if (status==0) {
                        String data = response.get().getAsJsonObject().get("data").getAsString();
                        mView.submit(data);
                    }else{
                        String msg = response.get().getAsJsonObject().get("msg").getAsString();
                        mView.showFailed(msg);
                    }
                }
            }
            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    mView.showFailed(response.get().getAsJsonObject().get("msg").getAsString());
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void submitPhoto(List<String> list,String guid) {
        mLoader.submitPhoto(list,guid, new OnHttpListener<String>() {
            @Override
            public void onSucceed(Response<String> response) {
                if (response!=null&&response.get()!=null) {
                    JSONObject jsonObject = null;
                    try {
                        // This reply arrives as a raw string, so org.json parses it; the casts
                        // expect status to be an integer and msg and data to be strings, and a
                        // missing key throws a JSONException that is caught below.
                        jsonObject = new JSONObject(response.get());
                        int status=(Integer)jsonObject.get("status");
                        String msg=(String)jsonObject.get("msg");
                        String data=(String)jsonObject.get("data");
                        if (status==0) {
                            mView.submitPhoto(data);
                        }else{
                            // Photo errors go to mView.Failed, while the other methods here use
                            // showFailed.
                            mView.Failed(msg);
                        }
                    } catch (JSONException e) {
                        // A malformed body prints the stack trace, and the view is told the
                        // request failed.
                        e.printStackTrace();
                        mView.Failed(mContext.getResources().getString(R.string.request_failed));
                    }
                }

            }
            @Override
            public void onFailed(Response<String> response) {
                // Every transport failure reports the same request_failed text, whether or not the
                // response has a body.
                mView.Failed(mContext.getResources().getString(R.string.request_failed));
            }
        });
    }

    @Override
    public void getQy() {
        mLoader.getQy(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    // The data field is cast to a JSON array, and Guava's anonymous TypeToken
                    // subclass captures List<Qy> as a Type so that Gson builds one Qy per array
                    // element.
                    JsonArray jsonArray=(JsonArray)response.get().getAsJsonObject().get("data");
                    Gson gson = new Gson();
                    List<Qy> list = gson.fromJson(jsonArray, new TypeToken<List<Qy>>(){}.getType());
                    mView.getQySucess(list);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    mView.showFailed(response.get().getAsJsonObject().get("msg").getAsString());
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void getJd(String districtNo) {
        // districtNo is passed to the loader as is; the reply is parsed the same way as in getQy,
        // but into Jd items.
        mLoader.getJd(districtNo, new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    JsonArray jsonArray=(JsonArray)response.get().getAsJsonObject().get("data");
                    Gson gson = new Gson();
                    List<Jd> list = gson.fromJson(jsonArray, new TypeToken<List<Jd>>(){}.getType());
                    mView.getJdSucess(list);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if (response!=null&&response.get()!=null) {
                    mView.showFailed(response.get().getAsJsonObject().get("msg").getAsString());
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }
}
