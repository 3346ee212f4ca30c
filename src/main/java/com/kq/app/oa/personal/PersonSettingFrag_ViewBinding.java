/*
 * Binds PersonSettingFrag's seven view fields and routes clicks on its three image buttons to the
 * fragment's single onClick, which switches on the view id. The button views are kept in fields of
 * this class, so unbind can still detach the listeners after it has cleared the fragment's
 * references. unbind may run only once.
 */
package com.kq.app.oa.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class PersonSettingFrag_ViewBinding implements Unbinder {
  private PersonSettingFrag target;

  /**
   * Kept apart from the fragment fields because unbind nulls those first; these still reach the
   * views so their listeners can be removed.
   */
  private View spImBtnView;
  private View xgssImBtnView;
  private View xgmmImBtnView;

  @UiThread
  public PersonSettingFrag_ViewBinding(final PersonSettingFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used instead of findRequiredViewAsType because the
    // raw view is also needed to attach the listener and to store for unbind.
    view = Utils.findRequiredView(source, R.id.spImBtn, "field 'spImBtn' and method 'onClick'");
    target.spImBtn = Utils.castView(view, R.id.spImBtn, "field 'spImBtn'", ImageButton.class);
    spImBtnView = view;
    // Each listener is butterknife's debouncing wrapper and forwards the clicked view, so onClick
    // can tell the three buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xgssImBtn, "field 'xgssImBtn' and method 'onClick'");
    target.xgssImBtn = Utils.castView(view, R.id.xgssImBtn, "field 'xgssImBtn'", ImageButton.class);
    xgssImBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xgmmImBtn, "field 'xgmmImBtn' and method 'onClick'");
    target.xgmmImBtn = Utils.castView(view, R.id.xgmmImBtn, "field 'xgmmImBtn'", ImageButton.class);
    xgmmImBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_setting_hand = Utils.findRequiredViewAsType(source, R.id.ll_setting_hand, "field 'll_setting_hand'", LinearLayout.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", LinearLayout.class);
    target.settingLL = Utils.findRequiredViewAsType(source, R.id.settingLL, "field 'settingLL'", LinearLayout.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonSettingFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spImBtn = null;
    target.xgssImBtn = null;
    target.xgmmImBtn = null;
    target.ll_setting_hand = null;
    target.view = null;
    target.settingLL = null;
    target.loginBtn = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment captured in the
    // constructor.
    spImBtnView.setOnClickListener(null);
    spImBtnView = null;
    xgssImBtnView.setOnClickListener(null);
    xgssImBtnView = null;
    xgmmImBtnView.setOnClickListener(null);
    xgmmImBtnView = null;
  }
}
