package com.kq.core.task.kq.query;

import com.kq.android.map.Graphic;

import java.util.List;

/**
 * 要素查询参数
 */
public class KQQueryParameter {

	/**
	 * KQQueryTask sends startIndex only when it is 0 or more, and reqCount only when it is above
	 * 0. With the defaults, startIndex=0 is sent and reqCount is left out.
	 */
	private int startIndex;
	private int reqCount;
	private int layerId;
	private Graphic graphic;
	private List<Graphic> graphics;
	/**
	 * KQQueryTask always sends where, geoSRS, outSRS and tolerance, even when they are empty.
	 */
	private String where = ""; 
	private String geoSRS = ""; 
	private String outSRS = ""; 
	private String[] fields; 
	private String tolerance = ""; 
	/**
	 * Set only by setGraphic and setGraphics, so whichever of the two was called last decides
	 * which one KQQueryTask reads. It defaults to false, so a fresh instance uses graphic.
	 */
	private boolean collection;
	/**
	 * When this is non-null, KQQueryTask sends it and skips layerId.
	 */
	private String layers;
	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @param startIndex
	 *            the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @return the reqCount
	 */
	public int getReqCount() {
		return reqCount;
	}

	/**
	 * @param reqCount
	 *            the reqCount to set
	 */
	public void setReqCount(int reqCount) {
		this.reqCount = reqCount;
	}

	/**
	 * @return the layerId
	 */
	public int getLayerId() {
		return layerId;
	}

	/**
	 * @param layerId
	 *            the layerId to set
	 */
	public void setLayerId(int layerId) {
		this.layerId = layerId;
	}

	/**
	 * @return the graphic
	 */
	public Graphic getGraphic() {
		return graphic;
	}

	/**
	 * @param graphic
	 *            the graphic to set
	 */
	public void setGraphic(Graphic graphic) {
		// Switches the query to the single graphic. A list set earlier is kept but ignored.
		collection = false;
		this.graphic = graphic;
	}

	/**
	 * @return the graphics
	 */
	public List<Graphic> getGraphics() {
		return graphics;
	}

	/**
	 * @param graphics
	 *            the graphics to set
	 */
	public void setGraphics(List<Graphic> graphics) {
		// Switches the query to the list. KQQueryTask calls size() on it, so it must not be null.
		collection = true;
		this.graphics = graphics;
	}


	/**
	 * @return the where
	 */
	public String getWhere() {
		return where;
	}

	/**
	 * @param where the where to set
	 */
	public void setWhere(String where) {
		this.where = where;
	}

	/**
	 * @return the geoSRS
	 */
	public String getGeoSRS() {
		return geoSRS;
	}

	/**
	 * @param geoSRS the geoSRS to set
	 */
	public void setGeoSRS(String geoSRS) {
		this.geoSRS = geoSRS;
	}

	/**
	 * @return the outSRS
	 */
	public String getOutSRS() {
		return outSRS;
	}

	/**
	 * @param outSRS the outSRS to set
	 */
	public void setOutSRS(String outSRS) {
		this.outSRS = outSRS;
	}

	/**
	 * @return the tolerance
	 */
	public String getTolerance() {
		return tolerance;
	}

	/**
	 * @param tolerance the tolerance to set
	 */
	public void setTolerance(String tolerance) {
		this.tolerance = tolerance;
	}

	/**
	 * @return the fields
	 */
	public String[] getFields() {
		return fields;
	}

	/**
	 * @param fields the fields to set
	 */
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public KQQueryParameter() {

	}

	public boolean isCollection() {
		return collection;
	}

	public String getLayers() {
		return layers;
	}

	public void setLayers(String layers) {
		this.layers = layers;
	}

}
