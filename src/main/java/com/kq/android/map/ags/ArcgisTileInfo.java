/*
 * Holds the tiling scheme of a cached ArcGIS service as a serializable bean: the tile size, the
 * image format and quality, the grid origin and the list of levels.
 */
package com.kq.android.map.ags;

import com.kq.android.map.base.LevelOfDetail;
import com.kq.core.geometry.Point;

import java.io.Serializable;
import java.util.List;

/**
 * ArcGIS 切片信息 (tileInfo). The field names are the ArcGIS keys, as Gson writes them into the
 * service information; KQDynamicLayer reads dpi back.
 */
public class ArcgisTileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * In an ArcGIS tileInfo, rows and cols are the height and width of one tile in pixels.
	 */
	private int rows;
	private int cols;
	private int compressionQuality;
	private int dpi;
	private String format;
	/**
	 * The map point from which the tile grid is counted, as the service gives it.
	 */
	private Point origin;
	/**
	 * One LevelOfDetail per zoom level, in the order read; null until set.
	 */
	private List<LevelOfDetail> lods;

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public int getCompressionQuality() {
		return compressionQuality;
	}

	public void setCompressionQuality(int compressionQuality) {
		this.compressionQuality = compressionQuality;
	}

	public int getDpi() {
		return dpi;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Point getOrigin() {
		return origin;
	}

	public void setOrigin(Point origin) {
		this.origin = origin;
	}

	public List<LevelOfDetail> getLods() {
		return lods;
	}

	public void setLods(List<LevelOfDetail> lods) {
		this.lods = lods;
	}
}
