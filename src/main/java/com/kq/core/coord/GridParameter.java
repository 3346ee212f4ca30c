/*
 * Immutable holder for grid correction settings: a height grid file path with its compute type,
 * and a plane NE grid file path with its compute type. All four are fixed at construction and read
 * through getters.
 */
package com.kq.core.coord;

import java.io.Serializable;

/**
 * 格网改正参数: 高程格网文件与计算方式, 平面 NE 格网文件与计算方式 (CoordConvert.setHeightGridPathAndType,
 * setNEGridPathAndType).
 */
public class GridParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String heigthPath;
	private int heigthCompute;
	private String planeNBPath;
	private int planeCompute;

	public GridParameter(String heigthPath, int heigthCompute, String planeNBPath, int planeCompute) {
		this.heigthPath = heigthPath;
		this.heigthCompute = heigthCompute;
		this.planeNBPath = planeNBPath;
		this.planeCompute = planeCompute;
	}

	public String getHeigthPath() {
		return heigthPath;
	}

	public int getHeigthCompute() {
		return heigthCompute;
	}

	public String getPlaneNBPath() {
		return planeNBPath;
	}

	public int getPlaneCompute() {
		return planeCompute;
	}
}
