/*
 * Draws a double arrow whose two tails share a base line and whose heads point at two chosen
 * spots. A press starts drawing; moves fill clickPixels in stages selected by clickNum, and
 * releases advance clickNum until the third one ends the gesture. draw previews clickPixels
 * through drawTemporary, drawFinish builds the graphic through createGraphic, and
 * createGeometryPixels builds one arrow outline per tail and splices them into a single closed
 * ring.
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

/**
 * 双向箭头
 * 
 */
public class DrawDoubleArrowListener extends DrawTrendListener {

	/**
	 * Holds the base start at index 0 and, after the first qualifying move, three more pixels that
	 * later moves overwrite by index.
	 */
	private List<Pixel> clickPixels;
	/* 单击次数 */
	private int clickNum = 0;

	/* 上一个像素 */
	private Pixel lastPixel;
	/* 上一次的鼠标像素 */
	private Pixel prePixel;

	/**
	 * create an instance
	 * 
	 * @param mapview
	 *            The map view onto which the visitor draws
	 * @param layer
	 *            The layer of graphics affected by this visitor
	 * @param mapContentView
	 *            The content view of map
	 */
	public DrawDoubleArrowListener(MapView mapview, GraphicsLayer layer,
			View mapContentView) {
		super(mapview, layer, mapContentView);
	}

	/**
	 * 按下
	 * 
	 * @param event
	 */
	@Override
	public void onMouseDown(MotionEvent event) {
		// 如果不是绘制状态
		if (!drawing) {
			// Later presses while drawing are ignored, so one gesture keeps its first base point.
			drawing = true;
			startPixel = lastPixel = prePixel = mousePixel = new Pixel(
					event.getX(), event.getY());
			clickPixels = new ArrayList<Pixel>();
			clickPixels.add(startPixel);
			clickNum = 0;
		}
	}

	/**
	 * 移动
	 * 
	 * @param event
	 */
	@Override
	public void onMouseMove(MotionEvent event) {
		mousePixel = new Pixel(event.getX(), event.getY());
		if (Pixel.distance(prePixel, mousePixel) >= 7.0) {
			// Indices 2 and 3 start as the same point from getThirdEgXY, both as separate copies,
			// so each can be replaced on its own.
			Pixel pxlXY = TrendMathHelper.getThirdEgXY(new Pixel(
					startPixel.getX(), startPixel.getY()), new Pixel(
					mousePixel.getX(), mousePixel.getY()));
			Pixel pxlYX = new Pixel(pxlXY.getX(), pxlXY.getY());

			// The first qualifying move grows the list from 1 to 4 pixels; every later move only
			// overwrites.
			if (clickPixels.size() == 1) {
				clickPixels.add(mousePixel);
				clickPixels.add(pxlXY);
				clickPixels.add(pxlYX);
			}

			// Stage 0 drags the base end and both heads together, stage 1 moves index 2 only, and
			// stage 3 moves index 3 only.
			if (clickNum == 0) {
				clickPixels.set(1, mousePixel);
				clickPixels.set(2, pxlXY);
				clickPixels.set(3, pxlYX);
			} else if (clickNum == 1) {
				clickPixels.set(2, mousePixel);
			} else if (clickNum == 3) {
				clickPixels.set(3, mousePixel);
			}

			if (clickPixels.size() >= 3) {
				view.invalidate();
			}
			prePixel = mousePixel;
		}
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		// 如果正在绘制
		if (drawing) {
			drawTemporary(canvas, clickPixels);
		}
	}

	@Override
	public void onMouseUp(MotionEvent event) {
		mousePixel = new Pixel(event.getX(), event.getY());

		// lastPixel stays at the press point, so a release counts only if it is more than 5 pixels
		// away on either axis.
		if (Math.abs(mousePixel.getX() - lastPixel.getX()) > 5
				|| Math.abs(mousePixel.getY() - lastPixel.getY()) > 5) {
			if (clickPixels.size() == 4) {
				clickNum++;
				// Stage 2 is skipped, so releases step clickNum 0, 1, 3, then 4, which resets it
				// and stops drawing.
				if (clickNum == 2) {
					clickNum++;
				}
				if (clickNum == 4) {
					clickNum = 0;
					drawing = false;
				}
			}
		}
	}

	/**
	 * 绘制完毕
	 * 
	 * @param isValid
	 * @return
	 */
	@Override
	public Graphic drawFinish(boolean isValid) {
		Graphic graphic = null;
		drawing = false;
		// Builds a graphic only when the inherited drawTemporaryPixels holds points, then clears
		// it so the next draw starts empty.
		if (isValid && drawTemporaryPixels != null
				&& drawTemporaryPixels.size() > 0) {
			graphic = createGraphic();
		}
		drawTemporaryPixels = null;
		view.invalidate();
		return graphic;
	}

