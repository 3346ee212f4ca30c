/*
 * Binds a MessageFrag's five view fields to views looked up by id in a given root view, and clears
 * them again on unbind. The constructor needs the root view to exist already. Unbind can run only
 * once per instance, because a second call finds the target gone and throws.
 */
package com.kq.app.oa.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class MessageFrag_ViewBinding implements Unbinder {
  private MessageFrag target;

  @UiThread
  public MessageFrag_ViewBinding(MessageFrag target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must contain all five ids with these widget types.
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.messageLv = Utils.findRequiredViewAsType(source, R.id.messageLv, "field 'messageLv'", ListView.class);
    target.messageRg = Utils.findRequiredViewAsType(source, R.id.messageRg, "field 'messageRg'", RadioGroup.class);
    target.leaveMsgRb = Utils.findRequiredViewAsType(source, R.id.leaveMsgRb, "field 'leaveMsgRb'", RadioButton.class);
    target.msgAnswerRb = Utils.findRequiredViewAsType(source, R.id.msgAnswerRb, "field 'msgAnswerRb'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFrag target = this.target;
    // The target field doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.messageLv = null;
    target.messageRg = null;
    target.leaveMsgRb = null;
    target.msgAnswerRb = null;
  }
}
