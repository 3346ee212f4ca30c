/*
 * Callback interface that receives the Layer chosen by a layer selection.
 */
package com.kq.android.map.listener;

import com.kq.android.map.Layer;

/**
 * 监听图层点击事件
 *
 */
public interface OnLayerSelectedListener {
	
	public void onSelected(Layer layer);
}
