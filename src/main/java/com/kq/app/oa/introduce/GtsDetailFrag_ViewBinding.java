/*
 * Connects each of the nine GtsDetailFrag view fields to the view with the matching id in the
 * inflated layout, and clears them again on unbind. The constructor must run after the layout
 * exists, and unbind runs once when the views are released.
 */
package com.kq.app.oa.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class GtsDetailFrag_ViewBinding implements Unbinder {
  private GtsDetailFrag target;

  @UiThread
  public GtsDetailFrag_ViewBinding(GtsDetailFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type. The quoted field name shows up in that error.
    target.fwqyLL = Utils.findRequiredViewAsType(source, R.id.fwqyLL, "field 'fwqyLL'", LinearLayout.class);
    target.htmlTv = Utils.findRequiredViewAsType(source, R.id.htmlTv, "field 'htmlTv'", TextView.class);
    target.gxfwTv = Utils.findRequiredViewAsType(source, R.id.gxfwTv, "field 'gxfwTv'", TextView.class);
    target.bgsjTv = Utils.findRequiredViewAsType(source, R.id.bgsjTv, "field 'bgsjTv'", TextView.class);
    target.lxdhTv = Utils.findRequiredViewAsType(source, R.id.lxdhTv, "field 'lxdhTv'", TextView.class);
    target.bgdzTv = Utils.findRequiredViewAsType(source, R.id.bgdzTv, "field 'bgdzTv'", TextView.class);
    target.gtsNameTv = Utils.findRequiredViewAsType(source, R.id.gtsNameTv, "field 'gtsNameTv'", TextView.class);
    target.detailTv = Utils.findRequiredViewAsType(source, R.id.detailTv, "field 'detailTv'", TextView.class);
    target.menuRg = Utils.findRequiredViewAsType(source, R.id.menuRg, "field 'menuRg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GtsDetailFrag target = this.target;
    // unbind may be called only once; a second call throws, because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed views be garbage-collected while the fragment lives
    // on.
    target.fwqyLL = null;
    target.htmlTv = null;
    target.gxfwTv = null;
    target.bgsjTv = null;
    target.lxdhTv = null;
    target.bgdzTv = null;
    target.gtsNameTv = null;
    target.detailTv = null;
    target.menuRg = null;
  }
}
