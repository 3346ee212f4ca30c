/*
 * Ties a MapView to its own ControlManager and exposes adding, removing and listing controls. It
 * also installs a touch listener that offers each event to the controls before the default map
 * gesture handling runs.
 */
package com.kq.android.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.kq.android.control.ControlManager;
import com.kq.android.control.IControl;

import java.util.List;

/**
 * MapView助手类 <br>
 */
public class MapViewHelper {

  private MapView         mapView        = null;
  private ControlManager  controlManager = null;

  /**
   * 构造,普通加载
   * 
   * @param view
   *        MapView
   */
  MapViewHelper(MapView view) {
    mapView = view;
    controlManager = new ControlManager(view);

    // implement the OnTouchListener
    mapView.setOnTouchListener(new MapViewOnTouchListener(mapView.getContext(),
        mapView));
  }

  /**
   * 添加控件
   * 
   * @param control
   *        控件
   */
  public void addControl(IControl control) {
    controlManager.addControl(control);
  }

  /**
   * 移除控件
   * 
   * @param control
   *        控件
   */
  public void removeControl(IControl control) {
    controlManager.removeControl(control);
  }

  /**
   * 获取控件列表
   * 
   * @return 控件列表
   */
  public List<IControl> getControls() {
    return controlManager.getControls();
  }

  /**
   * MapViewOnTouchListener <br>
   */
  private class MapViewOnTouchListener extends MapOnTouchListener {
    public MapViewOnTouchListener(Context context, MapView view) {
      super(context, view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // Until the map is ready, every touch is consumed and nothing else sees it.
      if (mapView.isReady) {
        // 优先执行control的方法，再执行默认方法
        if (controlManager.onTouch(event)) {
          MotionEvent e = MotionEvent.obtain(event);
          e.setAction(MotionEvent.ACTION_CANCEL);
          super.onTouch(view, e);
          e.recycle();
          return true;
        } else {
          return super.onTouch(view, event);
        }
      } else {
        return true;
      }
    }

    @Override
    public void onLongPress(MotionEvent e) {

      // A long press runs the default handling first and then notifies the controls.
      super.onLongPress(e);

      controlManager.onLongPress(e);
    }

  }

}
