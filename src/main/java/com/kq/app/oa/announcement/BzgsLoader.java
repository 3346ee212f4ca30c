/*
 * Builds the requests for Bzgs entries and their detail rows under /sqgts/kbzcx and hands each to
 * the inherited getJSON along with the caller's listener.
 */
package com.kq.app.oa.announcement;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;
import java.util.Map;

public class BzgsLoader extends BaseLoader{
    public BzgsLoader(Context mContext) {
        super(mContext);
    }

    public void getBzgsData(OnHttpListener<JsonElement> onHttpListener) {
        HashMap<String,Object> hashMap = Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext,"/sqgts/kbzcx/select"),hashMap,onHttpListener);
    }


    public void getBzgsDetailData(String id,String ssqy, String xqmc, OnHttpListener<JsonElement> onHttpListener) {
        Map<String, Object> map = Maps.newHashMap();
        // pid is always sent, while the two filters below are optional.
        map.put("pid",id);
        // TextUtils.isEmpty is true for both null and "", so a blank filter is left out rather
        // than sent empty; for example, ("7", "", "A") sends only pid=7 and xqmc=A. Text made only
        // of spaces is not empty and is sent as it is.
        if (!TextUtils.isEmpty(ssqy))
            map.put("ssqy",ssqy);
        if (!TextUtils.isEmpty(xqmc))
            map.put("xqmc",xqmc);
        getJSON(ServiceConst.getUrl(mContext,"/sqgts/kbzcx/getListByIndexId"),map,onHttpListener);
    }
}
