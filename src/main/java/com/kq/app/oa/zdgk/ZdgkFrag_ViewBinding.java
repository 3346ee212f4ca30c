/*
 * Butter Knife binding for ZdgkFrag. The constructor looks up the list view, both edit texts and
 * the query button under the source view and assigns them to the fragment, and unbind nulls all
 * four again. Calling unbind twice throws IllegalStateException.
 */
package com.kq.app.oa.zdgk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class ZdgkFrag_ViewBinding implements Unbinder {
  private ZdgkFrag target;

  @UiThread
  public ZdgkFrag_ViewBinding(ZdgkFrag target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // hold all four views.
    target.zdgkLv = Utils.findRequiredViewAsType(source, R.id.zdgkLv, "field 'zdgkLv'", ListView.class);
    target.xmmcEt = Utils.findRequiredViewAsType(source, R.id.xmmcEt, "field 'xmmcEt'", EditText.class);
    target.pfwhEt = Utils.findRequiredViewAsType(source, R.id.pfwhEt, "field 'pfwhEt'", EditText.class);
    target.queryBtn = Utils.findRequiredViewAsType(source, R.id.queryBtn, "field 'queryBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZdgkFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets a repeated unbind be detected.
    this.target = null;

    target.zdgkLv = null;
    target.xmmcEt = null;
    target.pfwhEt = null;
    target.queryBtn = null;
  }
}
