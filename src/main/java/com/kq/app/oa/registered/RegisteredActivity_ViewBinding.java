/*
 * Wires the activity's eight widget fields to views found by id in a view tree, and clears them
 * again on unbind. Each instance binds one target once. A second unbind throws because the target
 * reference has already been dropped.
 */
package com.kq.app.oa.registered;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class RegisteredActivity_ViewBinding implements Unbinder {
  private RegisteredActivity target;

  @UiThread
  public RegisteredActivity_ViewBinding(RegisteredActivity target) {
    // The window's decor view is used as the root, so the layout must already be set with
    // setContentView for the lookups to find anything.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisteredActivity_ViewBinding(RegisteredActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name is used in its error message.
    target.xqSp = Utils.findRequiredViewAsType(source, R.id.xqSp, "field 'xqSp'", Spinner.class);
    target.jdSp = Utils.findRequiredViewAsType(source, R.id.jdSp, "field 'jdSp'", Spinner.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'submitBtn'", Button.class);
    target.lxdhxEt = Utils.findRequiredViewAsType(source, R.id.lxdhxEt, "field 'lxdhxEt'", EditText.class);
    target.drmmEt = Utils.findRequiredViewAsType(source, R.id.drmmEt, "field 'drmmEt'", EditText.class);
    target.mmqrEt = Utils.findRequiredViewAsType(source, R.id.mmqrEt, "field 'mmqrEt'", EditText.class);
    target.ncEt = Utils.findRequiredViewAsType(source, R.id.ncEt, "field 'ncEt'", EditText.class);
    target.dlmEt = Utils.findRequiredViewAsType(source, R.id.dlmEt, "field 'dlmEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind fail the null check above.
    this.target = null;

    target.xqSp = null;
    target.jdSp = null;
    target.submitBtn = null;
    target.lxdhxEt = null;
    target.drmmEt = null;
    target.mmqrEt = null;
    target.ncEt = null;
    target.dlmEt = null;
  }
}
