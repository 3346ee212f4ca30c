/*
 * Binds the gtsLv ListView of GtsIntroduceFrag by id and clears it on unbind.
 */
package com.kq.app.oa.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class GtsIntroduceFrag_ViewBinding implements Unbinder {
  private GtsIntroduceFrag target;

  @UiThread
  public GtsIntroduceFrag_ViewBinding(GtsIntroduceFrag target, View source) {
    this.target = target;

    target.gtsLv = Utils.findRequiredViewAsType(source, R.id.gtsLv, "field 'gtsLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GtsIntroduceFrag target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gtsLv = null;
  }
}
