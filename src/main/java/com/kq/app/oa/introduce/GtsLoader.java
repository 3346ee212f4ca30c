/*
 * Sends a request with no parameters to the GTS info path, resolved through ServiceConst, and
 * hands the JSON result to the caller's listener.
 */
package com.kq.app.oa.introduce;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;

public class GtsLoader extends BaseLoader {
    public GtsLoader(Context context) {
        super(context);
    }

    public void getGts(OnHttpListener<JsonElement> listener) {

        HashMap<String, Object> params = Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/gts/selectGtsInfo"), params, listener);
    }
}
