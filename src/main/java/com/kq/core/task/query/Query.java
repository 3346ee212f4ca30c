package com.kq.core.task.query;

import com.kq.core.geometry.Geometry;

/**
 * 查询对象
 * <pre>
 * 使用说明：
 * 1.支持空间几何查询
 *  Polygon polygon = new Polygon();
 *	polygon.addRing(new Position[]{new Position(164.74933499999902,58.573363999998994, 0),new Position(170.81844499999906,55.689130999998999,0),new Position(166.38137799999905,51.23255799999901,0)});
 *  Query query = new Query(polygon, 1);
 * 	queryTask.query(query, new CallbackListener<long[]>() {
 *		@Override
 *		public void onCallback(long[] object) {
 *			 WriteLog('Callback:'+ObjectToString(object));
 *		}
 * 	});
 * 2.支持SQL查询
 *  Query query = new Query("SHAPE_Length>10");
 * 	queryTask.query(query, new CallbackListener<long[]>() {
 *		@Override
 *		public void onCallback(long[] object) {
 *			 WriteLog('Callback:'+ObjectToString(object));
 *		}
 * 	});
 * </pre>
 */
public class Query {

	/**
	 * 空间几何
	 */
	private Geometry geometry;

	/**
	 * 过滤SQL
	 */
	private String where;

	/**
	 * 空间位置关系
	 */
	private int spatialRelationship;

	/**
	 * Only this constructor defaults spatialRelationship to 1; the where-only constructor leaves
	 * it 0.
	 */
	public Query() {
		spatialRelationship = 1;
	}

	/**
	 * 初始化查询对象
	 * 
	 * @param geometry
	 *            Geometry 查询的空间几何对象
	 * @param spatialRelationship
	 *            int
	 */
	public Query(Geometry geometry, int spatialRelationship) {
		this.geometry = geometry;
		this.spatialRelationship = spatialRelationship;
	}

	/**
	 * 初始化查询对象
	 * 
	 * @param where
	 *            String SQL
	 */
	public Query(String where) {
		// spatialRelationship stays 0 here; QueryTask does not pass it when geometry is null.
		this.where = where;
	}

	/**
	 * 初始化查询对象
	 * 
	 * @param geometry
	 *            Geometry 查询的空间几何对象
	 * @param spatialRelationship
	 *            int
	 * @param where
	 *            String SQL
	 */
	public Query(Geometry geometry, int spatialRelationship, String where) {
		this.geometry = geometry;
		this.where = where;
		this.spatialRelationship = spatialRelationship;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * 设置空间几何查询的几何
	 * 
	 * @param geometry
	 *            Geometry 查询的空间几何对象
	 * @return void
	 */
	public void setGeometry(Geometry geometry) {
		// With both geometry and where null, QueryTask hands the callback null.
		this.geometry = geometry;
	}

	public String getWhere() {
		return where;
	}

	/**
	 * 设置空间SQL查询的SQL
	 * 
	 * @param where
	 *            String SQL
	 * @return void
	 */
	public void setWhere(String where) {
		this.where = where;
	}

	/**
	 * The value is passed unchanged to the native query call.
	 */
	public int getSpatialRelationship() {
		return spatialRelationship;
	}

	/**
	 * 设置空间与目标几何的位置关系，无参构造时默认为 1
	 * 
	 * @param spatialRelationship
	 *            int
	 * @return void
	 */
	public void setSpatialRelationship(int spatialRelationship) {
		// Takes effect only when a geometry is set.
		this.spatialRelationship = spatialRelationship;
	}

}
