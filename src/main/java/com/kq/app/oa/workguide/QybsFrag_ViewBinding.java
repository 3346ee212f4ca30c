/*
 * Binds QybsFrag's recycler view by ID from the root view and clears it on unbind. A second unbind
 * throws because the target reference is cleared first.
 */
package com.kq.app.oa.workguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class QybsFrag_ViewBinding implements Unbinder {
  private QybsFrag target;

  @UiThread
  public QybsFrag_ViewBinding(QybsFrag target, View source) {
    this.target = target;

    // Fails at binding time if fragment_qybs lacks a RecyclerView with this ID.
    target.qybsRv = Utils.findRequiredViewAsType(source, R.id.qybsRv, "field 'qybsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QybsFrag target = this.target;
    // Prevents unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qybsRv = null;
  }
}
