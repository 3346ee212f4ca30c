/*
 * Holds one vector feature (its geometry, symbol, attributes, visibility and owning layer) and
 * mirrors changes to a native store once it has an id. An id of -1 means the feature exists only
 * in Java. With a non-negative id, getExtent, getCenter, getGeometry and getSymbol read from
 * native code when the Java value is missing, and the setters push changes to NativeLayer or the
 * owning GraphicsLayer before asking that layer to redraw. setId and setLayer are called from
 * outside, so whether a later change reaches native code depends on them having run first.
 */
package com.kq.android.map;

import com.kq.android.util.GeometryUtil;
import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.NativeGeometry;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.map.Feature;
import com.kq.core.symbol.Symbol;
import com.kq.core.symbol.SymbolFactory;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Graphic 是矢量要素图形对象<br>
 * 管理矢量Geometry;<br>
 * 矢量symbol;<br>
 * id标识对象编号;<br>
 * center中心点;<br>
 * visible可见信息等信息
 */
public class Graphic implements Feature {

	// 图元编号，-1表示未关联到底层实体
	private long id = -1;

	/**
	 * Computed once and cached, including an empty array; only setGeometry clears it.
	 */
	private double[] center; // 中心点缓存

	private SpatialReference spatialReference;

	private boolean visible = true;

	private GraphicsLayer layer = null;

	private Geometry geometry;

	private Symbol symbol;

	private Map<String, Object> attributes;

	/**
	 * 空要素
	 */
	public Graphic() {
		this(null);
	}

	/**
	 * @param geom
	 *            Geometry要素对象
	 */
	public Graphic(Geometry geom) {
		this(geom, null, null);
	}

	/**
	 * @param geom
	 *            Geometry要素对象
	 * @param symbol
	 *            绘制符号
	 */
	public Graphic(Geometry geom, Symbol symbol) {
		this(geom, symbol, null);
	}

	/**
	 * @param geom
	 *            Geometry要素对象
	 * @param attrs
	 *            属性数据Map
	 */
	public Graphic(Geometry geom, Map<String, Object> attrs) {
		this(geom, null, attrs);
	}

	/**
	 * @param geom
	 *            Geometry要素对象
	 * @param symbol
	 *            绘制符号
	 * @param attrs
	 *            属性数据Map
	 */
	public Graphic(Geometry geom, Symbol symbol, Map<String, Object> attrs) {
		geometry = geom;
		this.symbol = symbol;
		// A map passed in is used directly, so later changes the caller makes to it show up here.
		attributes = (attrs == null) ? new LinkedHashMap<String, Object>() : attrs;
	}

	/**
	 * @return 如果要素在实体图层中，从实体矢量获取范围，否则返回geometry范围
	 */
	public Extent getExtent() {
		// With an id, the native extent is used even if a local geometry is also set.
		if (id > -1) {
			return new Extent(NativeGeometry.nativeGetExtent(id));
		} else if (geometry != null) {
			return geometry.getExtent();
		}
		return null;
	}

	/**
	 * 获取要素的中心点。
	 * 
	 * @see Geometry#getCenter()
	 */
	public double[] getCenter() {
		if (center == null) {
			if (id > -1) {
				center = NativeGeometry.nativeGetCenter(id);
			}
			// Falls back to the local geometry when native code returns null; an empty result is
			// still cached, so a later setId does not recompute it until setGeometry runs.
			if (center == null) {
				if (geometry != null) {
					center = geometry.getCenter();
				} else {
					center = new double[] {};
				}
			}
		}
		return center;
	}
	
	/**
	 * 获取这个要素的几何。
	 */
	public Geometry getGeometry() {
		if (id > -1 && geometry == null) {
			String json = NativeLayer.nativeGetGeometry(id);
			// Null or empty JSON returns the still-null geometry, so the native lookup is repeated
			// on the next call.
			if (json == null || "".equals(json)) {
				return geometry;
			}
			geometry = GeometryUtil.toGeometry(json);
		}
		return geometry;
	}

