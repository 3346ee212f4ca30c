/*
 * Binds MsgAnswerDetailsFrag's four text views and two buttons by id, and sends clicks on both
 * buttons to the fragment's onClick through debouncing listeners. The two button views are also
 * kept here so that unbind can detach their listeners after nulling the fragment's fields. Unbind
 * may run once; a second call throws.
 */
package com.kq.app.oa.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class MsgAnswerDetailsFrag_ViewBinding implements Unbinder {
  private MsgAnswerDetailsFrag target;

  private View satisfiedBtnView;

  private View problemBtnView;

  @UiThread
  public MsgAnswerDetailsFrag_ViewBinding(final MsgAnswerDetailsFrag target, View source) {
    this.target = target;

    View view;
    target.problemTv = Utils.findRequiredViewAsType(source, R.id.problemTv, "field 'problemTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv, "field 'detailsTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.answerTv = Utils.findRequiredViewAsType(source, R.id.answerTv, "field 'answerTv'", TextView.class);
    // The view is found untyped first and then cast, so the same reference serves the fragment
    // field, the copy saved for unbind, and the listener.
    view = Utils.findRequiredView(source, R.id.satisfiedBtn, "field 'satisfiedBtn' and method 'onClick'");
    target.satisfiedBtn = Utils.castView(view, R.id.satisfiedBtn, "field 'satisfiedBtn'", Button.class);
    satisfiedBtnView = view;
    // A DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap opens one dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.problemBtn, "field 'problemBtn' and method 'onClick'");
    target.problemBtn = Utils.castView(view, R.id.problemBtn, "field 'problemBtn'", Button.class);
    problemBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgAnswerDetailsFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.problemTv = null;
    target.detailsTv = null;
    target.timeTv = null;
    target.answerTv = null;
    target.satisfiedBtn = null;
    target.problemBtn = null;

    // Clearing the listeners stops the button views from holding anonymous classes that capture
    // the fragment once it is unbound.
    satisfiedBtnView.setOnClickListener(null);
    satisfiedBtnView = null;
    problemBtnView.setOnClickListener(null);
    problemBtnView = null;
  }
}
