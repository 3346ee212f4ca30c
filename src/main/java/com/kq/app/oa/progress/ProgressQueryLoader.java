/*
 * Posts a progress lookup as a JSON body to a fixed gateway endpoint and hands the reply to the
 * caller's listener.
 */
package com.kq.app.oa.progress;

import android.content.Context;

import com.google.gson.JsonObject;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;

public class ProgressQueryLoader extends BaseLoader {
    public ProgressQueryLoader(Context context) {
        super(context);
    }

    public void getJd(String slbh , String slno,OnHttpListener<JsonObject> listener){
        JsonObject object = new JsonObject();
        // Only slno is sent, under the key slbh; the slbh argument is not used.
        object.addProperty("slbh", slno);
        doJsonAjaxResponse("http://registry.example/WeiXinGateWay/jszw/inner/zuul/progressQuery/progressQuery", object.toString(), listener);
    }
}
