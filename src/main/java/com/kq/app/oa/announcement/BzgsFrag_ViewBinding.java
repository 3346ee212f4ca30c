/*
 * Binds the single ListView of BzgsFrag by id, failing at once if it is missing or is not a
 * ListView, and clears the field in unbind, which may be called only once.
 */
package com.kq.app.oa.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class BzgsFrag_ViewBinding implements Unbinder {
  private BzgsFrag target;

  @UiThread
  public BzgsFrag_ViewBinding(BzgsFrag target, View source) {
    this.target = target;

    target.bzgsLv = Utils.findRequiredViewAsType(source, R.id.bzgsLv, "field 'bzgsLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BzgsFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bzgsLv = null;
  }
}
