/*
 * Builds the parameters for the question-list query and sends them as a JSON request to the
 * selectAllFaq path, resolved through ServiceConst with the loader's context.
 */
package com.kq.app.oa.solving;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.kq.app.common.base.BaseLoader;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.oa.global.ServiceConst;

import java.util.Map;

public class ProblemSolvingLoader extends BaseLoader {

    public ProblemSolvingLoader(Context context) {
        super(context);
    }
    public void getData(String ques,OnHttpListener<JsonElement> listener){
        Map<String, Object> httpParams = Maps.newHashMap();
        // ques must be non-null; an empty string leaves the ques key out of the parameters.
        if (!ques.equals("")) {
            httpParams.put("ques", ques);
        }
        // Each call asks for page 1 with a page size of 100, and no later pages are ever
        // requested.
        httpParams.put("pageNum", "1");
        httpParams.put("pageSize", "100");
        getJSON(ServiceConst.getUrl(mContext, "/sqgts/faq/selectAllFaq"), httpParams, listener);
    }
}
