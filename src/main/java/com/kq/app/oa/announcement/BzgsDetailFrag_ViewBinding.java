/*
 * Binds seven views of the detail layout into BzgsDetailFrag's fields by id and clears them again
 * in unbind. No listeners are attached here, so the fragment sets the query button's listener
 * itself. Each lookup fails at bind time if its id is missing or its view has another type.
 */
package com.kq.app.oa.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class BzgsDetailFrag_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws IllegalStateException.
   */
  private BzgsDetailFrag target;

  @UiThread
  public BzgsDetailFrag_ViewBinding(BzgsDetailFrag target, View source) {
    this.target = target;

    target.bzgsLv = Utils.findRequiredViewAsType(source, R.id.bzgsLv, "field 'bzgsLv'", ListView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.fbrTv = Utils.findRequiredViewAsType(source, R.id.fbrTv, "field 'fbrTv'", TextView.class);
    target.qyEt = Utils.findRequiredViewAsType(source, R.id.qyEt, "field 'qyEt'", EditText.class);
    target.xqmcEt = Utils.findRequiredViewAsType(source, R.id.xqmcEt, "field 'xqmcEt'", EditText.class);
    target.queryBtn = Utils.findRequiredViewAsType(source, R.id.queryBtn, "field 'queryBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BzgsDetailFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's fields are cleared; the views themselves are left untouched, including
    // any listener the fragment attached.
    target.bzgsLv = null;
    target.contentTv = null;
    target.timeTv = null;
    target.fbrTv = null;
    target.qyEt = null;
    target.xqmcEt = null;
    target.queryBtn = null;
  }
}
