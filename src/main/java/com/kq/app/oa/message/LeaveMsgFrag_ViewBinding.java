/*
 * Connects LeaveMsgFrag's annotated view fields to the inflated layout and releases them again.
 * The constructor looks up each field by id in the given view, checks its type and assigns it.
 * unbind sets the same fields to null and may be called only once per binding.
 */
package com.kq.app.oa.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class LeaveMsgFrag_ViewBinding implements Unbinder {
  private LeaveMsgFrag target;

  /**
   * findRequiredViewAsType fails if an id is absent or names a view of another type, and the
   * quoted field name appears in that error.
   */
  @UiThread
  public LeaveMsgFrag_ViewBinding(LeaveMsgFrag target, View source) {
    this.target = target;

    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.dhhmEt = Utils.findRequiredViewAsType(source, R.id.dhhmEt, "field 'dhhmEt'", EditText.class);
    target.byhmEt = Utils.findRequiredViewAsType(source, R.id.byhmEt, "field 'byhmEt'", EditText.class);
    target.xxdzEt = Utils.findRequiredViewAsType(source, R.id.xxdzEt, "field 'xxdzEt'", EditText.class);
    target.nrEt = Utils.findRequiredViewAsType(source, R.id.nrEt, "field 'nrEt'", EditText.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'submitBtn'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
    target.xqSp = Utils.findRequiredViewAsType(source, R.id.xqSp, "field 'xqSp'", Spinner.class);
    target.jdSp = Utils.findRequiredViewAsType(source, R.id.jdSp, "field 'jdSp'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveMsgFrag target = this.target;
    // Clearing target first makes a second unbind throw rather than clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null and must not be used until a new binding is
    // made.
    target.nameEt = null;
    target.dhhmEt = null;
    target.byhmEt = null;
    target.xxdzEt = null;
    target.nrEt = null;
    target.submitBtn = null;
    target.scrollView = null;
    target.loginBtn = null;
    target.xqSp = null;
    target.jdSp = null;
  }
}
