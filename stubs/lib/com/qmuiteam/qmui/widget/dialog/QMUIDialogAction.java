package com.qmuiteam.qmui.widget.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for QMUI 1.x's QMUIDialogAction (not served by any registry): a button of a QMUIDialog
 * that runs its listener with the dialog and its own index. A negative action is drawn in red.
 */
public class QMUIDialogAction {

    public static final int ACTION_PROP_POSITIVE = 0;
    public static final int ACTION_PROP_NEGATIVE = 2;

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    private final int mIconRes;
    private final CharSequence mText;
    private final int mProp;
    private final ActionListener mListener;

    public QMUIDialogAction(int iconRes, CharSequence text, int prop, ActionListener listener) {
        mIconRes = iconRes;
        mText = text;
        mProp = prop;
        mListener = listener;
    }

    Button buildActionView(final QMUIDialog dialog, final int index) {
        Button button = new Button(dialog.getContext());
        button.setText(mText);
        button.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        if (mProp == ACTION_PROP_NEGATIVE) {
            button.setTextColor(Color.RED);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(dialog, index);
                }
            }
        });
        return button;
    }
}
