/*
 * Binds PersonalFrag's header text and layout, plus three image buttons whose clicks go to the
 * fragment's onClick. All views are looked up as required, so a missing id or a wrong type fails
 * during binding. The header layout's click action is not set here; PersonalFrag assigns it at
 * runtime.
 */
package com.kq.app.oa.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class PersonalFrag_ViewBinding implements Unbinder {
  private PersonalFrag target;

  /**
   * Held so unbind can clear the listeners after the fragment's fields are nulled.
   */
  private View lyImBtnView;
  private View szImBtnView;
  private View gyImBtnView;

  @UiThread
  public PersonalFrag_ViewBinding(final PersonalFrag target, View source) {
    this.target = target;

    View view;
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'userNameTv'", TextView.class);
    target.userLL = Utils.findRequiredViewAsType(source, R.id.userLL, "field 'userLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lyImBtn, "field 'lyImBtn' and method 'onClick'");
    target.lyImBtn = Utils.castView(view, R.id.lyImBtn, "field 'lyImBtn'", ImageButton.class);
    lyImBtnView = view;
    // The anonymous listener captures the final target parameter, so it would keep calling the
    // fragment after the target field is cleared unless unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.szImBtn, "field 'szImBtn' and method 'onClick'");
    target.szImBtn = Utils.castView(view, R.id.szImBtn, "field 'szImBtn'", ImageButton.class);
    szImBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gyImBtn, "field 'gyImBtn' and method 'onClick'");
    target.gyImBtn = Utils.castView(view, R.id.gyImBtn, "field 'gyImBtn'", ImageButton.class);
    gyImBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFrag target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTv = null;
    target.userLL = null;
    target.lyImBtn = null;
    target.szImBtn = null;
    target.gyImBtn = null;

    // Uses the views kept in this class, because the fragment's button fields were nulled just
    // above.
    lyImBtnView.setOnClickListener(null);
    lyImBtnView = null;
    szImBtnView.setOnClickListener(null);
    szImBtnView = null;
    gyImBtnView.setOnClickListener(null);
    gyImBtnView = null;
  }
}
