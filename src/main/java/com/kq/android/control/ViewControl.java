/*
 * Base for map controls drawn as plain Android Views: it binds the control to a MapView as a child
 * and keeps its own visible and enabled flags.
 */
package com.kq.android.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kq.android.map.MapView;

/**
 * 使用View绘制的控件
 *
 */
public abstract class ViewControl extends View implements IControl{
	
	protected MapView mapView;
	
	protected boolean visible = true;
	
	protected boolean enabled = true;
	
	public ViewControl(Context context){
		super(context);
	}

	public ViewControl(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	public void setMapView(MapView mapView){
		// Detaches from the current parent first; that parent must be a MapView or the cast throws
		// ClassCastException. Passing null only detaches.
		if(this.getParent()!=null){
			MapView vg = (MapView)this.getParent();
			vg.removeView(this);
		}
		this.mapView = mapView;
		if(this.mapView!=null){
			this.mapView.addView(this);
		}
	}
	
	@Override
	public MapView getMapView() {
		return mapView;
	}

	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled){
		// Only this field changes, and isEnabled reads it back; View's own enabled state is left
		// as it was.
		this.enabled = enabled;
	}
	
	public void destory(){
	}
	
	@Override
	protected void finalize() throws Throwable {
		// destory is empty here. Subclasses can override it for cleanup, which finalize triggers
		// when the object is collected.
		this.destory();
		super.finalize();
	}
}
