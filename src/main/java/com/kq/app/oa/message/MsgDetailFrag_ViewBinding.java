/*
 * Binds the single messageLv field of MsgDetailFrag and releases it on unbind. Construction fails
 * if the layout lacks a ListView with that id.
 */
package com.kq.app.oa.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class MsgDetailFrag_ViewBinding implements Unbinder {
  private MsgDetailFrag target;

  @UiThread
  public MsgDetailFrag_ViewBinding(MsgDetailFrag target, View source) {
    this.target = target;

    target.messageLv = Utils.findRequiredViewAsType(source, R.id.messageLv, "field 'messageLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgDetailFrag target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageLv = null;
  }
}
