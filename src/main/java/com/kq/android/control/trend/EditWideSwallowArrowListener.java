/*
 * Builds the same closed wide-arrow ring as the straight variant and adds one extra point that
 * cuts a notch into the tail. The first two pixels are the ends of the tail base, and the rest
 * trace the centerline. createGeometryPixels gets tip and tapering edge points from
 * TrendMathHelper and smooths each edge with a quadratic B-spline. It then joins edge, tip and
 * edge, and places an inward point on the centerline before closing. onMouseDown sets the drawing
 * field and drawFinish clears it.
 */
package com.kq.android.control.trend;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditWideSwallowArrowListener extends EditTrendListener {

    private List<Pixel> clickPixels;
    private Pixel prePixel;
    private Pixel lastPixel;
    private List<Pixel> controlPixels;

    public EditWideSwallowArrowListener(MapView mapView, GraphicsLayer editLayer, View myControl) {
        super(mapView, editLayer, myControl);
    }

    @Override
    public void onMouseDown(MotionEvent motionEvent) {
        // 当drawing为false时，设置绘制开始标识
        if (!drawing) {
            // drawFinish clears this field, but it decides whether to build a Graphic from its own
            // argument.
            drawing = true;
        }
    }

    @Override
    public void onMouseMove(MotionEvent motionEvent) {

    }

    @Override
    public void onMouseUp(MotionEvent motionEvent) {

    }

    @Override
    public void draw(Canvas canvas, List<Pixel> segmentPixels) {
        drawTemporary(canvas, segmentPixels);
    }

    @Override
    public Graphic drawFinish(boolean drawing) {
        Graphic graphic = null;
        this.drawing = false;//绘制结束标识

        if (drawing && drawTemporaryPixels != null && drawTemporaryPixels.size() > 0) {
            graphic = createGraphic();
        }

        view.invalidate();
        return graphic;
    }

    @Override
    protected List<Pixel> createGeometryPixels(List<Pixel> segmentPixels) {
        List<Pixel> arrowBodyPnts = new ArrayList<Pixel>();  //整个控制线集合点
        List<Pixel> resultPixelsRight = new ArrayList<Pixel>();
        List<Pixel> resultPixelsLeft = new ArrayList<Pixel>();

        // At least three pixels are required: two base ends and one centerline point.
        Pixel one = segmentPixels.get(0);
        Pixel two = segmentPixels.get(1);
        Pixel three = TrendMathHelper.getMidPoint(one, two);

        Pixel four = null;
        Pixel five = null;
        List<Pixel> pntsArrowControl = segmentPixels.subList(2, segmentPixels.size());
        arrowBodyPnts.add(three);
        arrowBodyPnts.addAll(new ArrayList<Pixel>(pntsArrowControl));
        List<Pixel> ArrowHeadPnts = TrendMathHelper.getArrowHeadPoints(arrowBodyPnts, 0.15, 0.4, 0.75, 0.15);
        four = ArrowHeadPnts.get(0);
        five = ArrowHeadPnts.get(4);

        double base = TrendMathHelper.getBaseLength(arrowBodyPnts);
        // base is the centerline length measured from the base midpoint. Half the base width
        // divided by it makes the body start exactly as wide as the tail.
        double c = Pixel.distance(one, two) / 2 / base;
        List<Pixel> arrowBodyList = TrendMathHelper.getArrowBodyPoints(arrowBodyPnts, four, five, c, 1.000, 1.000);


        //--------求尾巴部分左点 begin-----------------
        double d = 0;
        double r = 1;
        String side = TrendMathHelper.LEFT_SIDE;
        // With angle 0, getThirdPoint steps from the base midpoint toward the first centerline
        // point by 0.045 × base / 2, for example 4.5 pixels on a 200-pixel centerline. d and r
        // feed only this call.
        Pixel pixel = TrendMathHelper.getThirdPoint(arrowBodyPnts.get(1), arrowBodyPnts.get(0), d, 0.045 * r * base / 2.0, side);//求尾部左点
        //--------求尾巴部分左点 end-----------------


        int m = arrowBodyList.size();
        // The first half holds RIGHT_SIDE body offsets and the second half LEFT_SIDE ones, as
        // returned by getArrowBodyPoints.
        resultPixelsRight.addAll(new ArrayList<Pixel>(arrowBodyList.subList(0, m / 2)));
        resultPixelsLeft.addAll(new ArrayList<Pixel>(arrowBodyList.subList(m / 2, m)));

        resultPixelsRight.add(four);
        resultPixelsLeft.add(five);
        Collections.reverse(resultPixelsRight);
        resultPixelsRight.add(one);

        Collections.reverse(resultPixelsLeft);
        resultPixelsLeft.add(two);

        //Bspline拟合
        List<Pixel> bSplineRight = TrendMathHelper.getBSplinePoints(resultPixelsRight, 2);
        List<Pixel> bSplineLeft = TrendMathHelper.getBSplinePoints(resultPixelsLeft, 2);

        //拟合结束
        Collections.reverse(bSplineRight);
        bSplineRight.addAll(ArrowHeadPnts);
        bSplineRight.addAll(bSplineLeft);
        // The inward point sits between the left edge's end at two and the repeated first point at
        // one, so the tail outline dips in to form a V.
        bSplineRight.add(pixel);
        bSplineRight.add(bSplineRight.get(0));

        return bSplineRight;
    }


}
