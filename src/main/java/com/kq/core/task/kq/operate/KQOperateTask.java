/*
 * Posts save and update requests for thematic features to the service's "/GraphicsOperate" path.
 * add and update share setParams, which differ only in the operate value and in sending where for
 * save or id for update. Both decode the reply into KQOperateResult with Gson. Every other value
 * is sent only when non-empty. The arrays are joined into single strings, and the geometry is
 * serialized by KQServiceUtils.toJson.
 */
package com.kq.core.task.kq.operate;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.kq.core.geometry.Geometry;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;
import com.kq.core.task.kq.KQServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: KQOperateTask.java
 * Description: 专题的保存更新
 */
public class KQOperateTask extends BaseTask {
	private static final long serialVersionUID = 1L;

	public KQOperateTask(String url) {
		// The path is appended once here and POST is selected, so add and update both send to url
		// unchanged.
		super(url + "/GraphicsOperate");
		this.method = "post";
	}

	public void add(KQOperateParameter parameter, CallbackListener<KQOperateResult> listener) {
		Map<String, String> params = new HashMap<String, String>();
		// false marks a save; update passes true.
		params = setParams(parameter, false);
		send(url, params, new TaskListener<KQOperateResult>(listener) {

			@Override
			public KQOperateResult parse(String response) throws Throwable {
				Gson gson = new Gson();
				return gson.fromJson(response, KQOperateResult.class);
			}
		});
		
	}
	
	public void update(KQOperateParameter parameter, CallbackListener<KQOperateResult> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params = setParams(parameter, true);
		send(url, params, new TaskListener<KQOperateResult>(listener) {

			@Override
			public KQOperateResult parse(String response) throws Throwable {
				Gson gson = new Gson();
				return gson.fromJson(response, KQOperateResult.class);
			}
		});
	}
	/**
	 * Title: setParams
	 * Description: 设置请求参数
	 */
	private Map<String, String> setParams(KQOperateParameter parameter, boolean isUpdate) {
		Map<String, String> params = new HashMap<String, String>();
		String[] fileds = parameter.getFields();
		String[] fieldValues = parameter.getFieldValues();
		Geometry g = parameter.getGeometry();
		if(isUpdate){
			// An update sends id but never where, and a save sends where but never id, even when
			// both are set.
			params.put("operate", "update");
			if(!TextUtils.isEmpty(parameter.getId())){
				params.put("id", parameter.getId());
			}
		}else{
			params.put("operate", "save");
			if(!TextUtils.isEmpty(parameter.getWhere())){
				params.put("where", parameter.getWhere());
			}
		}
			
		if(!TextUtils.isEmpty(parameter.getLayers())){
			params.put("layers", parameter.getLayers());
		}
		if(!TextUtils.isEmpty(parameter.getLayerId())){
			params.put("layerId", parameter.getLayerId());
		}
		if(!TextUtils.isEmpty(parameter.getAddType())){
			params.put("addType", parameter.getAddType());
		}
		if(!TextUtils.isEmpty(parameter.getSr())){
			params.put("sr", parameter.getSr());
		}
		
		//如果参数是数组，则要转字符串并用逗号分隔
		if(fileds != null && fileds.length >0){
			// Field names are joined with commas, so ["name","code"] becomes "name,code".
			String fieStr = "";
			for(int i = 0; i<fileds.length; i++){
				if(i == 0){
					fieStr += fileds[i];
				}else{
					fieStr += "," + fileds[i];
				}
			}
			params.put("fields", fieStr);
		}
		if(fieldValues != null && fieldValues.length > 0){
			// Values are joined with "^", so ["A","B"] becomes "A^B", in the same order as the
			// field names.
			String fieStr = "";
			for(int i = 0; i<fieldValues.length; i++){
				if(i == 0){
					fieStr += fieldValues[i];
				}else{
					fieStr += "^" + fieldValues[i];
				}
			}
			params.put("fieldValues", fieStr);
		}
		
		// The geometry entry is left out when no geometry was set.
		if(g != null){
			params.put("geometry", KQServiceUtils.toJson(g));
		}
		return params;
	}

}
