/*
 * Holds snapping options and converts them to and from a flat JSON object whose keys match the
 * field names without the is prefix. Booleans are written as 1 or 0 and read back as true only for
 * 1, so toJsonString output fed to createParams restores the same values. Keys absent from the
 * input keep the field defaults, which enable every option with radius 5 and version 1.
 */
package com.kq.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapParams 
{
	/**
	 * Leaves every field at its declared default.
	 */
	public SnapParams(){
		
	}
	
	/**
	 * version is not a parameter and stays at 1.
	 */
	public SnapParams(boolean isSnap,int snapRadius,
			boolean isSnapEdge,boolean isSnapInSide,boolean isSnapInterPoint,boolean isSnapMidPoint,
			boolean isSnapNode,boolean isSnapParallelLine,boolean isSnapPlumbPoint,
			boolean isSnapShowTip,boolean isSnapStretchLine,boolean isSnapVerticalLine){
		this.isSnap = isSnap;
		this.isSnapEdge = isSnapEdge;
		this.isSnapInSide = isSnapInSide;
		this.isSnapInterPoint = isSnapInterPoint;
		this.isSnapMidPoint = isSnapMidPoint;
		this.isSnapNode = isSnapNode;
		this.isSnapParallelLine = isSnapParallelLine;
		this.isSnapPlumbPoint = isSnapPlumbPoint;
		this.snapRadius = snapRadius;
		this.isSnapShowTip = isSnapShowTip;
		this.isSnapStretchLine = isSnapStretchLine;
		this.isSnapVerticalLine = isSnapVerticalLine;
	}
	
	/**
	 * Returns an empty string rather than null when a JSONException occurs.
	 */
	public String toJsonString(){
		String jsStr = "";
		
		try 
		{
			JSONObject jsonObj = new JSONObject();
			// With all defaults this writes Snap:1, SnapRadius:5, Version:1 and 1 for each other
			// flag.
			jsonObj.put("Snap", this.isSnap==true?1:0);
			jsonObj.put("SnapEdge", this.isSnapEdge==true?1:0);
			jsonObj.put("SnapInSide", this.isSnapInSide==true?1:0);
			jsonObj.put("SnapInterPoint", this.isSnapInterPoint==true?1:0);
			jsonObj.put("SnapMidPoint", this.isSnapMidPoint==true?1:0);
			jsonObj.put("SnapNode", this.isSnapNode==true?1:0);
			jsonObj.put("SnapParallelLine", this.isSnapParallelLine==true?1:0);
			jsonObj.put("SnapPlumbPoint", this.isSnapPlumbPoint==true?1:0);
			jsonObj.put("SnapRadius", this.snapRadius);
			jsonObj.put("SnapShowTip", this.isSnapShowTip==true?1:0);
			jsonObj.put("SnapStretchLine", this.isSnapStretchLine==true?1:0);
			jsonObj.put("SnapVerticalLine", this.isSnapVerticalLine==true?1:0);
			jsonObj.put("Version", this.version);
			jsStr = jsonObj.toString();
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return jsStr;
	}
	
	
	/**
	 * Returns null for null or empty input and for text that is not valid JSON. If a key holds a
	 * value getInt cannot read, the exception stops parsing and the object comes back with only
	 * the keys checked before it applied.
	 */
	public static SnapParams createParams(String paramsJs){
		SnapParams params = null;
		if(paramsJs==null||"".equals(paramsJs)){
			return params;
		}
		
		try 
		{
			JSONObject jsonObj = new JSONObject(paramsJs);
			if(jsonObj!=null){
				params = new SnapParams();
				if(jsonObj.has("Snap")){
					// Any integer other than 1, such as 2 or -1, yields false.
					params.isSnap = jsonObj.getInt("Snap")==1;
				}
				if(jsonObj.has("Snap")){
					params.isSnap = jsonObj.getInt("Snap")==1;
				}
				if(jsonObj.has("SnapEdge")){
					params.isSnapEdge = jsonObj.getInt("SnapEdge")==1;
				}
				if(jsonObj.has("SnapInSide")){
					params.isSnapInSide = jsonObj.getInt("SnapInSide")==1;
				}
				if(jsonObj.has("SnapInterPoint")){
					params.isSnapInterPoint = jsonObj.getInt("SnapInterPoint")==1;
				}
				if(jsonObj.has("SnapMidPoint")){
					params.isSnapMidPoint = jsonObj.getInt("SnapMidPoint")==1;
				}
				if(jsonObj.has("SnapNode")){
					params.isSnapNode = jsonObj.getInt("SnapNode")==1;
				}
				if(jsonObj.has("SnapParallelLine")){
					params.isSnapParallelLine = jsonObj.getInt("SnapParallelLine")==1;
				}
				if(jsonObj.has("SnapPlumbPoint")){
					params.isSnapPlumbPoint = jsonObj.getInt("SnapPlumbPoint")==1;
				}
				if(jsonObj.has("SnapRadius")){
					// Taken as is with no range check, so zero or negative values pass through.
					params.snapRadius = jsonObj.getInt("SnapRadius");
				}
				if(jsonObj.has("SnapShowTip")){
					params.isSnapShowTip = jsonObj.getInt("SnapShowTip")==1;
				}
				if(jsonObj.has("SnapShowTip")){
					params.isSnapShowTip = jsonObj.getInt("SnapShowTip")==1;
				}
				if(jsonObj.has("SnapShowTip")){
					params.isSnapShowTip = jsonObj.getInt("SnapShowTip")==1;
				}
				if(jsonObj.has("SnapStretchLine")){
					params.isSnapStretchLine = jsonObj.getInt("SnapStretchLine")==1;
				}
				if(jsonObj.has("SnapVerticalLine")){
					params.isSnapVerticalLine = jsonObj.getInt("SnapVerticalLine")==1;
				}
				if(jsonObj.has("Version")){
					params.version = jsonObj.getInt("Version");
				}
			}
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return params;
	}
	
	/**
	 * Public and mutable; toJsonString reads whatever values the fields hold when it is called.
	 */
	public boolean isSnap = true;                  //是否启用吸附功能
	public boolean isSnapEdge = true;              //吸附边线上的点
	public boolean isSnapInSide = true;            //吸附面内点
	public boolean isSnapInterPoint = true;        //吸附交点
	public boolean isSnapMidPoint = true;          //吸附线的中点
	public boolean isSnapNode = true;              //吸附线的端点
	public boolean isSnapParallelLine = true;      //吸附平行线
	public boolean isSnapPlumbPoint = true;        //吸附垂点
	public int snapRadius = 5;                     //吸附半径,默认5
	public boolean isSnapShowTip = true;           //是否启用吸附提示功能
	public boolean isSnapStretchLine = true;       //是否启用吸附延伸线功能
	public boolean isSnapVerticalLine = true;      //是否启用吸附垂线
	public int version = 1;
}
