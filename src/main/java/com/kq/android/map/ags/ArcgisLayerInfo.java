/*
 * Holds one sub-layer entry from an ArcGIS service's layer list as a plain serializable bean with
 * a getter and setter for each field.
 */
package com.kq.android.map.ags;

import java.io.Serializable;

/**
 * ArcGIS 服务子图层信息. KQDynamicLayer reads layerId and defaultVisibility back from the Gson
 * form, so the field names stay.
 */
public class ArcgisLayerInfo implements Serializable {
	/**
	 * A fixed version id lets serialized copies be read back as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private int layerId;
	private String name;
	private boolean defaultVisibility;
	/**
	 * The scale limits are kept as read; this class does not check one against the other.
	 */
	private double maxScale;
	private double minScale;
	private int parentLayerId;

	public int getLayerId() {
		return layerId;
	}

	public void setLayerId(int layerId) {
		this.layerId = layerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefaultVisibility() {
		return defaultVisibility;
	}

	public void setDefaultVisibility(boolean defaultVisibility) {
		this.defaultVisibility = defaultVisibility;
	}

	public double getMaxScale() {
		return maxScale;
	}

	public void setMaxScale(double maxScale) {
		this.maxScale = maxScale;
	}

	public double getMinScale() {
		return minScale;
	}

	public void setMinScale(double minScale) {
		this.minScale = minScale;
	}

	public int getParentLayerId() {
		return parentLayerId;
	}

	public void setParentLayerId(int parentLayerId) {
		this.parentLayerId = parentLayerId;
	}
}
