package com.kq.core.geometry;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 几何图形基类
 * <p>
 * toJSON gives the engine form {"geometryType":type name,"geometry":...}; toJsonObject the ArcGIS
 * form ({x,y,z}, {paths} or {rings}).
 */
public abstract class Geometry implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * 几何类型. The name is the engine's geometryType, the layer type the engine's layer code.
	 */
	public enum Type {
		POINT("point", 1), POLYLINE("polyline", 3), POLYGON("polygon", 4), ANNOTATION("annotation", 8),
		/**
		 * 混合图层
		 */
		UNKNOWN("unknown", 0);

		private final String name;
		private final int layerType;

		Type(String name, int layerType) {
			this.name = name;
			this.layerType = layerType;
		}

		public String getName() {
			return name;
		}

		public int getLayerType() {
			return layerType;
		}
	}

	public abstract Type getType();

	public abstract String toJSON();

	public abstract JsonObject toJsonObject();

	public abstract Extent getExtent();

	/**
	 * @return {x, y}
	 */
	public double[] getCenter() {
		return getExtent().getCenter();
	}

	/**
	 * 平移
	 */
	public abstract void move(double dx, double dy);

	/**
	 * @return false when the geometry has no coordinates to draw
	 */
	public abstract boolean validate();

	@Override
	public abstract Geometry clone();
}
