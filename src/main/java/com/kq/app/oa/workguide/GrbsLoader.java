/*
 * Builds the request for the business details of one type. It sends the request through
 * BaseLoader.getJSON to a URL resolved by ServiceConst from the app context.
 */
package com.kq.app.oa.workguide;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.Map;

public class GrbsLoader extends BaseLoader {
    public GrbsLoader(Context context) {
        super(context);
    }

    public void getData(String ywlxid, OnHttpListener<JsonElement> callback) {
        Map<String, Object> map = Maps.newHashMap();
        // The server key is "ywlxId", which differs in case from the method parameter.
        map.put("ywlxId", ywlxid);
        // Paging is fixed to the first page of at most 100 items, so any further items are never
        // fetched.
        map.put("pageNum", "1");
        map.put("pageSize", "100");
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/bszn/selectYwmcVoByYwlxId"), map, callback);
    }
}
