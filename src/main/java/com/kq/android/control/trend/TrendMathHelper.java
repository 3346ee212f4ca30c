/*
 * Static geometry in screen pixels for arrow-like plot shapes, with no shared state.
 * getThirdPoint, built on getAzimuthAngle, is the primitive: it offsets a point from a segment end
 * at an angle to that segment. getArrowHeadPoints, getArrowBodyPoints and getArrowTailPoints use
 * it to build the tip, the two tapering edges and the tail from a centerline. getBSplinePoints and
 * getBezierPoints smooth edge point lists, and getArrowPlot chains all of these into one outline.
 */
package com.kq.android.control.trend;

import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrendMathHelper {

    /**
     * getThirdPoint compares side with this constant by identity; any other value, RIGHT_SIDE
     * included, turns the other way.
     */
    public final static String LEFT_SIDE = "left";//左侧
    public final static String RIGHT_SIDE = "right";//右侧
    public final static String USE_BSPLINE_FIT = "useBSplieFit";//B样条拟合
    public final static String USE_BEZIER_FIT = "useBezierFit";//贝塞尔拟合

    /**
     * 设置参数，得到箭头的路径
     *
     * @param geoPnts
     * @param isTailCenter 尾部是否分三部分
     * @param l4
     * @param fitMethod
     * @param a
     * @param b
     * @param c
     * @param e5
     * @param r
     * @return
     */
    public static List<Pixel> getArrowPlot(List<Pixel> geoPnts, boolean isTailCenter, double l4, String fitMethod, double a, double b, double c, double e5, double r) {
        List<Pixel> arrowPnts = new ArrayList<Pixel>();
        arrowPnts.addAll(geoPnts);
        // Both head calls use identical arguments, so the two lists hold the same five tip points;
        // the left end comes from index 0 and the right from index 4.
        List<Pixel> arrowHeadLeftAndRight_1 = getArrowHeadPoints(arrowPnts, a, b, c, e5);     //第一次求得的两个头部点（相对箭尾来说）
        List<Pixel> arrowHeadLeftAndRight_2 = getArrowHeadPoints(arrowPnts, a, b, c, e5);     //第二次求的两个头部点（相对箭尾来说）
        Pixel arrowHeadLeft = arrowHeadLeftAndRight_2.get(0);//左边半圆的一个点
        Pixel arrowHeadRight = arrowHeadLeftAndRight_1.get(4); //右边半圆的一个点

        // e5 is both the body width ratio here and the tail length ratio below, so body and tail
        // widths match at the tail.
        List<Pixel> arrowBodyPoints = getArrowBodyPoints(arrowPnts, arrowHeadLeft, arrowHeadRight, e5, 1.0, 1.0); //得到箭身
        List<Pixel> arrowTailPoints = getArrowTailPoints(arrowPnts, e5, isTailCenter, l4);//箭尾集合
        // Index 0 of the tail list is the RIGHT_SIDE offset. It pairs with the first half of the
        // body, which also holds RIGHT_SIDE offsets.
        Pixel leftTailPixel = getArrowTailPoints(arrowPnts, e5, isTailCenter, l4).get(0);   //尾尖左边点,即获取箭尾集合中的第一个点
        Pixel centerTailPixel = null;
        if (arrowTailPoints.size() == 3) {
            centerTailPixel = arrowTailPoints.get(1);
        }
        // Two tail points mean no center point, while three are ordered right, center, left.
        Pixel rightTailPixel = arrowTailPoints.size() == 3 ? arrowTailPoints.get(2) : arrowTailPoints.get(1);  //尾尖右边点

        int lengthOfArrowBodyPoints = arrowBodyPoints.size();
        List<Pixel> leftArrowBodyPoints = new ArrayList<Pixel>();
        for (int i = 0; i < lengthOfArrowBodyPoints / 2; i++) {
            leftArrowBodyPoints.add(arrowBodyPoints.get(i));
        }
        List<Pixel> rightArrowBodyPoints = new ArrayList<Pixel>();
        for (int i = lengthOfArrowBodyPoints / 2; i < lengthOfArrowBodyPoints; i++) {
            rightArrowBodyPoints.add(arrowBodyPoints.get(i));
        }

        //函数返回逆向的左、右箭身点
        leftArrowBodyPoints.add(arrowHeadLeft);
        rightArrowBodyPoints.add(arrowHeadRight);
        Collections.reverse(leftArrowBodyPoints);
        leftArrowBodyPoints.add(leftTailPixel);
        Collections.reverse(rightArrowBodyPoints);
        rightArrowBodyPoints.add(rightTailPixel);


        //Bspline拟合
        List<Pixel> bSplineLeft = null;
        List<Pixel> bSplineRight = null;

        //默认用B样条拟合
        if (USE_BEZIER_FIT.equals(fitMethod)) {
            bSplineLeft = getBezierPoints(leftArrowBodyPoints);
            bSplineRight = getBezierPoints(rightArrowBodyPoints);
        } else {
            bSplineLeft = getBSplinePoints(leftArrowBodyPoints, 2);
            bSplineRight = getBSplinePoints(rightArrowBodyPoints, 2);
        }


        // The center point ends both smoothed edges, so after the reversal below the outline
        // starts and ends on it.
        if (centerTailPixel != null) {
            bSplineLeft.add(centerTailPixel);
            bSplineRight.add(centerTailPixel);
        }

        //拟合结束
        Collections.reverse(bSplineLeft);
        bSplineLeft.addAll(arrowHeadLeftAndRight_1);
        bSplineLeft.addAll(bSplineRight);

        // Order is the first edge from tail to tip, the five tip points, then the second edge from
        // tip back to tail; the first point is not repeated.
        return bSplineLeft;
    }

    /**
     * 求箭头两翼点
     *
     * @param locnPoints 所有点的集合
     * @param a          箭头长度系数
     * @param b          箭头宽度系数
     * @param c          内层长度系数
     * @param e          内层宽度系数
     * @return
     */
    public static List<Pixel> getArrowHeadPoints(List<Pixel> locnPoints, double a, double b, double c, double e) {
        // Worked example with the listeners' values a 0.15, b 0.4, c 0.75, e 0.15 on a 200-pixel
        // path: head length 30, outer offset 12, inner offset 4.5, inner length 22.5.
        double arrHeadLenth = a * getBaseLength(locnPoints);//箭头高
        double arrHeadWidth = a * getBaseLength(locnPoints) * b;//箭头宽
        double arrHeadIntervalWidth = arrHeadLenth * e;//内层宽

        int countOfLocn = locnPoints.size();
        Pixel lastPoint = locnPoints.get(countOfLocn - 1);
        Pixel secondLastPoint = locnPoints.get(countOfLocn - 2);
        double distanceFromLastTwoPoint = Pixel.distance(lastPoint, secondLastPoint);
        // The head never reaches back past the second-last point. The inner width was taken before
        // this clamp and keeps its value.
        if (arrHeadLenth > distanceFromLastTwoPoint) {
            arrHeadLenth = distanceFromLastTwoPoint;
        }
        double arrHeadIntervalLenth = arrHeadLenth * c;

        double f = 0;//定位点与尖角的夹角
        // With angle 0, getThirdPoint steps from lastPoint back toward the second-last point.
        // pixel6 and pixel7 therefore lie on the last segment at the outer and inner head lengths.
        Pixel pixel6 = TrendMathHelper.getThirdPoint(locnPoints.get(countOfLocn - 2), lastPoint, f, arrHeadLenth, LEFT_SIDE);
        Pixel pixel7 = TrendMathHelper.getThirdPoint(locnPoints.get(countOfLocn - 2), lastPoint, f, arrHeadIntervalLenth, LEFT_SIDE);

        // Adding or subtracting 3π/2 from the axis direction gives opposite perpendiculars, so
        // pixel8/pixel10 and pixel9/pixel11 sit symmetrically about the axis.
        double d = Math.PI * 3 / 2;
        Pixel pixel8 = TrendMathHelper.getThirdPoint(lastPoint, pixel6, d, arrHeadWidth, RIGHT_SIDE);
        Pixel pixel9 = TrendMathHelper.getThirdPoint(lastPoint, pixel7, d, arrHeadIntervalWidth, RIGHT_SIDE);
        Pixel pixel10 = TrendMathHelper.getThirdPoint(lastPoint, pixel6, d, arrHeadWidth, LEFT_SIDE);
        Pixel pixel11 = TrendMathHelper.getThirdPoint(lastPoint, pixel7, d, arrHeadIntervalWidth, LEFT_SIDE);

        // Order is inner, outer, tip, outer, inner; callers rely on indexes 0 and 4 being the
        // inner points.
        List<Pixel> pixels = new ArrayList<Pixel>();
        pixels.add(pixel9);
        pixels.add(pixel8);
        pixels.add(lastPoint);
        pixels.add(pixel10);
        pixels.add(pixel11);

        return pixels;
    }


    /**
     * 箭头长度,即各点连线的总长度
     *
     * @param locnPoints
     * @return
     */
    static double getBaseLength(List<Pixel> locnPoints) {
        return wholeDistance(locnPoints);
    }


    /**
     * 各点依次连线的总距离
     *
     * @param locnPoints
     * @return
     */
    static double wholeDistance(List<Pixel> locnPoints) {
        if (locnPoints.size() <= 1) {
            return 0;
        }
        double allDis = 0;
        for (int i = 0; i < locnPoints.size() - 1; i++) {
            double dis = Pixel.distance(locnPoints.get(i), locnPoints.get(i + 1));
            allDis += dis;
        }
        return allDis;
    }

    /**
     * 求第三个点
     *
     * @param one   定位点1
     * @param two   定位点2
     * @param angle 夹角
     * @param arr   第三点到定位点2的距离
     * @param side  left ，right
     * @return 附加点
     */
    static Pixel getThirdPoint(Pixel one, Pixel two, double angle, double arr, String side) {
        // The azimuth points from two back toward one. angle is added for LEFT_SIDE and subtracted
        // otherwise, and the result is placed arr away from two; with angle 0 it lands on the line
        // toward one.
        double pi2 = getAzimuthAngle(one, two);

        double pi3 = side == TrendMathHelper.LEFT_SIDE ? (pi2 + angle) : (pi2 - angle);
        double dx = arr * Math.cos(pi3);
        double dy = arr * Math.sin(pi3);
        Pixel pixel = new Pixel(two.getX() + (float) dx, two.getY() + (float) dy);
        // Coincident one and two give a NaN azimuth, which shows up here as NaN coordinates and is
        // printed to standard output.
        if (Double.isNaN(pixel.getX())) {
            System.out.println(pixel);
        }
        return pixel;
    }

    /**
     * 求两点方位角
     *
     * @param one
     * @param two
     * @return 角度(弧度)
     */
    static double getAzimuthAngle(Pixel one, Pixel two) {
        if (two == null) {
            System.out.println(two);
        }
        double pi = 0;
        // Returns the direction of the vector from two to one in radians within [0, 2π], found
        // from the arcsine of the vertical share and the quadrant. Example: one (0,0) and two
        // (10,0) give π, so an offset from two moves back toward one.
        double yy = Math.abs(two.getY() - one.getY());
        double pi2 = Math.asin(yy / Pixel.distance(one, two));
        if (two.getY() >= one.getY() && two.getX() >= one.getX()) {
            pi = Math.PI + pi2;
        } else if (two.getY() >= one.getY() && two.getX() < one.getX()) {
            pi = 2 * Math.PI - pi2;
        } else if (two.getY() < one.getY() && two.getX() < one.getX()) {
            pi = pi2;
        } else if (two.getY() < one.getY() && two.getX() >= one.getX()) {
            pi = Math.PI - pi2;
        }

        if (Double.isNaN(pi)) {
            System.out.println(pi);
        }

        return pi;
    }

    /**
     * 箭身点
     *
     * @param locnPoints
     * @param leftMost
     * @param rightMost
     * @param d          箭身点与箭头的距离占总距离的比率
     * @param r          箭身宽度的比率
     * @param t          箭尾的宽度比率
     * @return
     */
    public static List<Pixel> getArrowBodyPoints(List<Pixel> locnPoints, Pixel leftMost, Pixel rightMost, double d, double r, double t) {
        List<Pixel> pixelsRight = new ArrayList<Pixel>();
        List<Pixel> pixelsLeft = new ArrayList<Pixel>();
        // totalLength and baseLength are the same path length.
        double totalLength = wholeDistance(locnPoints);
        double eachLength = 0;
        double baseLength = getBaseLength(locnPoints);
        double angle = Math.PI / 2;
        double supportLength = d * baseLength;
        // Half the distance between leftMost and rightMost is the half-width the body tapers
        // toward. lengthShrink is how far it narrows from supportLength over the whole path.
        double lengthShrink = supportLength - Pixel.distance(leftMost, rightMost) / 2;

        // Only interior vertices get offsets, so a path of n points yields n−2 points per side and
        // 2(n−2) in all.
        for (int i = 1; i < locnPoints.size() - 1; i++) {
            double angleOfThreePoints = getAngleOfThreePoints(locnPoints.get(i - 1), locnPoints.get(i), locnPoints.get(i + 1));
            angle = angleOfThreePoints / 2;
            eachLength += Pixel.distance(locnPoints.get(i - 1), locnPoints.get(i));
            // Half-width falls linearly with distance travelled, and dividing by the sine of the
            // half angle keeps that perpendicular width across a bend. On a straight run the
            // three-point angle is π, the half angle π/2 and the divisor 1.
            double kCoefficient = supportLength - (eachLength / totalLength) * lengthShrink;
            double kCoefficientFinal = kCoefficient / Math.sin(angle);
            Pixel pixel = TrendMathHelper.getThirdPoint(locnPoints.get(i - 1), locnPoints.get(i), angle, r * kCoefficientFinal, RIGHT_SIDE);
            pixelsRight.add(pixel);
            Pixel pixel2 = TrendMathHelper.getThirdPoint(locnPoints.get(i - 1), locnPoints.get(i), Math.PI - angle, t * kCoefficientFinal, LEFT_SIDE);
            pixelsLeft.add(pixel2);
        }
        // RIGHT_SIDE offsets come first, then LEFT_SIDE offsets, each in path order; callers split
        // the list at its midpoint.
        pixelsRight.addAll(pixelsLeft);
        return pixelsRight;
    }

    /**
     * 求三个点之间的夹角
     *
     * @param p1
     * @param p2
     * @param p3
     * @return
     */
    static double getAngleOfThreePoints(Pixel p1, Pixel p2, Pixel p3) {
        // Difference of the two azimuths at p2, raised by 2π when negative. For the collinear
        // points (0,0), (10,0), (20,0) it is 2π − π = π.
        double angle = getAzimuthAngle(p2, p1) - getAzimuthAngle(p2, p3);
        if ((getAzimuthAngle(p2, p1) - getAzimuthAngle(p2, p3)) < 0) {
            angle = angle + 2 * Math.PI;
        }
        return angle;
    }

    /**
     * 返回箭尾点集合
     *
     * @param locnPoints  点集合
     * @param d           箭尾长度占箭的距离比率
     * @param isTailCenter
     * @param l4
     * @return
     */
    static List<Pixel> getArrowTailPoints(List<Pixel> locnPoints, double d, boolean isTailCenter, double l4) {
        double baseLength = getBaseLength(locnPoints);
        double arrowTailLength = d * baseLength;
        List<Pixel> collector = new ArrayList<Pixel>();

        // Subtracting or adding 3π/2 from the axis direction gives the two perpendiculars at the
        // first point, each arrowTailLength away, so the tail is 2 × d × baseLength wide.
        Pixel rightMostPoint = TrendMathHelper.getThirdPoint(locnPoints.get(1), locnPoints.get(0), Math.PI * 3 / 2, arrowTailLength, RIGHT_SIDE);
        Pixel leftMostPoint = TrendMathHelper.getThirdPoint(locnPoints.get(1), locnPoints.get(0), Math.PI * 3 / 2, arrowTailLength, LEFT_SIDE);

        if (isTailCenter) {
            // Angle 0 moves from the first point toward the second by arrowTailLength × l4, giving
            // an inward center point.
            Pixel centerPoint = TrendMathHelper.getThirdPoint(locnPoints.get(1), locnPoints.get(0), 0, arrowTailLength * l4, LEFT_SIDE);
            collector.add(rightMostPoint);
            collector.add(centerPoint);
            collector.add(leftMostPoint);
        } else {
            collector.add(rightMostPoint);
            collector.add(leftMostPoint);
        }
        return collector;
    }

    /**
     * 贝塞尔插值算法
     *
     * @param locnPoints 点坐标集合
     * @return 返回路径点
     */
    static List<Pixel> getBezierPoints(List<Pixel> locnPoints) {
        int k1 = locnPoints.size();
        if (k1 <= 2) {
            // Two or fewer points come back as the same list object, so a caller adding to the
            // result also changes its input.
            return locnPoints;
        }
        List<Pixel> bezierPoints = new ArrayList<Pixel>();
        int n = k1 - 1;
        for (double t = 0; t <= 1; t = t + 0.01) {
            double tempX0 = 0;
            double tempY0 = 0;
            for (int i = 0; i <= n; i++) {
                // The Bernstein weight is C(n,i) tⁱ(1−t)ⁿ⁻ⁱ with t stepping by 0.01. The last
                // control point is appended afterwards so the curve ends on it.
                double m = getBinomialFactor(n, i) * Math.pow(t, i) * Math.pow(1 - t, n - i);
                tempX0 += locnPoints.get(i).getX() * m;
                tempY0 += locnPoints.get(i).getY() * m;
            }
            Pixel pixel = new Pixel((float) tempX0, (float) tempY0);
            bezierPoints.add(pixel);
        }
        bezierPoints.add(locnPoints.get(n));
        return bezierPoints;
    }




    /*用于计算组合n中选i的系数*/

    static double getBinomialFactor(double n, double i) {
        // Computes n!/(i!(n−i)!), for example C(4,2) = 24/(2×2) = 6.
        double k = getFactorial(n) / (getFactorial(i) * getFactorial(n - i));
        return k;
    }

    /**
     * 用B样条算法插入一些点
     *
     * @param locnPoints 鼠标单击产生的各点坐标
     * @param g          据此元素确定为几次B样条曲线  2--二次  3--三次
     * @return 返回路径点集合
     */
    static List<Pixel> getBSplinePoints(List<Pixel> locnPoints, int g) {
        int k3 = locnPoints.size();
        // With g equal to 2 both checks reduce to size ≤ 2, and the input list itself is returned.
        if (k3 <= 2) {
            return locnPoints;
        }
        if (k3 <= g) {
            return locnPoints;
        }
        List<Pixel> bSplinePoints = new ArrayList<Pixel>();
        double step = 0.05;
        // A quadratic piece starts at the midpoint of its first two points (weights ½, ½, 0 at t
        // 0). The end points are therefore added explicitly to keep the curve on them.
        bSplinePoints.add(locnPoints.get(0));
        // There is one window of g+1 consecutive points per i, k3−g windows in all, each sampled
        // from t 0 while t ≤ 1 in steps of 0.05.
        for (int i = 0; i <= k3 - g - 1; i++) {
            for (double t = 0; t <= 1; t += step) {
                double tempX = 0;
                double tempY = 0;
                for (int j = 0; j <= g; j++) {
                    double bSplineFFactor = getBSplineFFactor(j, g, t);//拟合得到的系数
                    tempX += (locnPoints.get(i + j).getX() * bSplineFFactor);
                    tempY += (locnPoints.get(i + j).getY() * bSplineFFactor);
                }
                Pixel pixel = new Pixel((float) tempX, (float) tempY);
                bSplinePoints.add(pixel);
            }
        }
        bSplinePoints.add(locnPoints.get(k3 - 1));
        return bSplinePoints;
    }

    /**
     * 拟合得到的系数
     *
     * @param j 序号
     * @param g 轮次
     * @param t 密度及因子
     * @return 返回
     */
    static double getBSplineFFactor(double j, double g, double t) {
        double result = 0;
        if (g == 2) {
            result = getQuadricBSplineFactor(j, t);
            return result;
        }
        double factorial = getFactorial(g);
        double tempValue = 0;
        int k = 0;
        while (k <= g - j) {
            // General uniform B-spline weight: the sum over k of (−1)ᵏ C(g+1,k)(t+g−j−k)ᵍ, divided
            // by g!. For g 3 and j 3 only k 0 remains, giving t³/6.
            double m = (k % 2 == 0 ? 1 : (-1)) * getBinomialFactor(g + 1, k) * Math.pow((t + g - j - k), g);
            tempValue += m;
            k++;
        }

        result = tempValue / factorial;
        return result;
    }

    /**
     * 二次样条
     *
     * @param j 序号
     * @param t 密度
     * @return result
     */
    static double getQuadricBSplineFactor(double j, double t) {
        double result;
        // The three weights sum to 1 for any t: at t 0 they are ½, ½, 0 and at t 1 they are 0, ½,
        // ½.
        if (j == 0) {
            result = (Math.pow((t - 1), 2)) / 2;
        } else if (j == 1) {
            result = (-2 * Math.pow(t, 2) + 2 * t + 1) / 2;
        } else if (j == 2) {
            result = (Math.pow(t, 2)) / 2;
        } else {
            result = 0;
        }
        return result;
    }

    //中点
    static Pixel getMidPoint(Pixel one, Pixel two) {

        float xx = (one.getX() + two.getX()) / 2;
        float yy = (one.getY() + two.getY()) / 2;
        Pixel pixel = new Pixel(xx, yy);
        return pixel;
    }

    /**
     * 拟合路径跳跃式插值算法 1---N-1,一次曲线，2--N-1 二次曲线
     *
     * @param locnPoints 点集
     * @return
     */
    static List<Pixel> getAdvancedBezierPoints(List<Pixel> locnPoints) {
        int length = locnPoints.size();
        // Appends the first and then the second point to the caller's list so that indexes i+1 and
        // i+2 wrap around; that list grows by two.
        locnPoints.add(locnPoints.get(0));
        List<Pixel> midPoint = new ArrayList<Pixel>();
        for (int i = 0; i < length; i++) {
            Pixel temPixel = getMidPoint(locnPoints.get(i), locnPoints.get(i + 1));
            midPoint.add(temPixel);
        }
        midPoint.add(midPoint.get(0));
        locnPoints.add(locnPoints.get(1));

        //每2个中点的第一控制点坐标
        List<Pixel> beziermkPoints = new ArrayList<Pixel>();
        for (int i = 0; i < length; i++) {
            double distance1 = Pixel.distance(locnPoints.get(i), locnPoints.get(i + 1));
            double distance2 = Pixel.distance(locnPoints.get(i + 1), locnPoints.get(i + 2));
            // Splits the segment between neighbouring edge midpoints in the ratio of the two edges
            // meeting at vertex i+1. getThirdPoint with angle 0 places the split point on that
            // segment, measured from midPoint i.
            double distance = distance1 * (Pixel.distance(midPoint.get(i), midPoint.get(i + 1))) / (distance1 + distance2);
            Pixel pixel_mk = TrendMathHelper.getThirdPoint(midPoint.get(i + 1), midPoint.get(i), 0, distance, TrendMathHelper.LEFT_SIDE);
            beziermkPoints.add(pixel_mk);
        }
        //做出两条平行线，求出两条平行线与临时控制点的差，求出最终的mk，Ik 点
        List<Pixel> bezierIkkMkPoints = new ArrayList<Pixel>();
        for (int i = 0; i < length; i++) {
            double x_mk;
            double y_mk;
            // Shifting both midpoints by the vertex minus that split point gives one control point
            // before and one after the vertex, on a line through it.
            x_mk = (locnPoints.get(i + 1).getX()) - (beziermkPoints.get(i).getX());
            y_mk = (locnPoints.get(i + 1).getY()) - (beziermkPoints.get(i).getY());
            Pixel pixel_ik1 = new Pixel((float) x_mk + midPoint.get(i).getX(), (float) y_mk + midPoint.get(i).getY());
            bezierIkkMkPoints.add(pixel_ik1);
            bezierIkkMkPoints.add(locnPoints.get(i + 1));
            Pixel pixel_ik2 = new Pixel((float) x_mk + midPoint.get(i + 1).getX(), (float) y_mk + midPoint.get(i + 1).getY());
            bezierIkkMkPoints.add(pixel_ik2);
        }
        List<Pixel> tempbezierP = bezierIkkMkPoints;
        List<Pixel> tempBezierIkkMkPoints = new ArrayList<Pixel>(tempbezierP);
        List<Pixel> finalbezierIkkMkPie = new ArrayList<Pixel>();
        finalbezierIkkMkPie.addAll(tempbezierP);
        finalbezierIkkMkPie.add(tempBezierIkkMkPoints.get(0));
        finalbezierIkkMkPie.add(tempBezierIkkMkPoints.get(1));
        List<Pixel> bezierPoints = new ArrayList<Pixel>();
        int k1 = 3;
        // Each window holds vertex, its after-control, the next before-control and the next
        // vertex, giving a cubic Bézier from vertex to vertex; the last window wraps back to the
        // first vertex.
        for (int k = 1; k < tempBezierIkkMkPoints.size(); k += k1) {
            // Clamps the window end to the list size; for the last window k2 equals it exactly.
            int k2 = k + k1 + 1;
            if (k2 >= finalbezierIkkMkPie.size()) {
                k2 = finalbezierIkkMkPie.size();
            }
            List<Pixel> snPoints = new ArrayList<Pixel>(finalbezierIkkMkPie.subList(k, k2));
            List<Pixel> bezierPoint = getBezierPoints(snPoints);
            bezierPoints.addAll(bezierPoint);

        }

        return bezierPoints;

    }


    /**
     * 以one为中心将two旋转60°，返回与两点构成等边三角形的第三个点
     *
     * @param one
     * @param two
     * @return
     */
    public static Pixel getThirdEgXY(Pixel one, Pixel two) {

        double angle, eachX, eachY, hypotenuse;
        double sharpAngle = Math.PI / 3;//默认是60°

        double x0 = one.getX();
        double y0 = one.getY();
        double x1 = two.getX();
        double y1 = two.getY();

        // Rotates two about one by 60° counterclockwise with y taken upward. atan alone loses the
        // half-turn for leftward vectors, and the else branch restores it by subtracting from one.
        // Example: one (0,0) and two (10,0) give about (5, 8.66).
        angle = Math.atan((y1 - y0) / (x1 - x0)) + sharpAngle;
        hypotenuse = Pixel.distance(one, two);

        if (x1 >= x0) {
            eachX = hypotenuse * Math.cos(angle);
            eachY = hypotenuse * Math.sin(angle);

            eachX += x0;
            eachY += y0;

        } else {
            eachX = hypotenuse * Math.cos(angle);
            eachY = hypotenuse * Math.sin(angle);

            eachX = x0 - eachX;
            eachY = y0 - eachY;
        }
        return new Pixel((float) eachX, (float) eachY);
    }

    //常见求阶乘的函数
    static double getFactorial(double k) {
        int i = 1;
        // Anything ≤ 1, including 0 and negatives, gives 1. Values 2 to 5 come from the table, and
        // larger values multiply 1 through the integer part of k.
        if (k <= 1)
            return 1;
        else if (k == 2)
            return 2;
        else if (k == 3)
            return 6;
        else if (k == 4)
            return 24;
        else if (k == 5)
            return 120;
        else {
            double ans = 1;
            while (i <= k) {
                ans *= i;
                i++;
            }
            return ans;
        }
    }
}
