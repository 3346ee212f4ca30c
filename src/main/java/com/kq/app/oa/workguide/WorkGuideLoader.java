/*
 * Sends the request for the list of Bszn groups through BaseLoader.getJSON. It targets a URL
 * resolved by ServiceConst from the app context.
 */
package com.kq.app.oa.workguide;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;

public class WorkGuideLoader extends BaseLoader {

    public WorkGuideLoader(Context context) {
        super(context);
    }

    public void getData(OnHttpListener<JsonElement> callback) {
        // The request carries no parameters, so the server returns its full list in one call.
        HashMap<String,Object> map= Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext,"/sqgts/bszn/bussyw/list"),map,callback);
    }
}
