/*
 * Connects ProgressQueryFrag's five view fields to the matching views in an inflated layout, and
 * clears them again. The constructor fills each field from the source view; unbind nulls every
 * field and drops its own reference so that a repeated call can be detected.
 */
package com.kq.app.oa.progress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class ProgressQueryFrag_ViewBinding implements Unbinder {
  private ProgressQueryFrag target;

  @UiThread
  public ProgressQueryFrag_ViewBinding(ProgressQueryFrag target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes construction throw
    // instead of leaving the field null.
    target.prjNameTv = Utils.findRequiredViewAsType(source, R.id.prjNameTv, "field 'prjNameTv'", TextView.class);
    target.acceptTimeTv = Utils.findRequiredViewAsType(source, R.id.acceptTimeTv, "field 'acceptTimeTv'", TextView.class);
    target.tipMessageeTv = Utils.findRequiredViewAsType(source, R.id.tipMessageeTv, "field 'tipMessageeTv'", TextView.class);
    target.queryBtn = Utils.findRequiredViewAsType(source, R.id.queryBtn, "field 'queryBtn'", Button.class);
    target.queryEt = Utils.findRequiredViewAsType(source, R.id.queryEt, "field 'queryEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressQueryFrag target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prjNameTv = null;
    target.acceptTimeTv = null;
    target.tipMessageeTv = null;
    target.queryBtn = null;
    target.queryEt = null;
  }
}
