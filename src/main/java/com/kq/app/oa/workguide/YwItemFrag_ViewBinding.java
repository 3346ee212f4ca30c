/*
 * Butter Knife binding for YwItemFrag. The constructor finds ywRv under the source view and stores
 * it on the fragment, and unbind clears it again. A second unbind throws IllegalStateException
 * because the first one already nulled target.
 */
package com.kq.app.oa.workguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class YwItemFrag_ViewBinding implements Unbinder {
  private YwItemFrag target;

  @UiThread
  public YwItemFrag_ViewBinding(YwItemFrag target, View source) {
    this.target = target;

    // Throws if the layout lacks ywRv or it is not a RecyclerView.
    target.ywRv = Utils.findRequiredViewAsType(source, R.id.ywRv, "field 'ywRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YwItemFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ywRv = null;
  }
}
