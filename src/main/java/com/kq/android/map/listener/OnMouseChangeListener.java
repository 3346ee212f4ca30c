/*
 * Callback interface for pointer entering, moving within and leaving, given screen coordinates.
 */
package com.kq.android.map.listener;

/**
 * 
 * 鼠标事件
 *
 */
public interface OnMouseChangeListener {
	
	public void onMouseEnter(float px, float py);
	
	public void onMouseMove(float px, float py);
	
	public void onMouseExit(float px, float py);
}
