/*
 * Looks up backBtn by id in a view tree and clears it on unbind, which can run only once per
 * binding.
 */
package com.kq.app.oa.registered;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class RegisteredSuccessActivity_ViewBinding implements Unbinder {
  private RegisteredSuccessActivity target;

  @UiThread
  public RegisteredSuccessActivity_ViewBinding(RegisteredSuccessActivity target) {
    // Uses the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisteredSuccessActivity_ViewBinding(RegisteredSuccessActivity target, View source) {
    this.target = target;

    // The lookup fails with the quoted field name if the id is missing or the view is not a
    // Button.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind throws the exception above.
    this.target = null;

    target.backBtn = null;
  }
}
