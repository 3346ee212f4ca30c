/*
 * Connects ReportFrag's fourteen view fields to views found by id in the given source view, and
 * disconnects them again on unbind. The constructor looks up each id with findRequiredViewAsType,
 * which throws if a view is missing or has another type. unbind nulls every field and drops the
 * target, so calling it a second time throws.
 */
package com.kq.app.oa.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class ReportFrag_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. A null value here marks the bindings as already cleared.
   */
  private ReportFrag target;

  @UiThread
  public ReportFrag_ViewBinding(ReportFrag target, View source) {
    this.target = target;

    // Every id must exist in source with the stated class. The quoted field name is used only in
    // the error text.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.dhhmEt = Utils.findRequiredViewAsType(source, R.id.dhhmEt, "field 'dhhmEt'", EditText.class);
    target.byhmEt = Utils.findRequiredViewAsType(source, R.id.byhmEt, "field 'byhmEt'", EditText.class);
    target.sfzhmEt = Utils.findRequiredViewAsType(source, R.id.sfzhmEt, "field 'sfzhmEt'", EditText.class);
    target.xxdzEt = Utils.findRequiredViewAsType(source, R.id.xxdzEt, "field 'xxdzEt'", EditText.class);
    target.btEt = Utils.findRequiredViewAsType(source, R.id.btEt, "field 'btEt'", EditText.class);
    target.nrEt = Utils.findRequiredViewAsType(source, R.id.nrEt, "field 'nrEt'", EditText.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'submitBtn'", Button.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", Button.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
    target.photoLv = Utils.findRequiredViewAsType(source, R.id.photoLv, "field 'photoLv'", ListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.xqSp = Utils.findRequiredViewAsType(source, R.id.xqSp, "field 'xqSp'", Spinner.class);
    target.jdSp = Utils.findRequiredViewAsType(source, R.id.jdSp, "field 'jdSp'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local before clearing it, so the check and the nulling below act on
    // the same fragment.
    ReportFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the fragment no longer holds those views.
    target.nameEt = null;
    target.dhhmEt = null;
    target.byhmEt = null;
    target.sfzhmEt = null;
    target.xxdzEt = null;
    target.btEt = null;
    target.nrEt = null;
    target.submitBtn = null;
    target.addBtn = null;
    target.loginBtn = null;
    target.photoLv = null;
    target.scrollView = null;
    target.xqSp = null;
    target.jdSp = null;
  }
}
