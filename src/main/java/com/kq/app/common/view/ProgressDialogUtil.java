/*
 * Shows an indeterminate progress dialog kept in one static slot. Any earlier tracked dialog is
 * dismissed first, so at most one is shown at a time.
 */
package com.kq.app.common.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框：同一时间只显示一个
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static ProgressDialog show(Context context, String title, String message) {
        return show(context, title, message, false);
    }

    public static ProgressDialog show(Context context, String title, String message, boolean cancelable) {
        dismiss();
        dialog = ProgressDialog.show(context, title, message, true, cancelable);
        return dialog;
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the static field keeps no stale dialog
        // or its Context.
        dialog = null;
    }
}
