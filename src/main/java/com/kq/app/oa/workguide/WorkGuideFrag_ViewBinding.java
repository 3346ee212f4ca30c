/*
 * ButterKnife binding for WorkGuideFrag. The constructor finds the tab segment and view pager in
 * the source view and assigns them to the fragment's fields, throwing if either view is missing or
 * has the wrong type. unbind nulls both fields and may be called only once.
 */
package com.kq.app.oa.workguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;

public class WorkGuideFrag_ViewBinding implements Unbinder {
  private WorkGuideFrag target;

  @UiThread
  public WorkGuideFrag_ViewBinding(WorkGuideFrag target, View source) {
    this.target = target;

    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkGuideFrag target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabSegment = null;
    target.viewPager = null;
  }
}
