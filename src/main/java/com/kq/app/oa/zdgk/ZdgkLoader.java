/*
 * Builds request parameters for the two standard working-hour queries and hands them, with the
 * resolved service URL and the caller's listener, to the inherited getJSON, which reports the
 * response to that listener.
 */
package com.kq.app.oa.zdgk;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;
import java.util.Map;

public class ZdgkLoader extends BaseLoader {

	public ZdgkLoader(Context context) {
		super(context);
	}

	// 获取标准工时
	public void getBzgsData(OnHttpListener<JsonElement> httpListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		super.getJSON(ServiceConst.getUrl(mContext, "/sqgts/kbzcx/select"),
				params, httpListener);
	}

	// 获取标准工时明细数据
	public void getBzgsDetailData(String bzId, String yhid, String query,
			OnHttpListener<JsonElement> httpListener) {
		Map<String, Object> params = Maps.newHashMap();
		params.put("pid", bzId);
		// TextUtils.isEmpty is true for null and for the empty string, so either one leaves the
		// filter out; pid is sent even when bzId is null.
		if (!TextUtils.isEmpty(yhid)) {
			params.put("ssqy", yhid);
		}
		if (!TextUtils.isEmpty(query)) {
			params.put("xqmc", query);
		}

		super.getJSON(
				ServiceConst.getUrl(mContext, "/sqgts/kbzcx/getListByIndexId"),
				params, httpListener);
	}
}
