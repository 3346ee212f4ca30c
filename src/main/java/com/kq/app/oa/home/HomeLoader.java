/*
 * Builds request parameters for the home page and passes them, with the caller's listener, to
 * BaseLoader.getJSON. The carousel call sends an empty map to a URL that ServiceConst resolves
 * with the context, while the forecast call uses the fixed GET_TQ address.
 */
package com.kq.app.oa.home;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;

public class HomeLoader extends BaseLoader {
    public HomeLoader(Context context) {
        super(context);
    }

    /**
     * 轮播图
     */
    public void getLBT(OnHttpListener<JsonElement> listener) {
        HashMap<String, Object> params = Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext, ServiceConst.GET_LBT), params, listener);
    }

    /**
     * 天气预报：GET_TQ 即 forecast 类型，只需传 location
     */
    public void getTQ(String type, String location, OnHttpListener<JsonElement> listener) {
        HashMap<String, Object> params = Maps.newHashMap();
        // type is accepted to match the presenter's call but is left out of the parameters.
        params.put("location", location);
        getJSON(ServiceConst.GET_TQ, params, listener);
    }
}
