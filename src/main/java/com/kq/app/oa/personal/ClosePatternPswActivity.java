/*
 * Lets the user set a gesture code by tapping numbered dots, which builds a digit string, and then
 * pressing done. A pattern of at least four dots must be entered twice alike before it is saved
 * under the preference key gesture. The activity then finishes with RESULT_OK. The tapped digits
 * build up in pattern and the first accepted entry waits in first. reset clears the digits and
 * re-enables every dot between attempts.
 */
package com.kq.app.oa.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.kq.app.common.base.CommonActivity;
import com.kq.app.common.util.DPreference;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;

/**
 * 设置手势密码：依次点选九宫格中的点（至少4个），再绘制一次确认，保存在设置 "gesture" 中。
 */
public class ClosePatternPswActivity extends CommonActivity {

    /**
     * Digits of the dots tapped so far, in tap order. Each dot disables itself after a tap, so no
     * digit repeats within one attempt.
     */
    private final StringBuilder pattern = new StringBuilder();
    /**
     * The first accepted drawing. It is null while waiting for that drawing and again after a
     * mismatch, which restarts the two-step flow.
     */
    private String first;
    private TextView tipTv;
    private GridLayout dotsGl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_psw_activity);
    }

    @Override
    protected void onBindView() {
        setCenterTitle("手势密码");
        setSubmitBtnVisibility(false);
        tipTv = findViewById(R.id.tipTv);
        dotsGl = findViewById(R.id.dotsGl);
        // Nine buttons labelled 1 to 9 are added to the grid in order; the label text is what gets
        // appended to pattern.
        for (int i = 1; i <= 9; i++) {
            final Button dot = new Button(this);
            dot.setText(String.valueOf(i));
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pattern.append(dot.getText());
                    dot.setEnabled(false);
                }
            });
            dotsGl.addView(dot);
        }
        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Tapping 1,5,9 gives length 3 and a retry. 1,2,3,6 is stored as first; a second 1,2,3,6
     * saves, while 1,2,3,5 clears first. Every branch except success ends in reset.
     */
    private void done() {
        if (pattern.length() < 4) {
            tipTv.setText("至少连接4个点，请重新绘制");
        } else if (first == null) {
            first = pattern.toString();
            tipTv.setText("请再次绘制手势密码");
        } else if (first.equals(pattern.toString())) {
            DPreference.getInstance(this).put("gesture", first);
            T.showShort(this, "手势密码设置成功");
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            first = null;
            tipTv.setText("与第一次绘制不一致，请重新绘制");
        }
        reset();
    }

    private void reset() {
        pattern.setLength(0);
        for (int i = 0; i < dotsGl.getChildCount(); i++) {
            dotsGl.getChildAt(i).setEnabled(true);
        }
    }
}
