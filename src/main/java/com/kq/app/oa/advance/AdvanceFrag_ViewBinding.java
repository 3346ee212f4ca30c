/*
 * Connects an AdvanceFrag to its inflated layout: the constructor looks up twelve views by id,
 * writes them into the fragment's fields, and gives ten of them a click listener that forwards to
 * the fragment's onClick. unbind reverses all of this. The binding keeps its own reference to each
 * clickable view so that unbind can still detach the listeners after the fragment's fields are
 * cleared. The constructor must run on the UI thread once the layout exists, and unbind may be
 * called only once per binding.
 */
package com.kq.app.oa.advance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class AdvanceFrag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private AdvanceFrag target;

  /**
   * Kept apart from the fragment's fields so that unbind can still reach each clickable view to
   * remove its listener; the other nine view fields serve the same purpose.
   */
  private View sfzBtnView;
  private View hkbBtnView;
  private View jhzBtnView;
  private View fpBtnView;
  private View mmhtBtnView;
  private View sfzTvView;
  private View hkbTvView;
  private View jhzTvView;
  private View fpTvView;
  private View mmhtTvView;

  @UiThread
  public AdvanceFrag_ViewBinding(final AdvanceFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the quoted description in its message, if the id is absent
    // from source, so a layout without this id cannot be bound at all; the same holds for every
    // lookup below.
    view = Utils.findRequiredView(source, R.id.sfzBtn, "field 'sfzBtn' and method 'onClick'");
    // castView checks that the view found is a Button, so a different widget under this id fails
    // at bind time rather than later with a ClassCastException.
    target.sfzBtn = Utils.castView(view, R.id.sfzBtn, "field 'sfzBtn'", Button.class);
    sfzBtnView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap reaches onClick once. Since all ten listeners call the same onClick,
    // the fragment must tell the sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hkbBtn, "field 'hkbBtn' and method 'onClick'");
    target.hkbBtn = Utils.castView(view, R.id.hkbBtn, "field 'hkbBtn'", Button.class);
    hkbBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jhzBtn, "field 'jhzBtn' and method 'onClick'");
    target.jhzBtn = Utils.castView(view, R.id.jhzBtn, "field 'jhzBtn'", Button.class);
    jhzBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fpBtn, "field 'fpBtn' and method 'onClick'");
    target.fpBtn = Utils.castView(view, R.id.fpBtn, "field 'fpBtn'", Button.class);
    fpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mmhtBtn, "field 'mmhtBtn' and method 'onClick'");
    target.mmhtBtn = Utils.castView(view, R.id.mmhtBtn, "field 'mmhtBtn'", Button.class);
    mmhtBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Tapping one of these TextViews reaches the same onClick as the five buttons, with the
    // TextView as the argument.
    view = Utils.findRequiredView(source, R.id.sfzTv, "field 'sfzTv' and method 'onClick'");
    target.sfzTv = Utils.castView(view, R.id.sfzTv, "field 'sfzTv'", TextView.class);
    sfzTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hkbTv, "field 'hkbTv' and method 'onClick'");
    target.hkbTv = Utils.castView(view, R.id.hkbTv, "field 'hkbTv'", TextView.class);
    hkbTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jhzTv, "field 'jhzTv' and method 'onClick'");
    target.jhzTv = Utils.castView(view, R.id.jhzTv, "field 'jhzTv'", TextView.class);
    jhzTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fpTv, "field 'fpTv' and method 'onClick'");
    target.fpTv = Utils.castView(view, R.id.fpTv, "field 'fpTv'", TextView.class);
    fpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mmhtTv, "field 'mmhtTv' and method 'onClick'");
    target.mmhtTv = Utils.castView(view, R.id.mmhtTv, "field 'mmhtTv'", TextView.class);
    mmhtTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // loginBtn and scrollView get no listener here, so they have no view field in this binding,
    // and unbind only clears them in the fragment.
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceFrag target = this.target;
    // A second unbind throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so if a later step throws, the binding already counts as
    // unbound.
    this.target = null;

    // After this, any fragment code that reads these fields gets null, while the fragment object
    // itself may still be referenced.
    target.sfzBtn = null;
    target.hkbBtn = null;
    target.jhzBtn = null;
    target.fpBtn = null;
    target.mmhtBtn = null;
    target.sfzTv = null;
    target.hkbTv = null;
    target.jhzTv = null;
    target.fpTv = null;
    target.mmhtTv = null;
    target.loginBtn = null;
    target.scrollView = null;

    // Removing each listener drops the reference to the fragment that the anonymous listener
    // captured as target.
    sfzBtnView.setOnClickListener(null);
    sfzBtnView = null;
    hkbBtnView.setOnClickListener(null);
    hkbBtnView = null;
    jhzBtnView.setOnClickListener(null);
    jhzBtnView = null;
    fpBtnView.setOnClickListener(null);
    fpBtnView = null;
    mmhtBtnView.setOnClickListener(null);
    mmhtBtnView = null;
    sfzTvView.setOnClickListener(null);
    sfzTvView = null;
    hkbTvView.setOnClickListener(null);
    hkbTvView = null;
    jhzTvView.setOnClickListener(null);
    jhzTvView = null;
    fpTvView.setOnClickListener(null);
    fpTvView = null;
    mmhtTvView.setOnClickListener(null);
    mmhtTvView = null;
  }
}
