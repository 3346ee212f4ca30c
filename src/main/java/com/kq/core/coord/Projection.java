package com.kq.core.coord;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 投影参数. Its JSON (toJSON/fromJSON, the Gson form of the fields) is what the engine takes and
 * gives back (NativeCoordConvert.blh2neu/neu2blh, NativeProjection.getProjectionCode).
 */
public class Projection implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 投影名称, "No Projection" 或空为地理坐标
	 */
	private String projectName = "";
	/**
	 * 中央经线 (度)
	 */
	private Double centralMeridian;
	/**
	 * 东偏 (米)
	 */
	private Double offsetEasting;
	/**
	 * 原点纬度 (弧度)
	 */
	private double originLatitude;
	/**
	 * 1 时按 ellipChangeVal 重算投影长半径
	 */
	private Integer ellipChangeType = 0;
	/**
	 * 投影面高程
	 */
	private double ellipChangeVal;

	/**
	 * @return null for null or empty JSON
	 */
	public static Projection fromJSON(String json) {
		return new Gson().fromJson(json, Projection.class);
	}

	public String toJSON() {
		return new Gson().toJson(this);
	}

	public String getProjectName() {
		return projectName;
	}

	public Double getCentralMeridian() {
		return centralMeridian;
	}

	public Double getOffsetEasting() {
		return offsetEasting;
	}

	public double getOriginLatitude() {
		return originLatitude;
	}

	public Integer getEllipChangeType() {
		return ellipChangeType;
	}

	public void setEllipChangeType(int ellipChangeType) {
		this.ellipChangeType = ellipChangeType;
	}

	public double getEllipChangeVal() {
		return ellipChangeVal;
	}

	public void setEllipChangeVal(double ellipChangeVal) {
		this.ellipChangeVal = ellipChangeVal;
	}
}
