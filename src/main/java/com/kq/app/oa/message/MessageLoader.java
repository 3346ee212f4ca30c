/*
 * Builds the request parameters for the message list, message insert, reply list, detail and two
 * region lists, and hands each request to BaseLoader.getJSON with a caller-supplied listener that
 * receives the JSON result. Paths are turned into full URLs by ServiceConst.getUrl with the
 * loader's context. Only submit and getReplyData add an Authorization header, and it carries the
 * given token. No state is kept between calls beyond the context passed to the constructor.
 */
package com.kq.app.oa.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.LeaveMsgBean;
import com.kq.app.oa.global.ServiceConst;

import java.util.HashMap;
import java.util.Map;

public class MessageLoader extends BaseLoader{
    public MessageLoader(Context context) {
        super(context);
    }

    public void getData(String content, OnHttpListener<JsonElement> listener){
        Map<String, Object> objMap = Maps.newHashMap();
        // An empty string sends no "ques" parameter at all, so the list comes back unfiltered. A
        // null content throws NullPointerException here, whereas getReplyData tests with
        // TextUtils.isEmpty.
        if (!content.equals("")){
            objMap.put("ques",content);
        }
        String url = ServiceConst.getUrl(mContext,"/sqgts/message/list");
        super.getJSON(url, objMap, listener);
    }

    public void submit(LeaveMsgBean lyhfBean,String token,OnHttpListener<JsonElement> listener){
        Map<String, Object> objMap = Maps.newHashMap();
        // Every field is put even when its getter returns null; the map is handed to getJSON as
        // built.
        objMap.put("m_title",lyhfBean.getM_title());
        objMap.put("m_content",lyhfBean.getM_content());
        objMap.put("userid",lyhfBean.getUserid());
        objMap.put("username",lyhfBean.getUsername());
        objMap.put("phone",lyhfBean.getPhone());
        objMap.put("phone_by",lyhfBean.getPhone_by());
        objMap.put("ssq",lyhfBean.getSsq());
        objMap.put("ssjd",lyhfBean.getSsjd());
        objMap.put("xxdz",lyhfBean.getXxdz());
        objMap.put("pid",lyhfBean.getPid());
        Map<String, String> header = Maps.newHashMap();
        // The token is sent exactly as passed; no prefix is added here.
        header.put("Authorization", token);
        String url = ServiceConst.getUrl(mContext, "/sqgts/message/insert/message");
        super.getJSON(url, objMap, header, listener);
    }
    public void getQy(OnHttpListener<JsonElement> listener){
        // The request carries no parameters; an empty map is still passed to getJSON.
        HashMap<String, Object> objMap = Maps.newHashMap();
        String url = ServiceConst.getUrl(mContext, "/sqgts/gts/selectQyList");
        super.getJSON(url, objMap, listener);
    }
    public void getJd(String qy,OnHttpListener<JsonElement> listener){
        Map<String, Object> objMap = Maps.newHashMap();
        // The value passed in is sent as the "sid" parameter.
        objMap.put("sid",qy);
        String url = ServiceConst.getUrl(mContext, "/sqgts/gts/jd/list");
        super.getJSON(url, objMap, listener);
    }

    public void getDetail(String id,OnHttpListener<JsonElement> listener){
        Map<String, Object> objMap = Maps.newHashMap();
        objMap.put("id",id);
        String url = ServiceConst.getUrl(mContext, "/sqgts/message/list/pid");
        super.getJSON(url, objMap, listener);
    }

    public void getReplyData(String content,String token,OnHttpListener<JsonElement> listener){
        Map<String, Object> objMap = Maps.newHashMap();
        // Both null and "" skip the title filter, unlike getData, which only checks for "".
        if(!TextUtils.isEmpty(content)){
            objMap.put("m_title",content);
        }
        Map<String, String> header = Maps.newHashMap();
        header.put("Authorization", token);
        String url = ServiceConst.getUrl(mContext,"/sqgts/message/gr/list");
        super.getJSON(url, objMap, header,listener);
    }
}
