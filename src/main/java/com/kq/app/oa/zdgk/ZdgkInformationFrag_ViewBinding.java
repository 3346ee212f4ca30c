/*
 * Connects a ZdgkInformationFrag to its layout: the constructor finds each required view under the
 * given root by id and stores it in the matching field of the fragment, and unbind later clears
 * those same fields. The binding holds the fragment only between these two calls, so unbind can
 * succeed once per binding.
 */
package com.kq.app.oa.zdgk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kq.app.sqmap.R;

public class ZdgkInformationFrag_ViewBinding implements Unbinder {
    private ZdgkInformationFrag target;

    @UiThread
    public ZdgkInformationFrag_ViewBinding(ZdgkInformationFrag target, View source) {
        this.target = target;

        // Each lookup is required: a view absent from source or of another class makes the
        // constructor throw, using the quoted field name in the message.
        target.pqLv = Utils.findRequiredViewAsType(source, R.id.pqLv, "field 'pqLv'", ListView.class);
        target.pzLv = Utils.findRequiredViewAsType(source, R.id.pzLv, "field 'pzLv'", ListView.class);
        target.phLv = Utils.findRequiredViewAsType(source, R.id.phLv, "field 'phLv'", ListView.class);
        target.xmmcTv = Utils.findRequiredViewAsType(source, R.id.xmmcTv, "field 'xmmcTv'", TextView.class);
        target.pzrqTv = Utils.findRequiredViewAsType(source, R.id.pzrqTv, "field 'pzrqTv'", TextView.class);
        target.pzwhTv = Utils.findRequiredViewAsType(source, R.id.pzwhTv, "field 'pzwhTv'", TextView.class);
        target.zdwzTv = Utils.findRequiredViewAsType(source, R.id.zdwzTv, "field 'zdwzTv'", TextView.class);
        target.menuRg = Utils.findRequiredViewAsType(source, R.id.menuRg, "field 'menuRg'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZdgkInformationFrag target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pqLv = null;
        target.pzLv = null;
        target.phLv = null;
        target.xmmcTv = null;
        target.pzrqTv = null;
        target.pzwhTv = null;
        target.zdwzTv = null;
        target.menuRg = null;
    }
}
