/*
 * Draws a double arrow whose two heads share one tail. createGeometryPixels needs at least three
 * screen points, builds each arrow's outline with getArrowPoints, and stitches both into one
 * closed ring. If only three points exist, getTempPnt4 derives the first arrow's tip. onMouseDown
 * marks drawing, draw previews through the base class, and drawFinish clears the flag and makes a
 * graphic only from a non-empty last preview.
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

public class EditDoubleArrowListener extends EditTrendListener {
	private List<Pixel> clickPixels;
	private Pixel lastPixel;
	private Pixel prePixel;
	private int clickNum = 0;

	public EditDoubleArrowListener(MapView mapView, GraphicsLayer editLayer,
			View view) {
		super(mapView, editLayer, view);
	}

	// 绘制开始
	public void onMouseDown(MotionEvent event) {
		if (!drawing) {
			drawing = true;
		}
	}

	// 绘制鼠标移动
	public void onMouseMove(MotionEvent event) {
		// This only acts once clickPixels has been set. It then replaces the fourth entry with the
		// current mouse pixel.
		if (clickPixels != null) {
			clickPixels.set(3, mousePixel);
		}
	}

	// 绘制结束时鼠标弹起
	public void onMouseUp(MotionEvent event) {

	}

	// 绘制时
	public void draw(Canvas canvas, List<Pixel> pixels) {
		drawTemporary(canvas, pixels);
	}

	// 绘制结束
	public Graphic drawFinish(boolean isCreate) {
		drawing = false;
		Graphic graphic = null;
		if (!isCreate || drawTemporaryPixels == null
				|| drawTemporaryPixels.size() <= 0) {

		} else {
			graphic = createGraphic();
		}
		view.invalidate();
		return graphic;
	}

	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		int pixelNum = pixels.size();
		List<Pixel> pixs = null;
		List<Pixel> pixels1 = null;
		List<Pixel> pixels2 = null;
		List<Pixel> pixels3 = null;
		// With fewer than three points the result stays null, so drawTemporary paints nothing and
		// drawFinish creates no graphic.
		if (pixelNum >= 3) {
			Pixel pnt1 = pixels.get(0);
			Pixel pnt2 = pixels.get(1);
			Pixel pnt3 = pixels.get(2);
			Pixel pnt4 = null;
			Pixel pntTemp1 = null;

			// pnt1 and pnt2 are the tail corners and pnt3 the right arrow's tip. pnt4, the left
			// arrow's tip, is either the fourth point or derived.
			if (pixelNum == 3)
				pnt4 = getTempPnt4(pnt1, pnt2, pnt3);
			else
				pnt4 = pixels.get(3);

			if ("drawing" == "drawing")
				pntTemp1 = TrendMathHelper.getMidPoint(pnt1, pnt2);
			// 获得左侧曲线的各端点
			// 获得右侧曲线的各端点
			List<Pixel> r_left = getArrowPoints(pnt1, pntTemp1, pnt4, "left");
			List<Pixel> r_right = getArrowPoints(pntTemp1, pnt2, pnt3, "right");

			// 相关联的左右Pixel
			int r_length = r_left.size();
			// Each arrow list holds a tail run, five head points and a base run. For example, 13
			// points give r_length_b 4 and r_length_e 9, so the tail is 0–3, the head 4–8 and the
			// base 9–12. The right list is cut with the same indices, so both lists must be the
			// same length.
			int r_length_b = (r_length - 5) / 2;
			int r_length_e = (r_length - 5) / 2 + 5;

			List<Pixel> r_left_tail = new ArrayList<Pixel>(r_left.subList(0,
					r_length_b));
			List<Pixel> r_left_head = new ArrayList<Pixel>(r_left.subList(
					r_length_b, r_length_e));
			List<Pixel> r_left_base = new ArrayList<Pixel>(r_left.subList(
					r_length_e, r_length));
			List<Pixel> r_right_tail = new ArrayList<Pixel>(r_right.subList(0,
					r_length_b));
			List<Pixel> r_right_head = new ArrayList<Pixel>(r_right.subList(
					r_length_b, r_length_e));
			List<Pixel> r_right_base = new ArrayList<Pixel>(r_right.subList(
					r_length_e, r_length));

			// 左右抛物线头部尾部相连
			// 计算抛物线
			pixels1 = TrendMathHelper.getBezierPoints(r_left_tail);
			// The left base run is joined to the right tail run, so one smoothed curve bridges the
			// gap between the heads.
			r_left_base.addAll(r_right_tail);
			pixels2 = TrendMathHelper.getBezierPoints(r_left_base);
			pixels3 = TrendMathHelper.getBezierPoints(r_right_base);
			// Ring order: left tail curve, left head, bridging curve, right head, right base
			// curve, then the first point again to close.
			pixels1.addAll(r_left_head);
			pixels1.addAll(pixels2);
			pixels1.addAll(r_right_head);
			pixels1.addAll(pixels3);
			pixels1.add(pixels1.get(0));
			pixs = pixels1;
		}
		return pixs;
	}

	/**
	 * Returns one arrow outline from tail corners pixel1 and pixel2 and tip pixel3. It runs from
	 * pixel1 along one body side, through the head points, then back along the other side to
	 * pixel2.
	 */
	private static List<Pixel> getArrowPoints(Pixel pixel1, Pixel pixel2,
			Pixel pixel3, String direction) {
		double flagWidthRatio = 0.3;
		double arrowRatio = 0.4;// 箭头长占直线长的比例
		double arrowAngle = 0.75;// 箭头曲率
		double arrowBaseRatio = 0.15;// 箭头底边长占箭头长的比例

		List<Pixel> temp = null;

		Pixel pntTemp1 = TrendMathHelper.getMidPoint(pixel1, pixel2);
		// lineWidth is the distance from the tail midpoint to the tip. pnt2, pnt3 and pnt4 are
		// placed from it using factors 0.3, 0.5 and 0.7.
		double lineWidth = Pixel.distance(pntTemp1, pixel3);
		Pixel pnt2 = TrendMathHelper.getThirdPoint(pixel3, pntTemp1, 0, lineWidth
				* flagWidthRatio, "left");
		Pixel pnt3 = TrendMathHelper.getThirdPoint(pixel3, pntTemp1, 0, lineWidth
				* 0.5, "left");
		Pixel pnt4 = TrendMathHelper.getThirdPoint(pixel3, pntTemp1, 0, lineWidth
				* 0.7, "left");

		// 计算对应D1点，D2点，D3点的坐标
		double flagRatio = lineWidth / 4;
		// Each of the three control points is offset by a quarter of lineWidth, using the caller's
		// direction string.
		Pixel pntTemp2 = TrendMathHelper.getThirdPoint(pntTemp1, pnt2, (Math.PI / 180) * 270,
				flagRatio, direction);
		Pixel pntTemp3 = TrendMathHelper.getThirdPoint(pntTemp1, pnt3, (Math.PI / 180) * 270,
				flagRatio, direction);
		Pixel pntTemp4 = TrendMathHelper.getThirdPoint(pntTemp1, pnt4, (Math.PI / 180) * 270,
				flagRatio, direction);

		// 平滑样条曲线
		List<Pixel> left_tail = new ArrayList<Pixel>();
		left_tail.add(pntTemp1);
		left_tail.add(pntTemp2);
		left_tail.add(pntTemp3);
		left_tail.add(pntTemp4);
		left_tail.add(pixel3);

		List<Pixel> arrowPnts = TrendMathHelper.getArrowHeadPoints(left_tail,
				0.2, arrowRatio, arrowAngle, arrowBaseRatio);// 获得箭头形曲线
		// left_head is the first head point and left_base the fifth, so the head list must hold at
		// least five entries.
		Pixel left_head = TrendMathHelper.getArrowHeadPoints(left_tail, 0.2,
				arrowRatio, arrowAngle, arrowBaseRatio).get(0);// 获得箭头形曲线左边点
		Pixel left_base = arrowPnts.get(4);// 获得箭头形曲线右边点

		double D = Pixel.distance(pixel1, pixel2);
		double d = TrendMathHelper.getBaseLength(left_tail);
		// Body width ratio is half the tail span over the base length. For example, corners 40
		// apart with a base length of 200 give 0.1.
		double lineWidthRatio = D / d / 2;

		double lineSide1 = 0;
		double lineSide2 = 0;
		// The side factors swap with direction: left gives 1 and 0.01, right gives 0.01 and 1.
		if (direction.equals("left")) {
			lineSide1 = 1;
			lineSide2 = 0.01;
		} else {
			lineSide1 = 0.01;
			lineSide2 = 1;
		}

		List<Pixel> arrowBody_pnt = TrendMathHelper.getArrowBodyPoints(left_tail,
				left_head, left_base, lineWidthRatio, lineSide1, lineSide2);
		int length = TrendMathHelper.getArrowBodyPoints(left_tail, left_head,
				left_base, lineWidthRatio, lineSide1, lineSide2).size();
		// The body list is split in half: the first half forms one side and the rest the other.
		int index = length / 2;

		List<Pixel> left_body = new ArrayList<Pixel>(arrowBody_pnt.subList(0,
				index));
		List<Pixel> right_body = new ArrayList<Pixel>(arrowBody_pnt.subList(
				index, length));

		left_body.add(left_head);
		right_body.add(left_base);

		// Reverse, append, reverse nets to pixel1 in front of the first side, with left_head at
		// its end. The second side stays reversed and runs from left_base to pixel2.
		Collections.reverse(left_body);
		left_body.add(pixel1);

		Collections.reverse(right_body);
		right_body.add(pixel2);

		Collections.reverse(left_body);
		left_body.addAll(arrowPnts);
		left_body.addAll(right_body);

		temp = left_body;

		return temp;
	}

	/**
	 * Derives the left arrow's tip from three points. It takes the angle at the tail midpoint
	 * between pnt1 and pnt3 and reduces it into the first quadrant. The midpoint-to-pnt3 distance
	 * is then split into sin and cos parts, which are stepped out via getThirdPoint at 270
	 * degrees, with left or right chosen per quadrant.
	 */
	private static Pixel getTempPnt4(Pixel pnt1, Pixel pnt2, Pixel pnt3) {
		Pixel tempPnt1 = TrendMathHelper.getMidPoint(pnt1, pnt2);
		Pixel tempPnt4 = null;
		double tempV1 = Pixel.distance(tempPnt1, pnt3);
		double tempAng = TrendMathHelper.getAngleOfThreePoints(pnt1, tempPnt1, pnt3);
		double TemPi = Math.PI;
		double comPi = 3 * TemPi / 2;
		// Example: an angle of 2π/3 takes the second branch with π/3, so the sideways part is
		// about 0.866 and the along part 0.5 of tempV1.
		if (TrendMathHelper.getAngleOfThreePoints(pnt1, tempPnt1, pnt3) < Math.PI / 2) {
			double angle = tempAng;
			double dist = tempV1 * Math.sin(angle);
			Pixel tempPnt2 = TrendMathHelper.getThirdPoint(pnt1, tempPnt1, comPi,
					dist, "left");
			// Here angle is reused to hold the cos-part distance, not an angle.
			angle = tempV1 * Math.cos(angle);
			tempPnt4 = TrendMathHelper.getThirdPoint(tempPnt1, tempPnt2, comPi,
					angle, "right");
		} else if (tempAng >= TemPi / 2 && tempAng < TemPi) {
			double angle = TemPi - tempAng;
			double dist = tempV1 * Math.sin(angle);
			Pixel tempPnt2 = TrendMathHelper.getThirdPoint(pnt1, tempPnt1, comPi,
					dist, "left");
			angle = tempV1 * Math.cos(angle);
			tempPnt4 = TrendMathHelper.getThirdPoint(tempPnt1, tempPnt2, comPi,
					angle, "left");
		} else if (tempAng >= TemPi && tempAng < comPi) {
			double angle = tempAng - TemPi;
			double dist = tempV1 * Math.sin(angle);
			Pixel tempPnt2 = TrendMathHelper.getThirdPoint(pnt1, tempPnt1, comPi,
					dist, "right");
			angle = tempV1 * Math.cos(angle);
			tempPnt4 = TrendMathHelper.getThirdPoint(tempPnt1, tempPnt2, comPi,
					angle, "right");
		} else {
			double angle = 2 * TemPi - tempAng;
			double dist = tempV1 * Math.sin(angle);
			Pixel tempPnt2 = TrendMathHelper.getThirdPoint(pnt1, tempPnt1, comPi,
					dist, "right");
			angle = tempV1 * Math.cos(angle);
			tempPnt4 = TrendMathHelper.getThirdPoint(tempPnt1, tempPnt2, comPi,
					angle, "left");
		}
		return tempPnt4;

	}

}
