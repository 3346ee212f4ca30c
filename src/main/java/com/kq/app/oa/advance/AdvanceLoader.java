/*
 * Wraps two server calls on the /sqgts/clys path: each builds its parameters and hands the request
 * to the inherited getJSON or postFile helper. Neither method returns a value or waits; results
 * arrive only through the listener the caller passes.
 */
package com.kq.app.oa.advance;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;
import com.yanzhenjie.nohttp.FileBinary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AdvanceLoader extends BaseLoader {
    public AdvanceLoader(Context mContext) {
        super(mContext);
    }


    public void getGuid(OnHttpListener<JsonElement> onHttpListener) {

        // The request carries an empty parameter map.
        HashMap<String ,Object>hashMap = Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext,"/sqgts/clys/getGuid"),hashMap,onHttpListener);

    }

    public void submitPhoto(String filePath, String clysid, String token, OnHttpListener<String> onHttpListener) {
        Map<String, Object> map = Maps.newHashMap();
        // The file is not checked for existence here, and its last path segment becomes the
        // upload's file name.
        File file = new File(filePath);
        map.put("clysid",clysid);
        Map<String, String> header = Maps.newHashMap();
        // The token is sent as the Authorization header exactly as passed, with no scheme prefix
        // added.
        header.put("Authorization",token);
        FileBinary fileBinary = new FileBinary(file,file.getName());
        // The file goes in the part named file, with clysid sent as an ordinary parameter beside
        // it.
        postFile(ServiceConst.getUrl(mContext,"/sqgts/clys/upload"), map,header,"file",fileBinary,onHttpListener);

    }
}
