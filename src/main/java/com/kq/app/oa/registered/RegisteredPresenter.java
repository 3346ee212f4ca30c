/*
 * Passes view requests to RegisteredLoader and turns the JSON replies into view callbacks. Each
 * reply is read as an object with "status", "data" or "msg" members. Server errors reach the view
 * through showFailed with "msg". When a failure carries no body, a toast built from the
 * request_failed string resource is shown instead.
 */
package com.kq.app.oa.registered;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.Jd;
import com.kq.app.oa.entity.Qy;
import com.kq.app.oa.entity.RegisteredBean;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class RegisteredPresenter extends BasePresenterImpl<RegisteredContract.View> implements RegisteredContract.Presenter{

	private final Context mContext;
	private RegisteredLoader mLoader;

	public RegisteredPresenter(Context context, RegisteredLoader mLoader) {
		this.mContext = context;
		this.mLoader = mLoader;
	}

	@Override
	public void registered(RegisteredBean rb) {
		mLoader.registered(rb,new OnHttpListener<JsonElement>() {
			@Override
			public void onSucceed(Response<JsonElement> response) {
				// A null response or empty body on the success path reports nothing to the view.
				if (response != null && response.get() != null) {
					int status = response.get().getAsJsonObject().get("status").getAsInt();
					// Status 0 means registered, and the "data" string goes to the view. Any other
					// status shows the server's "msg".
					if (status == 0) {
						String data = response.get().getAsJsonObject().get("data").getAsString();
						mView.registeredSuccess(data);
					} else {
						String msg = response.get().getAsJsonObject().get("msg").getAsString();
						mView.showFailed(msg);
					}
				}
			}
			@Override
			public void onFailed(Response<JsonElement> response) {
				if(response!=null && response.get()!=null){
					String msg = response.get().getAsJsonObject().get("msg").getAsString();
					mView.showFailed(msg);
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
				if (response != null && response.get() != null) {
					// "data" is expected to be a JSON array of district rows.
					JsonArray ja = (JsonArray) response.get().getAsJsonObject().get("data");
					// The TypeToken supplies the generic List<Qy> type that Gson needs to build Qy
					// elements rather than untyped maps.
					List<Qy> mDatas = new Gson().fromJson(ja, new TypeToken<List<Qy>>() {}.getType());
					mView.getQySucess(mDatas);
				}
			}
			@Override
			public void onFailed(Response<JsonElement> response) {
				if(response!=null && response.get()!=null){
					String msg = response.get().getAsJsonObject().get("msg").getAsString();
					mView.showFailed(msg);
				}else{
					T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
				}
			}
		});
	}

	@Override
	public void getJd(String pid) {
		mLoader.getJd(pid, new OnHttpListener<JsonElement>() {
			@Override
			public void onSucceed(Response<JsonElement> response) {
				if (response != null && response.get() != null) {
					JsonArray ja = (JsonArray) response.get().getAsJsonObject().get("data");
					// Same conversion as for districts, yielding Jd rows in server order.
					List<Jd> mDatas = new Gson().fromJson(ja, new TypeToken<List<Jd>>() {}.getType());
					mView.getJdSucess(mDatas);
				}
			}
			@Override
			public void onFailed(Response<JsonElement> response) {
				if(response!=null && response.get()!=null){
					String msg = response.get().getAsJsonObject().get("msg").getAsString();
					mView.showFailed(msg);
				}else{
					T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
				}
			}
		});
	}
}
