/*
 * Turns a list of screen pixels into a closed wide-arrow outline. The first two pixels are the
 * ends of the tail base, and the rest trace the centerline toward the tip. createGeometryPixels
 * puts the base midpoint in front of that centerline and asks TrendMathHelper for the five tip
 * points and the tapering edge points. It then smooths each edge with a quadratic B-spline and
 * joins edge, tip and edge into one ring. drawFinish clears the drawing field and builds a Graphic
 * only when its argument is true and drawTemporaryPixels is non-empty.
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

public class EditWideStraightArrowListener extends EditTrendListener {

    private List<Pixel> clickPixels;
    private Pixel prePixel;
    private Pixel lastPixel;
    private List<Pixel> controlPixels;

    public EditWideStraightArrowListener(MapView mapView, GraphicsLayer editLayer, View myControl) {
        super(mapView, editLayer, myControl);
    }

    @Override
    public void onMouseDown(MotionEvent motionEvent) {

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

    /**
     * 绘制结束
     *
     * @return 图形
     */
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

        // Requires at least three pixels, two base ends and one centerline point, since
        // getArrowHeadPoints reads the last two points of arrowBodyPnts.
        Pixel one = segmentPixels.get(0);
        Pixel two = segmentPixels.get(1);

        Pixel three = TrendMathHelper.getMidPoint(one, two);

        Pixel four = null;
        Pixel five = null;
        List<Pixel> pntsArrowControl = segmentPixels.subList(2, segmentPixels.size());
        arrowBodyPnts.add(three);
        arrowBodyPnts.addAll(new ArrayList<Pixel>(pntsArrowControl));
        // Indexes 0 and 4 are the inner tip points, offset to the RIGHT_SIDE and LEFT_SIDE of the
        // axis.
        List<Pixel> ArrowHeadPnts = TrendMathHelper.getArrowHeadPoints(arrowBodyPnts, 0.15, 0.4, 0.75, 0.15);

        four = ArrowHeadPnts.get(0);
        five = ArrowHeadPnts.get(4);

        // c makes the body half-width at the tail equal half the base width. For one (0,0), two
        // (0,20) and a 100-pixel centerline, c is 10/100 = 0.1, so getArrowBodyPoints starts from
        // 0.1 × 100 = 10.
        double c = Pixel.distance(one, two) / 2 / TrendMathHelper.getBaseLength(arrowBodyPnts);
        List<Pixel> arrowBodyList = TrendMathHelper.getArrowBodyPoints(arrowBodyPnts, four, five, c, 1.000, 1.000);

        int m = arrowBodyList.size();
        // getArrowBodyPoints returns the RIGHT_SIDE offsets followed by as many LEFT_SIDE offsets,
        // so m is even and halving separates them. With only one pixel after the two base ends,
        // both halves are empty.
        resultPixelsRight.addAll(new ArrayList<Pixel>(arrowBodyList.subList(0, m / 2)));
        resultPixelsLeft.addAll(new ArrayList<Pixel>(arrowBodyList.subList(m / 2, m)));

        resultPixelsRight.add(four);
        resultPixelsLeft.add(five);

        // After reversing, each edge runs from its inner tip point back along the body, and then
        // its base end is appended.
        Collections.reverse(resultPixelsRight);
        resultPixelsRight.add(one);

        Collections.reverse(resultPixelsLeft);
        resultPixelsLeft.add(two);

        //b样条拟合
        List<Pixel> bSplineRight = TrendMathHelper.getBSplinePoints(resultPixelsRight, 2);
        List<Pixel> bSplineLeft = TrendMathHelper.getBSplinePoints(resultPixelsLeft, 2);

        //拟合结束
        Collections.reverse(bSplineRight);
        bSplineRight.addAll(ArrowHeadPnts);
        bSplineRight.addAll(bSplineLeft);
        // Ring order is the right edge from one to the tip, the five tip points, the left edge
        // from the tip to two, then the first point again.
        bSplineRight.add(bSplineRight.get(0));

        return bSplineRight;
    }


}
