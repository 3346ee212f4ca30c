/*
 * Builds the three personal-area requests. Each one resolves its endpoint path through
 * ServiceConst.getUrl with the stored context, then hands the URL, the parameters and the caller's
 * listener to the inherited getJSON. The password and feedback calls also send the given token as
 * the Authorization header, while the guid call sends an empty parameter map and no headers.
 * Results come back only through the OnHttpListener, which PersonPresnter supplies.
 */
package com.kq.app.oa.personal;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;
import java.util.Map;

public class PersonLoader extends BaseLoader {
    public PersonLoader(Context context) {
        super(context);
    }

    public void getGuid(OnHttpListener<JsonElement> callback) {
        String url = ServiceConst.getUrl(mContext, "/sqgts/report/getGuid");
        HashMap<String, Object> params = Maps.newHashMap();
        getJSON(url, params, callback);
    }

    public void modifyPwd(String us_pword, String new_pword, String confirm_new_pword,
                             String token, OnHttpListener<JsonElement> callback) {
        String url = ServiceConst.getUrl(mContext, "/sqgts/user/modifiyPwd");
        Map<String, Object> params = Maps.newHashMap();
        params.put("us_pword", us_pword);
        params.put("new_pword", new_pword);
        params.put("confirm_new_pword", confirm_new_pword);
        Map<String, String> headers = Maps.newHashMap();
        // The token is sent unchanged, so any scheme prefix the server expects must already be
        // part of the string.
        headers.put("Authorization", token);
        getJSON(url, params, headers, callback);

    }

    public void fkSave(String content, String token, OnHttpListener<JsonElement> callback) {
        String url = ServiceConst.getUrl(mContext, "/sqgts/fankui/save");
        Map<String, Object> params = Maps.newHashMap();
        params.put("content", content);
        Map<String, String> headers = Maps.newHashMap();
        headers.put("Authorization", token);
        getJSON(url, params, headers, callback);
    }
}
