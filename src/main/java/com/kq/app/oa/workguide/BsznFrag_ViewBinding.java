/*
 * Binds BsznFrag's view fields from the given root view and clears them on unbind. The constructor
 * looks up each ID with findRequiredViewAsType, which fails if a view is missing or has the wrong
 * type and names the field in its message. unbind clears its own target reference first, so a
 * second call throws instead of silently running again.
 */
package com.kq.app.oa.workguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class BsznFrag_ViewBinding implements Unbinder {
  private BsznFrag target;

  @UiThread
  public BsznFrag_ViewBinding(BsznFrag target, View source) {
    this.target = target;

    // Assignments depend on R.id values existing in the inflated fragment_bszn layout. A layout
    // change that drops an ID breaks binding at construction.
    target.ywmcTv = Utils.findRequiredViewAsType(source, R.id.ywmcTv, "field 'ywmcTv'", TextView.class);
    target.qnblEt = Utils.findRequiredViewAsType(source, R.id.qnblEt, "field 'qnblEt'", EditText.class);
    target.gtswzEt = Utils.findRequiredViewAsType(source, R.id.gtswzEt, "field 'gtswzEt'", EditText.class);
    target.kfsjEt = Utils.findRequiredViewAsType(source, R.id.kfsjEt, "field 'kfsjEt'", EditText.class);
    target.dhEt = Utils.findRequiredViewAsType(source, R.id.dhEt, "field 'dhEt'", EditText.class);
    target.bltjTv = Utils.findRequiredViewAsType(source, R.id.bltjTv, "field 'bltjTv'", TextView.class);
    target.bsznLL = Utils.findRequiredViewAsType(source, R.id.bsznLL, "field 'bsznLL'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BsznFrag target = this.target;
    // Guards against double unbinding. Once cleared, this binder cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views after the fragment's view is destroyed. Any later
    // access in BsznFrag would then see null.
    target.ywmcTv = null;
    target.qnblEt = null;
    target.gtswzEt = null;
    target.kfsjEt = null;
    target.dhEt = null;
    target.bltjTv = null;
    target.bsznLL = null;
    target.scrollView = null;
  }
}
