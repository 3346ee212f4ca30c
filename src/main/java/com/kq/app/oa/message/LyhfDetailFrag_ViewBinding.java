/*
 * Binds LyhfDetailFrag's single list view from the inflated layout and clears it on unbind. A
 * second unbind throws because the target is already null.
 */
package com.kq.app.oa.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class LyhfDetailFrag_ViewBinding implements Unbinder {
  private LyhfDetailFrag target;

  @UiThread
  public LyhfDetailFrag_ViewBinding(LyhfDetailFrag target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no ListView with this id.
    target.messageLv = Utils.findRequiredViewAsType(source, R.id.messageLv, "field 'messageLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LyhfDetailFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageLv = null;
  }
}
