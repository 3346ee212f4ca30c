/*
 * Fetches standard working-hour lists through ZdgkLoader and delivers them to the view held by the
 * base presenter. On success each listener parses the body as a JSON object and, only when status
 * is 0, turns data into a list of Bzgs or BzgsDetail for the view; any other status reaches the
 * view as nothing. On failure the listener shows the server's msg through the view, or a short
 * request_failed toast when there is no body.
 */
package com.kq.app.oa.zdgk;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.Bzgs;
import com.kq.app.oa.entity.BzgsDetail;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class ZdgkPresnter extends BasePresenterImpl<ZdgkContract.View> implements
		ZdgkContract.Presenter {
	private final Context mContext;
	private final ZdgkLoader mLoader;

	public ZdgkPresnter(Context context, ZdgkLoader loader) {
		mContext = context;
		mLoader = loader;
	}

	// 获取标准工时
	@Override
	public void getBzgsData() {
		mLoader.getBzgsData(new OnHttpListener<JsonElement>() {
			@Override
			public void onSucceed(Response<JsonElement> response) {
				if (response != null && response.get() != null) {
					JsonObject jo = response.get().getAsJsonObject();

					// Reading "status" throws if that key is missing. "data" is cast to a JSON
					// array only on status 0.
					int status = jo.get("status").getAsInt();

					if (status == 0) {
						JsonArray array = (JsonArray) jo.get("data");
						// The anonymous TypeToken subclass keeps the List<Bzgs> element type, so
						// Gson builds Bzgs objects instead of generic maps.
						List<Bzgs> datas = new Gson().fromJson(array,
								new TypeToken<List<Bzgs>>() {
								}.getType());
						mView.Success(datas);
					}
				}
			}

			@Override
			public void onFailed(Response<JsonElement> response) {
				// A failed response with a body must carry a string msg member; without it get
				// returns null and getAsString throws.
				if (response != null && response.get() != null) {
					JsonObject jo = response.get().getAsJsonObject();

					String msg = jo.get("msg").getAsString();
					mView.showFailed(msg);

				} else {
					T.showShort(
							mContext,
							mContext.getResources().getString(
									R.string.request_failed));
				}
			}
		});
	}

	// 获取标准工时明细数据
	@Override
	public void getBzgsDetailData(String bzId, String yhid, String query) {
		// Empty or null yhid and query are dropped by the loader, so they act as optional filters.
		mLoader.getBzgsDetailData(bzId, yhid, query,
				new OnHttpListener<JsonElement>() {
					@Override
					public void onSucceed(Response<JsonElement> response) {
						if (response != null && response.get() != null) {
							JsonObject jo = response.get().getAsJsonObject();

							int status = jo.get("status").getAsInt();

							if (status == 0) {
								JsonArray array = (JsonArray) jo.get("data");
								List<BzgsDetail> datas = new Gson().fromJson(
										array,
										new TypeToken<List<BzgsDetail>>() {
										}.getType());
								mView.getBzgsDetailDataSuccess(datas);

							}
						}
					}

					@Override
					public void onFailed(Response<JsonElement> response) {
						if (response != null && response.get() != null) {
							JsonObject jo = response.get().getAsJsonObject();

							String msg = jo.get("msg").getAsString();
							mView.showFailed(msg);

						} else {
							T.showShort(
									mContext,
									mContext.getResources().getString(
											R.string.request_failed));
						}
					}
				});
	}
}
