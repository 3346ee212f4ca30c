/*
 * Bean of an overlap request: a source side and a destination side, each with a collection flag, a
 * graphic list and a single graphic, plus the SRS of the geometries and of the output as strings.
 * Both forms of a side can be set at once; no setter clears one form when the other is set, so the
 * flag alone tells which is meant.
 */
package com.kq.core.task.kq.geometry;

import com.kq.android.map.Graphic;

import java.util.List;

/**
 * Input for GeometryOverlapTask.analysis: the source and target geometries, each one graphic, or a
 * list of graphics when the collection flag is set.
 */
public class GeometryOverlapParameter {

	private String geoSRS;
	private String outSRS;
	private boolean srcCollection;
	private List<Graphic> srcGraphics;
	private Graphic srcGraphic;
	/**
	 * Collection flag of the destination side, spelled destCoolection in its getter and setter
	 * too.
	 */
	private boolean destCoolection;
	private List<Graphic> destGraphics;
	private Graphic destGraphic;

	public String getGeoSRS() {
		return geoSRS;
	}
	public void setGeoSRS(String geoSRS) {
		this.geoSRS = geoSRS;
	}
	public String getOutSRS() {
		return outSRS;
	}
	public void setOutSRS(String outSRS) {
		this.outSRS = outSRS;
	}
	public boolean isSrcCollection() {
		return srcCollection;
	}
	public void setSrcCollection(boolean srcCollection) {
		this.srcCollection = srcCollection;
	}
	public List<Graphic> getSrcGraphics() {
		return srcGraphics;
	}
	public void setSrcGraphics(List<Graphic> srcGraphics) {
		this.srcGraphics = srcGraphics;
	}
	public Graphic getSrcGraphic() {
		return srcGraphic;
	}
	public void setSrcGraphic(Graphic srcGraphic) {
		this.srcGraphic = srcGraphic;
	}
	public boolean isDestCoolection() {
		return destCoolection;
	}
	public void setDestCoolection(boolean destCoolection) {
		this.destCoolection = destCoolection;
	}
	public List<Graphic> getDestGraphics() {
		return destGraphics;
	}
	public void setDestGraphics(List<Graphic> destGraphics) {
		this.destGraphics = destGraphics;
	}
	public Graphic getDestGraphic() {
		return destGraphic;
	}
	public void setDestGraphic(Graphic destGraphic) {
		this.destGraphic = destGraphic;
	}
}
