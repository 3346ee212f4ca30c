/*
 * Turns registration requests into parameter maps and sends them with BaseLoader.getJSON to three
 * server paths resolved by ServiceConst.getUrl: register, district list and street list. Replies,
 * whether they succeed or fail, go to the listener the caller supplies, as JsonElement.
 */
package com.kq.app.oa.registered;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.RegisteredBean;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;
import java.util.Map;

public class RegisteredLoader extends BaseLoader {

    public RegisteredLoader(Context context) {
        super(context);
    }

    /**
     * 注册
     * @param onHttpListener
     */
    public void registered(RegisteredBean rb, OnHttpListener<JsonElement> onHttpListener){
        // Each bean field is copied under its server key. A null getter value is stored as a null
        // map value, which HashMap permits.
        Map<String, Object> params = Maps.newHashMap();
        params.put("us_name", rb.getUs_name());
        params.put("us_code", rb.getUs_code());
        params.put("us_pword", rb.getUs_pword());
        params.put("phonenum", rb.getPhonenum());
        params.put("ssxq", rb.getSsxq());
        params.put("ssjd", rb.getSsjd());
        params.put("tjbld", rb.getTjbld());
        params.put("zjhm", rb.getZjhm());
        params.put("address", rb.getAddress());
        params.put("img", rb.getImg());
        params.put("nickname", rb.getNickname());
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/user/mobile/register"), params , onHttpListener);

    }
    /**
     * 获取辖区
     * @param onHttpListener
     */
    public void getQy(OnHttpListener<JsonElement> onHttpListener){
        // The district list takes no filter, so an empty map is sent.
        HashMap<String,Object> params = Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/gts/selectQyList"), params , onHttpListener);
    }
    /**
     * 获取街道
     * @param onHttpListener
     */
    public void getJd(String sid, OnHttpListener<JsonElement> onHttpListener){
        Map<String, Object> params = Maps.newHashMap();
        // The district id goes under the key "sid".
        params.put("sid",sid);
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/gts/jd/list"), params , onHttpListener);
    }
}