	/**
	 * 更新要素的几何数据.<br/>
	 * 
	 * 此时需要更新图形渲染.
	 * 
	 * 
	 * @param geometry
	 *            Geometry 要素的几何
	 */
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
		this.center = null;
		if (id > -1 && geometry != null) {
			// The geometry is sent as JSON; a null geometry is sent as an empty string.
			NativeLayer.getInstance().nativeUpdateGraphicGeometry(id, geometry.toJSON());
		} else if (id > -1) {
			// 要素清空
			NativeLayer.getInstance().nativeUpdateGraphicGeometry(id, "");
		}
		invalidate();
	}

	/**
	 * 获取属性键值映射。
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/**
	 * 添加属性到属性集合
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void addAttribute(String key, Object value) {
		setAttributeValue(key, value);
	}

	/** 删除指定属性 */
	public void removeAttribute(String key) {
		attributes.remove(key);
		invalidate();
	}

	/** 判断是否包含指定属性 return true or false */
	public boolean containsAttribute(String key) {
		return attributes.containsKey(key);
	}

	/** 获取目标的属性键数组 */
	@Override
	public String[] getAttributeNames() {
		return attributes != null ? attributes.keySet().toArray(new String[0]) : null;
	}

	/** 获取指定属性键的值 */
	@Override
	public Object getAttributeValue(String key) {
		return attributes != null ? attributes.get(key) : null;
	}

	/**
	 * 获取指定属性键的String值
	 * @param key 要素属性键
	 */
	public String getAttributeValueStr(String key) {
		Object value = getAttributeValue(key);
		if (value == null) {
			value = "";
		}
		// 处理浮点数字显示错误
		if (value instanceof Double || value instanceof Float) {
			// Going through BigDecimal avoids scientific notation: 1.0E-5 becomes "0.000010" and
			// 1.2E7 becomes "12000000".
			value = new BigDecimal("" + value).toPlainString();
		}
		return value.toString().trim();
	}

	
	/**
	 * 添加或设置输入键的属性值. <br/>
	 * 
	 * @param key
	 *            要获取的属性的键
	 * @param value
	 *            属性的值
	 * @return Object 旧值
	 */
	public Object setAttributeValue(String key, Object value) {
		// String values have • replaced with ·, and the same value goes to both native code and
		// the local map.
		if (value != null && value instanceof String) {
			// 替换属性中的•字符
			value = value.toString().replace("•", "·");
		}
		// Native code is updated only with an id, through the layer when there is one and
		// otherwise directly, with null sent as an empty string; the local map is always updated
		// and the old value returned.
		if (id > -1) {
			if (layer != null) {
				layer.updateAttribute(id, key, value);
			} else {
				if (value != null) {
					NativeLayer.getInstance().nativeUpdateGraphicAttribute(id, key, value.toString());
				} else {
					NativeLayer.getInstance().nativeUpdateGraphicAttribute(id, key, "");
				}
			}
			invalidate();
		}
		return attributes.put(key, value);
	}

	/** 获取对象编号 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * 图形由外设置id，不推荐用户使用
	 * 
	 * @param id
	 *            图形id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Gets the symbol.
	 * 
	 * @return Symbol the symbology used to draw the feature.
	 */
	public Symbol getSymbol() {
		// Lazily loads the symbol from native code for non-annotation geometry; a native type of 0
		// gives null, so the lookup is retried on later calls.
		if (symbol == null && id > -1 && getGeometry() != null && !(getGeometry() instanceof Annotation)) {
			symbol = getNativeSymbol(id, getGeometry());
		}
		return symbol;
	}

	/**
	 * 设置绘制符号
	 * 
	 * @param symbol
	 *            矢量绘制符号
	 */
	public void setSymbol(Symbol symbol) {
		this.symbol = symbol;
		if (id > -1) {
			if (layer != null) {
				// Without a layer, only the local field and a redraw request change; the symbol is
				// not pushed to native code.
				layer.addChangedGraphic(id, symbol);
			}
			invalidate();
		}
	}

	/**
	 * 获取图形可见性
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 设置图形可见性
	 */
	public void setVisible(boolean visible) {
		// Does nothing when visibility is unchanged.
		if (this.visible != visible) { // 当可见性发生变化时
			this.visible = visible;
			if (id > -1) {
				NativeLayer.getInstance().nativeUpdateGraphicVisible(id, visible);
				invalidate();
			}
		}
	}

	/**
	 * 获取所属图层，没有图层返回null
	 */
	public GraphicsLayer getLayer() {
		return layer;
	}

	void setLayer(GraphicsLayer layer) {
		this.layer = layer;
	}

	/**
	 * @return the spatialReference
	 */
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	/**
	 * @param spatialReference
	 *            the spatialReference to set
	 */
	void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	/**
	 * getGeometry and getSymbol load native values first, and then both are cloned. Attribute
	 * values are shared through a new map, and the id is copied, so setters on the copy also write
	 * to that native feature. The layer and spatial reference are not copied, and visible starts
	 * as true.
	 */
	public Graphic clone() {
		Geometry newGeom = null,geometry=this.getGeometry();
		if (geometry != null) {
			newGeom = this.geometry.clone();
		}
		Symbol newSymbol = null;
		if (this.getSymbol() != null) {
			newSymbol = this.symbol.clone();
		}
		Map<String, Object> newAttrs = new LinkedHashMap<String, Object>();
		for (String key : attributes.keySet()) {
			newAttrs.put(key, attributes.get(key));
		}
		Graphic copy = new Graphic(newGeom, newSymbol, newAttrs);
		copy.setId(id);
		return copy;
	}

	private static Symbol getNativeSymbol(long graphicId, Geometry geom) {
		// Symbol type 0 means no native symbol, and the result is then null.
		int symtype = NativeLayer.nativeGetGraphicSymbol(graphicId);
		// 如果symtype是0则返回空
		return symtype == 0 ? null : SymbolFactory.getNativeGraphicSymbol(graphicId, geom.getType(), symtype);
	}

	/**
	 * 通知所属图层重绘
	 */
	private void invalidate() {
		if (layer != null) {
			layer.invalidate();
		}
	}
}
