/*
 * Wires the four @BindView fields of MsgAnswerFrag to views found by id in the inflated layout,
 * and clears them again on unbind. findRequiredViewAsType fails when an id is missing or has
 * another view type, so the layout must contain all four views.
 */
package com.kq.app.oa.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class MsgAnswerFrag_ViewBinding implements Unbinder {
  private MsgAnswerFrag target;

  @UiThread
  public MsgAnswerFrag_ViewBinding(MsgAnswerFrag target, View source) {
    this.target = target;

    target.messageLv = Utils.findRequiredViewAsType(source, R.id.messageLv, "field 'messageLv'", ListView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.lyhfLL = Utils.findRequiredViewAsType(source, R.id.lyhfLL, "field 'lyhfLL'", LinearLayout.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgAnswerFrag target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageLv = null;
    target.searchEt = null;
    target.lyhfLL = null;
    target.loginBtn = null;
  }
}
