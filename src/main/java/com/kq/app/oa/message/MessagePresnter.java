/*
 * Drives the message screens. Each public method starts one MessageLoader request and gives it a
 * listener that turns the JSON reply into entity lists or a status and passes the result to the
 * attached view, mView. Success replies are read from the "data" array and converted by Gson into
 * a list of the matching bean type; submit reads "status" instead. On failure, the reply's "msg"
 * text goes to showFailed, and with no body a short toast shows the request_failed string.
 * Callbacks call mView directly, so a view must be attached when a reply arrives.
 */
package com.kq.app.oa.message;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.LeaveMsgBean;
import com.kq.app.oa.entity.LyhfBean;
import com.kq.app.oa.entity.MsgDetail;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RmlyBean;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class MessagePresnter extends BasePresenterImpl<MessageContract.View> implements MessageContract.Presenter {

    private final Context mContext;

    private final MessageLoader mLoader;

    public MessagePresnter(Context context, MessageLoader loader) {
        this.mContext = context;
        this.mLoader = loader;
    }

    @Override
    public void getData(String content) {
        mLoader.getData(content,new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // 请求成功
                if(response != null && response.get()!=null) {
                    // A success callback with no body is dropped: neither the view nor a toast is
                    // told.
                    JsonObject object = response.get().getAsJsonObject();
                    // The cast expects "data" to be a JSON array. A missing key yields null, which
                    // Gson turns into a null list for Success, while a JSON null or an object
                    // there throws ClassCastException.
                    JsonArray data = (JsonArray) object.get("data");
                    Gson gson = new Gson();
                    // This TypeToken is Guava's, but its getType still yields the full
                    // List<RmlyBean> type, which Gson needs to build RmlyBean elements.
                    List<RmlyBean> rmlyBeans = gson.fromJson(data, new TypeToken<List<RmlyBean>>() {
                    }.getType());
                    mView.Success(rmlyBeans);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    // The error body must contain a string "msg"; without that key, get returns
                    // null and this line throws inside the callback.
                    String msg = object.get("msg").getAsString();
                    mView.showFailed(msg);
                }else{
                    // With no body to read, only a toast appears and the view receives no call.
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void submit(LeaveMsgBean lyhfBean,String token) {
        mLoader.submit(lyhfBean,token,new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // 请求成功
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    // Status 0 means saved. Any other value is reported through Failed, so the
                    // view has two failure paths: Failed for a save the server rejected, and
                    // showFailed for a request that failed.
                    int status = object.get("status").getAsInt();
                    if(status==0){
                        mView.submitSucess("保存成功！");
                    }else{
                        mView.Failed("保存失败！");
                    }
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    String msg = object.get("msg").getAsString();
                    mView.showFailed(msg);
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void getReplyData(String title, String token) {
        // The title is passed through as the optional "m_title" filter, and the token as the
        // Authorization header.
        mLoader.getReplyData(title, token,new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // 请求成功
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    JsonArray data = (JsonArray) object.get("data");
                    Gson gson = new Gson();
                    // Parsed the same way as getData, but into LyhfBean entries for SuccessReply.
                    List<LyhfBean> lyhfBeans = gson.fromJson(data, new TypeToken<List<LyhfBean>>() {
                    }.getType());
                    mView.SuccessReply(lyhfBeans);
                }

            }
            @Override
            public void onFailed(Response<JsonElement> response) {
                if(response != null && response.get()!=null){
                    // This is the same "msg" extraction as the other failure callbacks, written in
                    // one expression.
                    mView.showFailed(response.get().getAsJsonObject().get("msg").getAsString());
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });

    }



    @Override
    public void getQy() {
        mLoader.getQy(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // 请求成功
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    JsonArray data = (JsonArray) object.get("data");
                    Gson gson = new Gson();
                    // The list is handed straight to getQySucess and not kept here, so each call
                    // fetches it again.
                    List<Qy> districts = gson.fromJson(data, new TypeToken<List<Qy>>() {
                    }.getType());
                    mView.getQySucess(districts);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    String msg = object.get("msg").getAsString();
                    mView.showFailed(msg);
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }
    @Override
    public void getJd(String qy) {
        // The argument is forwarded unchanged as the "sid" parameter.
        mLoader.getJd(qy,new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // 请求成功
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    JsonArray data = (JsonArray) object.get("data");
                    Gson gson = new Gson();
                    List<Jd> streets = gson.fromJson(data, new TypeToken<List<Jd>>() {
                    }.getType());
                    mView.getJdSucess(streets);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    String msg = object.get("msg").getAsString();
                    mView.showFailed(msg);
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }
    @Override
    public void getDetail(String id) {
        mLoader.getDetail(id,new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> response) {
                // 请求成功
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    JsonArray data = (JsonArray) object.get("data");
                    Gson gson = new Gson();
                    // Although the request names a single id, the reply is parsed as a list, so
                    // getMsgDetail always receives a List of MsgDetail.
                    List<MsgDetail> msgDetails = gson.fromJson(data, new TypeToken<List<MsgDetail>>() {
                    }.getType());
                    mView.getMsgDetail(msgDetails);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> response) {
                if(response != null && response.get()!=null) {
                    JsonObject object = response.get().getAsJsonObject();
                    String msg = object.get("msg").getAsString();
                    mView.showFailed(msg);
                }else{
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }


}
