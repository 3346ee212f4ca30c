/*
 * Connects ProblemSolvingFrag's searchEt and problemLv fields to the views with matching ids
 * inside a given root view, and clears both fields again on unbind.
 */
package com.kq.app.oa.solving;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class ProblemSolvingFrag_ViewBinding implements Unbinder {
  private ProblemSolvingFrag target;

  @UiThread
  public ProblemSolvingFrag_ViewBinding(ProblemSolvingFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // field name appears in the error message.
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.problemLv = Utils.findRequiredViewAsType(source, R.id.problemLv, "field 'problemLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemSolvingFrag target = this.target;
    // Each binding can be unbound once; target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.problemLv = null;
  }
}
