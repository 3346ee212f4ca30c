/*
 * Draws a map scale bar that repaints whenever the attached map's extent changes or is changing.
 * It picks a round distance whose bar length on screen falls in a readable range, then draws the
 * label above a bracket of that length.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.kq.android.map.MapView;
import com.kq.core.geometry.Extent;

public class ScaleControl extends View {
    private MapView mapView;
    private Paint paint;

    public ScaleControl(Context context){
        super(context);
    }

    /**
     * The paint is created here and not in the constructors; onDraw only uses it after its mapView
     * null check, which holds once this has run.
     */
    public void setMapView(MapView mapView){
        this.mapView = mapView;
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setTextSize(14);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        mapView.addExtentChangeListener(new MapView.OnExtentChangeListener() {
            @Override
            public void extentChanging(Extent extent) {
                ScaleControl.this.invalidate();
            }

            @Override
            public void extentChanged(Extent extent) {
                ScaleControl.this.invalidate();
            }
        });
    }

    public ScaleControl(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if  (mapView!=null){
           int val = 100;
           boolean largerThan = false;
           // Metres per map unit for unprojected maps; a projected map uses 1.
           double meterPerMapUnit=111319.4908;
           if(mapView.getSpatialReference()!=null && mapView.getSpatialReference().isProjected()) {
                meterPerMapUnit=1;
            }
           double res = mapView.getResolution();
           // Bar width in pixels: the metres are turned into map units and then divided by the map
           // resolution.
           double length = val/meterPerMapUnit/res;
            // A bar shorter than 50 pixels doubles its distance, with 400 jumping to 500, so steps
            // run 100, 200, 500, 1000, 2000, 4000. For example, 30 pixels for 100 m becomes 60
            // pixels at 200 m. The zero check ends the loop if doubling overflows the int to 0.
            while (length < 50) {
                val = val * 2;
                if (val == 0) {
                    break;
                }
                if(val==400){
                    val=500;
                }
                length = val/meterPerMapUnit/res;
                largerThan = true;
            }
            // Only when no doubling happened, a bar over 110 pixels is halved, down to a floor of
            // 1 m.
            if (!largerThan) {
                while (length > 110) {
                    val = val / 2;
                    if (val < 1) {
                        val = 1;
                        length = val/meterPerMapUnit/res;
                        break;
                    }
                    length = val/meterPerMapUnit/res;
                }
            }

            String valStr = null;
            // Above 1000 m the label switches to whole kilometres by integer division, so 2000
            // becomes 2km; exactly 1000 stays 1000m.
            if (val>1000){
                val=val/1000;
                valStr = val+"km";
            }else{
                valStr = val+"m";
            }
            float wd = (float)length;
            // Hidden when wider than 130 pixels, which only the 1 m floor can leave, or when the
            // number reaches 100000 after any kilometre conversion.
            boolean visible = wd > 130 ? false : true;
            if (val >= 100000){
                visible = false;
            }
            if (visible){
                // The label is centred over the bar on baseline 14, and the bracket runs from y 14
                // to 24.
                float offset = (wd - paint.measureText(valStr))/2;
                canvas.drawText(valStr, offset, 14, paint);
                canvas.drawLine(1, 14, 1, 24, paint);
                canvas.drawLine(1, 24, wd, 24, paint);
                canvas.drawLine(wd-1, 24, wd-1, 14, paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always takes a fixed 150 by 50 pixel area, which fits the widest visible bar of 130
        // pixels.
        setMeasuredDimension(150, 50);
    }
}
