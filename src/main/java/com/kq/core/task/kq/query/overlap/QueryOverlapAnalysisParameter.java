package com.kq.core.task.kq.query.overlap;

import com.kq.core.geometry.Geometry;

/**
 * 空间分析查询参数
 * |目录
 * 任务列表
 * com.kq.core.task.kq
 * |类名
 * QueryOverlapAnalysisParameter
 * |说明
 * 空间分析参数对象
 */
public class QueryOverlapAnalysisParameter {

	/**
	 * 查询的起始pos
	 */
	private int startIndex;

	/**
	 * 请求数量，值大于0的整数
	 */
	private int reqCount;

	/**
	 * 查询hgis层ID
	 */
	private int layerId;

	/**
	 * 查询空间几何
	 */
	private Geometry geometry;

	/**
	 * 查询SQL条件
	 */
	private String where;

	/**
	 * 用户传入的空间参考
	 */
	private String geoSRS;

	/**
	 * 客户端要求返回的空间参考
	 */
	private String outSRS;

	/**
	 * 忽略的重叠的几何（图形）
	 */
	private String tolerance;

	/**
	 * 需要返回的字段名列表
	 */
	private String[] fields;

	/**
	 * 获取查询起始pos
	 *
	 * @return 查询起始pos
	 */
	public int getStartIndex() {
		// Negative values leave startindex out of the request; the default 0 is still sent.
		return startIndex;
	}

	/**
	 * 设置查询起始pos
	 *
	 * @param startIndex 查询起始pos
	 */
	public void setStartIndex(int startIndex) {
		// Any value above -1 is sent as startindex; pass a negative value to omit it.
		this.startIndex = startIndex;
	}

	/**
	 * 获取请求数量，值大于0的整数
	 *
	 * @return 请求数量，值大于0的整数
	 */
	public int getReqCount() {
		return reqCount;
	}

	/**
	 * 设置请求数量，值大于0的整数
	 *
	 * @param reqCount 请求数量，值大于0的整数
	 */
	public void setReqCount(int reqCount) {
		// Only values above 0 are sent as reqcount, so the default 0 leaves the key out.
		this.reqCount = reqCount;
	}

	/**
	 * 获取查询hgis层ID
	 *
	 * @return 查询hgis层ID
	 */
	public int getLayerId() {
		return layerId;
	}

	/**
	 * 设置查询hgis层ID
	 *
	 * @param layerId 查询hgis层ID
	 */
	public void setLayerId(int layerId) {
		// Any value above -1 is sent as layerId, including the default 0.
		this.layerId = layerId;
	}

	/**
	 * 获取查询空间几何
	 *
	 * @return 查询空间几何
	 */
	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * 设置查询空间几何
	 *
	 * @param geometry 查询空间几何
	 */
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	/**
	 * 获取查询SQL条件
	 *
	 * @return 查询SQL条件
	 */
	public String getWhere() {
		return where;
	}

	/**
	 * 设置查询SQL条件
	 *
	 * @param where 查询SQL条件
	 */
	public void setWhere(String where) {
		// Null and "" both leave where out of the request.
		this.where = where;
	}

	/**
	 * 获取用户传入的空间参考
	 *
	 * @return 用户传入的空间参考
	 */
	public String getGeoSRS() {
		return geoSRS;
	}

	/**
	 * 设置用户传入的空间参考
	 *
	 * @param geoSRS 用户传入的空间参考
	 */
	public void setGeoSRS(String geoSRS) {
		this.geoSRS = geoSRS;
	}

	/**
	 * 获取客户端要求返回的空间参考
	 *
	 * @return 客户端要求返回的空间参考
	 */
	public String getOutSRS() {
		return outSRS;
	}

	/**
	 * 设置客户端要求返回的空间参考
	 *
	 * @param outSRS 客户端要求返回的空间参考
	 */
	public void setOutSRS(String outSRS) {
		this.outSRS = outSRS;
	}

	/**
	 * 获取忽略的重叠的几何（图形）
	 *
	 * @return 忽略的重叠的几何（图形）
	 */
	public String getTolerance() {
		return tolerance;
	}

	/**
	 * 设置忽略的重叠的几何（图形）
	 *
	 * @param tolerance 忽略的重叠的几何（图形）
	 */
	public void setTolerance(String tolerance) {
		this.tolerance = tolerance;
	}

	/**
	 * 获取需要返回的字段名列表
	 *
	 * @return 需要返回的字段名列表
	 */
	public String[] getFields() {
		return fields;
	}

	/**
	 * 设置需要返回的字段名列表
	 *
	 * @param fields 需要返回的字段名列表
	 */
	public void setFields(String[] fields) {
		// Names are sent joined by commas, e.g. {"A","B"} becomes "A,B".
		this.fields = fields;
	}


}
