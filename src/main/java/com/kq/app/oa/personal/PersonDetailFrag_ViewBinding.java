/*
 * Binds the three views of PersonDetailFrag's layout (the name text, the round name image and the
 * zxBtn button) into the fragment's fields when it is constructed, and clears them again in
 * unbind. Each lookup is required, so a missing id or a wrong view type fails at binding time.
 */
package com.kq.app.oa.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonDetailFrag_ViewBinding implements Unbinder {
  private PersonDetailFrag target;

  @UiThread
  public PersonDetailFrag_ViewBinding(PersonDetailFrag target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.nameIv = Utils.findRequiredViewAsType(source, R.id.nameIv, "field 'nameIv'", CircleImageView.class);
    target.zxBtn = Utils.findRequiredViewAsType(source, R.id.zxBtn, "field 'zxBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonDetailFrag target = this.target;
    // Copying target into a local before nulling the field makes a second unbind call throw
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.nameIv = null;
    target.zxBtn = null;
  }
}
