/*
 * Binds AboutPersonFrag's three buttons and its text view by id. Clicks on all three buttons go to
 * the fragment's single onClick, which tells them apart by view id. The button views are also kept
 * in fields here so unbind can still reach them. unbind nulls the fragment's fields, detaches each
 * listener and drops those references, and calling it twice throws.
 */
package com.kq.app.oa.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class AboutPersonFrag_ViewBinding implements Unbinder {
  private AboutPersonFrag target;

  /**
   * Kept only so unbind can remove the listeners after the target's fields are nulled.
   */
  private View yjfkImBtnView;
  private View jcgxImBtnView;
  private View kfdhImBtnView;

  @UiThread
  public AboutPersonFrag_ViewBinding(final AboutPersonFrag target, View source) {
    this.target = target;

    View view;
    // The untyped view is needed for the listener as well as the field, and castView checks that
    // it really is an ImageButton.
    view = Utils.findRequiredView(source, R.id.yjfkImBtn, "field 'yjfkImBtn' and method 'onClick'");
    target.yjfkImBtn = Utils.castView(view, R.id.yjfkImBtn, "field 'yjfkImBtn'", ImageButton.class);
    yjfkImBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives right after one it has just handled.
    // This way a quick double tap does not open two dialogs or push JcgxFrag twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jcgxImBtn, "field 'jcgxImBtn' and method 'onClick'");
    target.jcgxImBtn = Utils.castView(view, R.id.jcgxImBtn, "field 'jcgxImBtn'", ImageButton.class);
    jcgxImBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kfdhImBtn, "field 'kfdhImBtn' and method 'onClick'");
    target.kfdhImBtn = Utils.castView(view, R.id.kfdhImBtn, "field 'kfdhImBtn'", ImageButton.class);
    kfdhImBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bbTv has no click handler, so only the typed lookup is needed.
    target.bbTv = Utils.findRequiredViewAsType(source, R.id.bbTv, "field 'bbTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutPersonFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated call fails the check above.
    this.target = null;

    target.yjfkImBtn = null;
    target.jcgxImBtn = null;
    target.kfdhImBtn = null;
    target.bbTv = null;

    // Removing the listeners stops the views from holding references back to the fragment through
    // their click handlers.
    yjfkImBtnView.setOnClickListener(null);
    yjfkImBtnView = null;
    jcgxImBtnView.setOnClickListener(null);
    jcgxImBtnView = null;
    kfdhImBtnView.setOnClickListener(null);
    kfdhImBtnView = null;
  }
}