	/**
	 * 画点
	 * 
	 * @param points
	 * @return
	 */
	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> points) {
		// Fewer than three pixels produce null; with exactly three, getTempPnt4 supplies the
		// fourth.
		if (points.size() >= 3) {

			Pixel pntTB = null;
			Pixel pntBT = null;

			// 前三点为单击点，第四点为墨渍跟踪点
			Pixel pnt1 = points.get(0);
			Pixel pnt2 = points.get(1);
			Pixel pnt3 = points.get(2);
			Pixel pnt4 = points.size() == 3 ? getTempPnt4(pnt1, pnt2, pnt3)
					: points.get(3);

			// Both tails meet at the same point between pnt1 and pnt2, so the two arrows share
			// that base point.
			pntTB = pntBT = TrendMathHelper.getMidPoint(pnt1, pnt2);

			List<Pixel> pntsTB = null;
			List<Pixel> pntsB2T = null;

			// The first arrow runs from pnt1 toward pnt4 curving left, the second from the shared
			// point toward pnt3 curving right.
			pntsTB = getArrowPoints(pnt1, pntTB, pnt4, "left");
			pntsB2T = getArrowPoints(pntBT, pnt2, pnt3, "right");

			// 头部计算
			int neckPntNum = 5;
			// totalNum comes from the first arrow and is also used to split the second, so both
			// lists must be the same length. With 25 points, count is 10: leg 0-9, neck 10-14,
			// head 15-24.
			int totalNum = pntsTB.size();

			// 获得数组的中间索引
			int count = (totalNum - neckPntNum) / 2;

			// 参数 count为中间索引值
			ArrayList<Pixel> pntsT2B_Leg = new ArrayList<Pixel>(pntsTB.subList(0,
					count));
			// Each part is copied out of the subList view, so the addAll below changes the copy
			// and not the arrow lists.
			ArrayList<Pixel> pntsT2B_Neck = new ArrayList<Pixel>(pntsTB.subList(
					count, count + neckPntNum));
			List<Pixel> pntsT2B_Head = new ArrayList<Pixel>(pntsTB.subList(
					count + neckPntNum, totalNum));

			ArrayList<Pixel> pntsB2T_Leg = new ArrayList<Pixel>(pntsB2T.subList(0,
					count));
			ArrayList<Pixel> pntsB2T_Neck = new ArrayList<Pixel>(pntsB2T.subList(
					count, count + neckPntNum));
			ArrayList<Pixel> pntsB2T_Head = new ArrayList<Pixel>(pntsB2T.subList(
					count + neckPntNum, totalNum));

			List<Pixel> p1Bp2 = null;

			// The ring runs: first leg smoothed, first neck, first head joined to the second leg
			// and smoothed, second neck, second head smoothed, then the first point again.
			p1Bp2 = TrendMathHelper.getBezierPoints(pntsT2B_Leg);
			pntsT2B_Head.addAll(pntsB2T_Leg);
			List<Pixel> t11Bt12 = TrendMathHelper.getBezierPoints(pntsT2B_Head);
			List<Pixel> t21Bt22 = TrendMathHelper.getBezierPoints(pntsB2T_Head);

			p1Bp2.addAll(pntsT2B_Neck);
			p1Bp2.addAll(t11Bt12);
			p1Bp2.addAll(pntsB2T_Neck);
			p1Bp2.addAll(t21Bt22);
			p1Bp2.add(p1Bp2.get(0));

			return p1Bp2;
		} else {
			return null;
		}
	}

	/*
	 * 获得箭叉点集， control 控制方向
	 */
	private static List<Pixel> getArrowPoints(Pixel pxlT, Pixel Pxl2, Pixel Pxl4,
			String control) {
		// pxl3 is the tail's base point; d is its distance to the target pxl4.
		Pixel pxl3 = TrendMathHelper.getMidPoint(pxlT, Pxl2);
		Pixel pxl4 = Pxl4;
		double d = Pixel.distance(pxl3, pxl4);

		// Three points at 0.3, 0.5 and 0.7 of d are offset by d/4 to the control side, giving a
		// five-point curved skeleton from pxl3 to pxl4.
		Pixel pxl5 = TrendMathHelper.getThirdPoint(pxl4, pxl3, 0, d * 0.3, "left");
		Pixel pxl6 = TrendMathHelper.getThirdPoint(pxl4, pxl3, 0, d * 0.5, "left");
		Pixel pxl7 = TrendMathHelper.getThirdPoint(pxl4, pxl3, 0, d * 0.7, "left");

		double D = d / 4;

		Pixel pxl8 = TrendMathHelper.getThirdPoint(pxl3, pxl5, Math.PI * 3 / 2, D,
				control);
		Pixel pxl9 = TrendMathHelper.getThirdPoint(pxl3, pxl6, Math.PI * 3 / 2, D,
				control);
		Pixel pxl10 = TrendMathHelper.getThirdPoint(pxl3, pxl7, Math.PI * 3 / 2, D,
				control);

		List<Pixel> dArrow = new ArrayList<Pixel>();
		dArrow.add(pxl3);
		dArrow.add(pxl8);
		dArrow.add(pxl9);
		dArrow.add(pxl10);
		dArrow.add(pxl4);

		List<Pixel> arrowPnts = TrendMathHelper.getArrowHeadPoints(dArrow, 0.2,
				0.4, 0.75, 0.15);
		List<Pixel> posArrows1 = TrendMathHelper.getArrowHeadPoints(dArrow, 0.2,
				0.4, 0.75, 0.15).subList(0, 1);
		// The head's first and fifth points anchor the two body sides.
		List<Pixel> posArrows2 = arrowPnts.subList(4, 5);

		/* body arrow point */
		double densty = Pixel.distance(pxlT, Pxl2)
				/ TrendMathHelper.getBaseLength(dArrow)/2;
		// The control side swaps the bias weights (1 and 0.01), so each side's body is weighted
		// differently.
		double bias = control.equals("left") ? 1 : 0.01;
		double bias1 = control.equals("left") ? 0.01 : 1;

		List<Pixel> arrowBs = TrendMathHelper.getArrowBodyPoints(dArrow, posArrows1
				.get(0), posArrows2.get(0), densty, bias, bias1);
		int total = TrendMathHelper.getArrowBodyPoints(dArrow, posArrows1
				.get(0), posArrows2.get(0), densty, bias, bias1).size();
		// The body points are halved, e.g. 20 into 10 and 10, one half per side of the arrow.
		int count = total / 2;
		ArrayList<Pixel> leftInd = new ArrayList<Pixel>(arrowBs.subList(0, count));
		List<Pixel> rightInd = new ArrayList<Pixel>(arrowBs.subList(count, total));
		leftInd.add(posArrows1.get(0));
		rightInd.add(posArrows2.get(0));
		// Reverse, append, reverse puts pxl3 in front: [b0..b9, h0] becomes [pxl3, b0..b9, h0].
		Collections.reverse(leftInd);
		leftInd.add(pxl3);
		Collections.reverse(rightInd);
		rightInd.add(Pxl2);
		Collections.reverse(leftInd);
		// The result runs from pxl3 along one side, through the head points, back along the other
		// side to Pxl2.
		leftInd.addAll(arrowPnts);
		leftInd.addAll(rightInd);

		return leftInd;
	}

	// 返回点4,考虑3点共线任意夹角
	private static Pixel getTempPnt4(Pixel pnt1, Pixel pnt2, Pixel pnt3) {
		Pixel pxlT = null;

		// 中点
		Pixel midPoint = TrendMathHelper.getMidPoint(pnt1, pnt2);
		// dst and the angle at the midpoint decide how pnt3's position maps onto the second head
		// point.
		double dst = Pixel.distance(midPoint, pnt3);
		double sita = TrendMathHelper.getAngleOfThreePoints(pnt1, midPoint, pnt3);
		double secSita = TrendMathHelper.getAngleOfThreePoints(pnt1, midPoint, pnt3);

		// In each quadrant branch dst is split into a sideways part (sine) and a part along the
		// base (cosine) of the angle reduced into 0 to π/2, and the left/right choices place the
		// point.
		if (secSita < Math.PI / 2) {
			double horiza = Math.sin(sita) * dst;
			double vert = dst * Math.cos(sita);
			Pixel pxl2 = TrendMathHelper.getThirdPoint(pnt1, midPoint, Math.PI * 3 / 2,
					horiza, "left");
			pxl2 = TrendMathHelper.getThirdPoint(midPoint, pxl2, Math.PI * 3 / 2, vert,
					"right");
			pxlT = pxl2;
		} else if (sita >= Math.PI / 2 && sita < Math.PI) {
			// For sita = 2π/3, rota is π/3; with dst 100, horiza is about 86.6 and vert 50.
			double rota = Math.PI - sita;
			double horiza = dst * Math.sin(rota);
			double vert = dst * Math.cos(rota);

			Pixel pxl2 = TrendMathHelper.getThirdPoint(pnt1, midPoint, Math.PI * 3 / 2,
					horiza, "left");
			pxl2 = TrendMathHelper.getThirdPoint(midPoint, pxl2, Math.PI * 3 / 2, vert,
					"left");
			pxlT = pxl2;
		} else if (sita >= Math.PI && sita < Math.PI * 3 / 2) {
			// Angles from π to 3π/2 use the excess over π and place the sideways offset on the
			// right.
			double rota = sita - Math.PI;
			double horiza = Math.sin(rota) * dst;
			double vert = dst * Math.cos(rota);
			Pixel pxl2 = TrendMathHelper.getThirdPoint(pnt1, midPoint, Math.PI * 3 / 2,
					horiza, "right");
			pxl2 = TrendMathHelper.getThirdPoint(midPoint, pxl2, Math.PI * 3 / 2, vert,
					"right");
			pxlT = pxl2;
		} else {
			// The last branch takes the angle's remainder up to 2π.
			double rota = Math.PI * 2 - sita;
			double horiza = dst * Math.sin(rota);
			double vert = dst * Math.cos(rota);
			Pixel pxl2 = TrendMathHelper.getThirdPoint(pnt1, midPoint, Math.PI * 3 / 2,
					horiza, "right");
			pxl2 = TrendMathHelper.getThirdPoint(midPoint, pxl2, Math.PI * 3 / 2, vert,
					"left");
			pxlT = pxl2;
		}
		return pxlT;
	}

}
