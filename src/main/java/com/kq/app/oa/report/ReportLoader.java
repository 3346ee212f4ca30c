/*
 * Builds request parameters for the report endpoints and sends them through BaseLoader's getJSON
 * and postFile, passing each response to the caller's OnHttpListener. Every URL is resolved by
 * ServiceConst.getUrl from mContext and a path.
 */
package com.kq.app.oa.report;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.entity.WfjbBean;
import com.kq.app.oa.global.ServiceConst;
import com.yanzhenjie.nohttp.FileBinary;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportLoader extends BaseLoader {
    public ReportLoader(Context context) {
        super(context);
    }

    /**
     * Sends no parameters; the server's answer arrives at the listener as JSON.
     */
    public void getGuid(OnHttpListener<JsonElement> listener) {
        HashMap<String, Object> params = Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/report/getGuid"), params, listener);
    }

    /**
     * Maps WfjbBean getters to the server's field names, so getRtitle is sent as r_title and
     * getPhone_by as phone_by. The token goes in the Authorization header, not in the parameters.
     */
    public void submit(WfjbBean bean, OnHttpListener<JsonElement> listener) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", bean.getId());
        params.put("jbr", bean.getJbr());
        params.put("r_title", bean.getRtitle());
        params.put("r_content", bean.getRcontent());

        params.put("phone", bean.getPhone());
        params.put("phone_by", bean.getPhone_by());
        params.put("jbq", bean.getJbq());
        params.put("jbjd", bean.getJbjd());
        params.put("xxdz", bean.getXxdz());

        Map<String, String> headers = Maps.newHashMap();
        headers.put("Authorization", bean.getToken());
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/report/save"), params, headers, listener);
    }

    /**
     * Issues one postFile call per path. Each call sends a single file under the part name file,
     * with r_id set to id, and every call shares the same params map and listener. An empty list
     * sends nothing.
     */
    public void submitPhoto(List<String> list, String id, OnHttpListener<String> listener) {
        Map<String, Object> params = Maps.newHashMap();
        for (int i = 0; i < list.size(); i++) {
            File f = new File(list.get(i));
            params.put("r_id", id);
            // The upload name is the file's own name. Existence of the file is not checked here.
            FileBinary fileBinary = new FileBinary(f, f.getName());
            postFile(ServiceConst.getUrl(mContext, "/sqgts/report/upload"), params, "file", fileBinary, listener);
        }
    }

    public void getQy(OnHttpListener<JsonElement> listener) {
        HashMap<String, Object> params = Maps.newHashMap();
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/gts/selectQyList"), params, listener);
    }

    /**
     * sid selects which Jd list comes back; ReportFrag passes the id of the selected Qy.
     */
    public void getJd(String sid, OnHttpListener<JsonElement> listener) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("sid", sid);
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/gts/jd/list"), params, listener);
    }
}
