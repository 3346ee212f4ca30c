/*
 * Clips an image view to a rectangle with rounded corners before the normal image drawing runs.
 * onLayout stores the laid-out size in two fields, and onDraw reads them to build the clip path.
 * Until a layout pass has set them, both are zero and the image draws without clipping.
 */
package com.kq.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView extends AppCompatImageView {

    private int width;
    private int height;

    public RoundImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Below API 18 the view is switched to software rendering, because hardware-accelerated
     * canvases there do not support clipPath.
     */
    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // 注意在此方法中 获取控件宽高
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //对一些小尺寸的ImageView 圆角无效  这里手动限定一下
        if (width >= 30 && height > 30) {
            // Each corner is a quadratic curve from 30 pixels along one edge to 30 pixels along
            // the next, with the corner point as control. For a 200x100 view, the top edge runs
            // from x=30 to x=170 and the right edge from y=30 to y=70.
            Path p = new Path();
            p.moveTo(30, 0);
            p.lineTo(width - 30, 0);
            p.quadTo(width, 0, width, 30);
            p.lineTo(width, height - 30);
            p.quadTo(width, height, width - 30, height);
            p.lineTo(30, height);
            p.quadTo(0, height, 0, height - 30);
            p.lineTo(0, 30);
            p.quadTo(0, 0, 30, 0);
            canvas.clipPath(p);
        }
        super.onDraw(canvas);
    }
}
