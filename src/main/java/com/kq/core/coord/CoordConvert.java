/*
 * Converts single points between geodetic BLH, Earth-centred XYZ and projected plane NEU, and fits
 * transformation parameters by least squares from matched point lists; all numerical work is
 * delegated to one native converter owned by a lazily created singleton. Single-point primitives
 * (BLH↔NEU through a projection, BLH↔XYZ, XYZ↔XYZ and plane NEU↔NEU) are chained by composite
 * methods that choose a route from the runtime type of the parameters: three or seven parameters
 * go through XYZ, four parameters act in the plane. Two offset triples are shared state on the
 * singleton, applied after every XYZ and NEU transform for all callers until replaced or cleared.
 * Primitives fall back to returning their input point when the native result is null, has the
 * wrong length or a non-finite first entry. The TGO methods fit and apply separate plane and
 * height models and compute their residuals.
 */
package com.kq.core.coord;

import com.kq.android.util.KQLog;
import com.kq.core.geometry.Point;
import com.kq.core.internal.SDKInitializer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 坐标转换
 */

public final class CoordConvert {

    // 单例类
    private static volatile CoordConvert convert = null;
    // 三参数、七参数偏移参数；四参数NEU偏移参数
    private double[] offsetParams = new double[]{0, 0, 0};
    /**
     * Plane offsets: NEUtoNEU adds them on forward and subtracts them on inverse calls, while
     * TGONEtoNE uses only the first two and adds them when isInverse is true.
     */
    private double[] offsetParamsNEU = new double[]{0, 0, 0};

    /**
     * Created once in the constructor; every conversion, fit, grid lookup and residual goes
     * through this one instance.
     */
    private NativeCoordConvert nativeCoordConvert;

    /**
     * The SDK is initialised before the native converter is built; because the constructor is
     * private, it only runs from getInstance.
     */
    private CoordConvert() {
        SDKInitializer.initialize();
        nativeCoordConvert = new NativeCoordConvert();
    }

    /**
     * 获取坐标转换类实例
     *
     * @return CoordConvert
     */
    public static CoordConvert getInstance() {
        // Double-checked locking: the volatile field makes the fully constructed instance visible
        // to other threads, and the second null check inside the lock stops two racing threads
        // from each building one.
        if (convert == null) {
            synchronized (CoordConvert.class) {
                if (convert == null) {
                    convert = new CoordConvert();
                }
            }
        }
        return convert;
    }

    /**
     * BLH(纬度、经度、高程)转NEU(北坐标、东坐标、天顶距)
     *
     * @param blh        BLH（纬度、经度、高程）日志点
     * @param ellipse    日志点参心
     * @param projection 投影
     * @return point    NEU（北坐标、东坐标、天顶距）日志点
     */
    public Point BLHtoNEU(Point blh, Ellipse ellipse, Projection projection) {
        // The input point is the fallback result, returned unchanged when the projection is null
        // or the native result fails the checks below.
        Point point = blh;
        if (null != projection) {
            // BLH转平面
            double[] n;
            // getEllipChangeType is compared with equals, so it returns an object; the value 1
            // selects a recomputed semi-major axis from the projection's change value and origin
            // latitude, and any other value uses the ellipsoid's own major radius.
            if (projection.getEllipChangeType().equals(1)) {
                // 自定义椭球参数转换
                double a = this.recalculateMajorRadius(projection.getEllipChangeVal(), ellipse.getMajorRadius(), ellipse.getOblateness(), projection.getOriginLatitude());
                // BLH转NEU
                n = nativeCoordConvert.blh2neu(blh.toArrayNE(), a, ellipse.getOblateness(), projection.toJSON());
            } else {
                // BLH转NEU
                n = nativeCoordConvert.blh2neu(blh.toArrayNE(), ellipse.getMajorRadius(), ellipse.getOblateness(), projection.toJSON());
            }
            // Only the first native entry is tested for infinity or NaN; a non-finite second or
            // third entry passes and is turned into 0 by convertDoubleValue. The first native
            // entry becomes the second constructor argument and the second entry the first, so the
            // two plane values swap places.
            if (null != n && n.length == 3 && !Double.isInfinite(n[0]) && !Double.isNaN(n[0])) {
                double e = convertDoubleValue(n[0]);
                double n1 = convertDoubleValue(n[1]);
                double u = convertDoubleValue(n[2]);
                point = new Point(n1, e, u);
            }
        }
        return point;
    }

    /**
     * NEU重算投影长半径
     *
     * @param ellipChangeVal 自定义椭球长半径
     * @param a              椭球长半径
     * @param f              椭球扁率
     * @param refLat         参考纬度
     * @return 重算投影长半径
     */
    private double recalculateMajorRadius(double ellipChangeVal, double a, double f, double refLat) {
        // The oblateness argument is used as a reciprocal: with f = 298.257223563, e = 1 / f ≈
        // 0.0033528 and e2 = 2e − e² ≈ 0.0066944, the squared eccentricity that both formulas
        // below rely on.
        double e = 1 / f;
        double e2 = 2 * e - Math.pow(e, 2);
        double e3 = 1 - e2;
        double Np = 0.0;
        // refLat goes straight into Math.sin, so it must be in radians. Np = a·sqrt(1 − e2) / (1 −
        // e2·sin²φ); the return adds the change value to Np and maps the sum back to an axis by
        // multiplying with (1 − e2·sin²φ) / sqrt(1 − e2). An oblateness of zero makes e infinite
        // and the result NaN.
        Np = (a * Math.sqrt(e3)) / (1 - (e2 * Math.sin(refLat) * Math.sin(refLat)));
        // At refLat = 0 both sine terms vanish and the result is a + ellipChangeVal / sqrt(1 -
        // e2). With ellipChangeVal = 0 it is exactly a at any refLat.
        return (Np + ellipChangeVal) * (1 - (e2 * Math.sin(refLat) * Math.sin(refLat))) / Math.sqrt(e3);
    }

    /**
     * NEU（北坐标、东坐标、天顶距）转BLH（纬度、经度、高程）
     *
     * @param neu        NEU（北坐标、东坐标、天顶距）日志点
     * @param ellipse    参心
     * @param projection 投影
     * @return BLH（纬度、经度、高程）日志点
     */
    public Point NEUtoBLH(Point neu, Ellipse ellipse, Projection projection) {
        // Unprojection mirrors BLHtoNEU: the input point is returned when the projection is null
        // or the native result fails the checks.
        Point point = neu;
        if (projection != null) {
            // NEU转平面
            double[] n;
            // Same axis choice as BLHtoNEU, so a forward and an inverse call with the same ellipse
            // and projection use the same semi-major axis.
            if (projection.getEllipChangeType().equals(1)) {
                // 自定义椭球参数转换
                double a = this.recalculateMajorRadius(projection.getEllipChangeVal(), ellipse.getMajorRadius(), ellipse.getOblateness(), projection.getOriginLatitude());
                // NEU转BLH
                n = nativeCoordConvert.neu2blh(neu.toArrayNE(), a, ellipse.getOblateness(), projection.toJSON());
            } else {
                // NEU转BLH
                n = nativeCoordConvert.neu2blh(neu.toArrayNE(), ellipse.getMajorRadius(), ellipse.getOblateness(), projection.toJSON());
            }
            // As in BLHtoNEU, only the first entry is checked; the result is rounded to nine
            // decimals and its first two entries are swapped into the Point constructor.
            if (null != n && n.length == 3) {
                if (!Double.isInfinite(n[0]) && !Double.isNaN(n[0])) {
                    double e = convertDoubleValue(n[0]);
                    double n1 = convertDoubleValue(n[1]);
                    double u = convertDoubleValue(n[2]);
                    point = new Point(n1, e, u);
                }
            }
        }
        return point;
    }

    /**
     * BLH（纬度、经度、高程）转XYZ（空间直角坐标系）
     *
     * @param blh     BLH（纬度、经度、高程）日志点
     * @param ellipse 日志点参心
     * @return XYZ日志点
     */
    public Point BLHtoXYZ(Point blh, Ellipse ellipse) {
        Point point = blh;
        // The input is passed in NE array order, and the native array is wrapped as a Point
        // directly, with no rounding and no swapping of entries, unlike the BLH and NEU results.
        double[] n = nativeCoordConvert.blh2XYZ(blh.toArrayNE(), ellipse.getMajorRadius(), ellipse.getOblateness());
        // Only infinity in the first entry rejects the result; a NaN third entry is replaced with
        // 0 so the point keeps a usable height.
        if (null != n && n.length == 3 && !Double.isInfinite(n[0])) {
            if (Double.isNaN(n[2])) n[2] = 0;
            point = new Point(n);
        }
        return point;
    }

    /**
     * XYZ（空间直角坐标系）转BLH（纬度、经度、高程）
     *
     * @param xyz     XYZ日志点
     * @param ellipse 参心
     * @return BLH（纬度、经度、高程）日志点
     */
    public Point XYZtoBLH(Point xyz, Ellipse ellipse) {
        Point point = xyz;
        // The XYZ input is passed with toArray rather than toArrayNE; the BLH result is rounded
        // and its first two entries are swapped like the other BLH and NEU outputs.
        double[] n = nativeCoordConvert.XYZ2blh(xyz.toArray(), ellipse.getMajorRadius(), ellipse.getOblateness());
        if (null != n && n.length == 3) {
            if (!Double.isInfinite(n[0]) && !Double.isNaN(n[0])) {
                double e = convertDoubleValue(n[0]);
                double n1 = convertDoubleValue(n[1]);
                double u = convertDoubleValue(n[2]);
                point = new Point(n1, e, u);
            }
        }
        return point;
    }

    /**
     * XYZ（空间直角坐标系）空间直角坐标系转换,三参数、七参数,参数类ThreeParameters、SevenParameters
     *
     * @param xyz         XYZ（空间直角坐标系）日志点
     * @param parameters  三参数、七参数类
     * @param isInForward true：正向，false：逆向
     * @return XYZ日志点
     */
    public Point XYZtoXYZ(Point xyz, ConvertParameters parameters, boolean isInForward) {
        Point point = xyz;
        // isInForward both tells the native transform which direction to apply and chooses whether
        // the offsets are added or subtracted afterwards.
        double[] n = nativeCoordConvert.XYZ2XYZ(xyz.toArray(), parameters.toParameters(), isInForward);
        if (null!= n && n.length == 3) {
            if (!Double.isInfinite(n[0])) {
                if (Double.isNaN(n[2])) n[2] = 0;
                // Example: offsets {1, 2, 3} and a native result {10, 20, 30} give (11, 22, 33)
                // forward and (9, 18, 27) inverse, so setOffsets shifts every three- and
                // seven-parameter route built on this method.
                if (isInForward) {
                    point = new Point(n[0] + offsetParams[0], n[1] + offsetParams[1], n[2] + offsetParams[2]);
                } else {
                    point = new Point(n[0] - offsetParams[0], n[1] - offsetParams[1], n[2] - offsetParams[2]);
                }
            }
        }
        return point;
    }

    /**
     * NEU（北坐标、东坐标、天顶距）平面坐标系转换（四参数）
     *
     * @param neu         NEU（北坐标、东坐标、天顶距）日志点
     * @param parameters  四参数类
     * @param isInForward true：正向，false：逆向
     * @return NEU（北坐标、东坐标、天顶距）日志点
     */
    public Point NEUtoNEU(Point neu, FourParameters parameters, boolean isInForward) {
        Point point = neu;
        // The elevation mode from the parameters is passed along with the parameter array, so the
        // same object fixes both the plane model and the height handling.
        double[] n = nativeCoordConvert.neu2neu(neu.toArrayNE(), parameters.toParameters(),
                parameters.getElevateMode(), isInForward);
        if (null != n && n.length == 3&&!Double.isInfinite(n[0])&&!Double.isNaN(n[0])) {
            if (isInForward) {
                // The offsets are applied before rounding, so the rounding covers the offset sum;
                // a new array is built and the native result is never modified.
                n = new double[]{n[0] + offsetParamsNEU[0], n[1] + offsetParamsNEU[1], n[2] + offsetParamsNEU[2]};
            } else {
                n = new double[]{n[0] - offsetParamsNEU[0], n[1] - offsetParamsNEU[1], n[2] - offsetParamsNEU[2]};
            }
            double e = convertDoubleValue(n[0]);
            double n1 = convertDoubleValue(n[1]);
            double u = convertDoubleValue(n[2]);
            point = new Point(n1, e, u);
        }
        return point;
    }

    /**
     * 三参数计算,最小二乘
     * 如果已知坐标转换后的北、东坐标，需要先调用NEUtoBLH转为BLH后再调用该方法
     *
     * @param sourcePoints 源点
     * @param targetPoints 目标点
     * @param sourceEllip  源参心
     * @param targetEllip  目标点参心
     * @return 三参数（参心间的转换参数）
     */
    public ThreeParameters calculate3Param(List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllip, Ellipse targetEllip) {
        // An empty source list returns null; one point gives three equations, exactly enough for
        // the three unknowns. Each point fills slots 3i to 3i+2 as X, Y, Z, and each vector is
        // sized from its own list.
        if (sourcePoints.size() < 1) {
            return null;
        }
        double[] sourceVector = new double[sourcePoints.size() * 3];
        double[] targetVector = new double[targetPoints.size() * 3];
        // BLH转XYZ
        for (int i = 0; i < sourcePoints.size(); i++) {
            // A point the native call rejects comes back unchanged from BLHtoXYZ, so its
            // unconverted values enter the vector.
            Point source = this.BLHtoXYZ(sourcePoints.get(i), sourceEllip);
            sourceVector[3 * i] = source.getX();
            sourceVector[3 * i + 1] = source.getY();
            sourceVector[3 * i + 2] = source.getZ();
        }
        for (int i = 0; i < targetPoints.size(); i++) {
            Point target = this.BLHtoXYZ(targetPoints.get(i), targetEllip);
            targetVector[3 * i] = target.getX();
            targetVector[3 * i + 1] = target.getY();
            targetVector[3 * i + 2] = target.getZ();
        }
        // The first three native entries are read as the three parameters.
        double[] parameters = nativeCoordConvert.calculate3Param(sourceVector, targetVector);
        return new ThreeParameters(parameters[0], parameters[1], parameters[2]);
    }

    /**
     * 三参数计算,最小二乘
     * 如果已知坐标转换后的北、东坐标，可以直接使用，方法内部对其进行了NEU转BLH计算
     *
     * @param sourcPoints 源点
     * @param targetPoints 目标点
     * @param sourceEllip  源参心
     * @param targetEllip  目标点参心
     * @param projection   投影
     * @return 三参数（参心间的转换参数）
     */
    public ThreeParameters calculate3Param(List<Point> sourcPoints, List<Point> targetPoints, Ellipse sourceEllip, Ellipse targetEllip, Projection projection) {
        // A null projection returns null. The target NEU points are unprojected with the target
        // ellipse and projection, and the delegate then checks the source count.
        if (null == projection) {
            return null;
        }
        List<Point> list = new ArrayList<Point>();
        for (int i = 0; i < targetPoints.size(); i++) {
            Point neu = this.NEUtoBLH(targetPoints.get(i), targetEllip, projection);
            list.add(neu);
        }
        return this.calculate3Param(sourcPoints, list, sourceEllip, targetEllip);
    }

    /**
     * 四参数计算,最小二乘
     * 源点为BLH，方法内部对其进行了BLH转NEU计算；目标点为NEU
     *
     * @param sourcePoints 源点
     * @param targetPoints 目标点
     * @return 四参数(+垂直）
     */
    public FourParameters calculate4Param(int elevateMode, List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllipse, Projection sourceProjection) {
        // Only the source points are projected; the target points must already be plane
        // coordinates and are passed on as they are.
        if (sourceProjection == null) {
            return null;
        }
        // 收集新的源点
        List<Point> soucrePointsNEU = new ArrayList<>();
        for (int i = 0; i < sourcePoints.size(); i++) {
            Point source = this.BLHtoNEU(sourcePoints.get(i), sourceEllipse, sourceProjection);
            soucrePointsNEU.add(source);
        }
        return this.calculate4Param(elevateMode, soucrePointsNEU, targetPoints);
    }

    /**
     * 四参数计算,最小二乘
     * 如果已知坐标转换后的北、东坐标，需要先调用BLHtoNEU转为NEU后再调用该方法
     *
     * @param sourcePoints 源点
     * @param targetPoints 目标点
     * @return 四参数（已内部处理传进的点为计算四参数所需坐标形式）
     */
    public FourParameters calculate4Param(int elevateMode, List<Point> sourcePoints, List<Point> targetPoints) {
        // NEU 值
        double[] sourceVector = new double[sourcePoints.size() * 3];
        // Source slots are filled from getN, getE and getU, but target slots from getY, getX and
        // getZ, so the two lists are read through different accessors.
        double[] targetVector = new double[targetPoints.size() * 3];

        for (int i = 0; i < sourcePoints.size(); i++) {
            Point source = sourcePoints.get(i);
            sourceVector[3 * i] = source.getN();
            sourceVector[3 * i + 1] = source.getE();
            sourceVector[3 * i + 2] = source.getU();
        }
        for (int j = 0; j < targetPoints.size(); j++) {
            Point target = targetPoints.get(j);
            targetVector[3 * j] = target.getY();
            targetVector[3 * j + 1] = target.getX();
            targetVector[3 * j + 2] = target.getZ();
        }
        // The number of native entries read depends on the mode: 0 reads 4, 1 reads 5, 2 reads 7
        // and 3 reads 10; any other mode returns null.
        double[] params = nativeCoordConvert.calculate4Param(elevateMode, sourceVector, targetVector);
        FourParameters parameters = null;
        if (elevateMode == 0) {
            parameters = new FourParameters(params[0], params[1], params[2], params[3]);
        } else if (elevateMode == 1) {
            parameters = new FourParameters(params[0], params[1], params[2], params[3], params[4]);
        } else if (elevateMode == 2) {
            parameters = new FourParameters(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
        } else if (elevateMode == 3) {
            parameters = new FourParameters(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9]);
        }
        return parameters;
    }


    /**
     * 四参数计算,最小二乘
     * 源点与目标点均为BLH，方法内部对其进行了BLH转NEU计算
     *
     * @param elevateMode   0\1\2\3
     * @param sourcePoints  原始点坐标
     * @param targetPoints  目标点坐标
     * @param sourceEllipse 原始参心
     * @param targetEllipse 目标参心
     * @return 四参数
     */
    public FourParameters calculate4Param(int elevateMode, List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourceProjection, Projection targetProjection) {
        // Both projections are required. Source and target BLH points are each projected with
        // their own ellipse and projection before the plane fit.
        if (sourceProjection == null || targetProjection == null) {
            return null;
        }
        // 收集新的源点
        List<Point> soucrePointsNEU = new ArrayList<>();
        // 收集新的目标点
        List<Point> tartgetPointsNEU = new ArrayList<>();
        for (int i = 0; i < sourcePoints.size(); i++) {
            Point source = this.BLHtoNEU(sourcePoints.get(i), sourceEllipse, sourceProjection);
            soucrePointsNEU.add(source);
        }
        for (int j = 0; j < targetPoints.size(); j++) {
            Point target = this.BLHtoNEU(targetPoints.get(j), targetEllipse, targetProjection);
            tartgetPointsNEU.add(target);
        }
        return this.calculate4Param(elevateMode, soucrePointsNEU, tartgetPointsNEU);
    }

    /**
     * 七参数计算,最小二乘
     * 如果已知坐标转换后的北、东坐标，需要先调用NEUtoBLH转为BLH后再调用该方法
     *
     * @param sourcePoints 源点
     * @param targetPoints 目标点
     * @param sourceEllip  源参心
     * @param targetEllip  目标点参心
     * @return 七参数(参心间的转换参数)
     */
    public SevenParameters calculate7Param(List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllip, Ellipse targetEllip) {
        // Fewer than three source points return null: each point gives three equations, so three
        // points give nine equations for the seven unknowns, while two give only six.
        if (sourcePoints.size() < 3) {
            return null;
        }
        double[] sourceVector = new double[sourcePoints.size() * 3];
        double[] targetVector = new double[targetPoints.size() * 3];
        // BLH转XYZ
        for (int i = 0; i < sourcePoints.size(); i++) {
            Point source = this.BLHtoXYZ(sourcePoints.get(i), sourceEllip);
            sourceVector[3 * i] = source.getX();
            sourceVector[3 * i + 1] = source.getY();
            sourceVector[3 * i + 2] = source.getZ();
        }
        for (int i = 0; i < targetPoints.size(); i++) {
            Point target = this.BLHtoXYZ(targetPoints.get(i), targetEllip);
            targetVector[3 * i] = target.getX();
            targetVector[3 * i + 1] = target.getY();
            targetVector[3 * i + 2] = target.getZ();
        }
        double[] parameters = nativeCoordConvert.calculate7Param(sourceVector, targetVector);
        // The first seven native entries are read, in order, into the seven-parameter object.
        return new SevenParameters(parameters[0], parameters[1], parameters[2], parameters[3], parameters[4], parameters[5], parameters[6]);
    }

    /**
     * 七参数计算,最小二乘
     * 如果已知坐标转换后的北、东坐标，可以直接使用，方法内部对其进行了NEU转BLH计算
     *
     * @param sourcePoints 源点
     * @param targetPoints 目标点
     * @param sourceEllip  源参心
     * @param targetEllip  目标点参心
     * @param projection   投影
     * @return 七参数(参心间的转换参数)
     */
    public SevenParameters calculate7Param(List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllip, Ellipse targetEllip, Projection projection) {
        // Applies the same three-point minimum and also needs a projection to unproject the target
        // NEU points with the target ellipse.
        if (sourcePoints.size() < 3 || projection == null) {
            return null;
        }
        List<Point> targetPointsBlh = new ArrayList<Point>();
        for (int i = 0; i < targetPoints.size(); i++) {
            Point targetPoint = this.NEUtoBLH(targetPoints.get(i), targetEllip, projection);
            targetPointsBlh.add(targetPoint);
        }
        return this.calculate7Param(sourcePoints, targetPointsBlh, sourceEllip, targetEllip);
    }

    /**
     * 设置三参数、七参数参心间转换偏移量
     *
     * @param deltaLatitude  X偏移量
     * @param deltaLongitude Y偏移量
     * @param deltaHeight    Z偏移量
     */
    public void setOffsets(double deltaLatitude, double deltaLongitude, double deltaHeight) {
        // The three values are added to or subtracted from the X, Y and Z of every XYZtoXYZ
        // result, and through it every BLHtoBLH and inverse three- or seven-parameter route; a new
        // array replaces the old one.
        this.offsetParams = new double[]{deltaLatitude, deltaLongitude, deltaHeight};
    }

    /**
     * 设置四参数NEU偏移量
     *
     * @param deltaN 北坐标偏移量
     * @param deltaE 东坐标偏移量
     * @param deltaU 天顶距偏移量
     */
    public void setOffsetsOf4Params(double deltaN, double deltaE, double deltaU) {
        // A new array replaces the old one; later NEUtoNEU calls use all three values and
        // TGONEtoNE uses the first two.
        this.offsetParamsNEU = new double[]{deltaN, deltaE, deltaU};
    }

    /**
     * 获取三参数、七参数参心间的偏移量
     *
     * @return 参心间偏移量
     */
    public double[] getOffsetParams() {
        // Returns the live array, so writing into it changes the offsets used by later conversions
        // until a setter or clearOffsetParams replaces the array.
        return this.offsetParams;
    }

    /**
     * 获取平面的偏移量
     *
     * @return 四参数偏移量
     */
    public double[] getOffsetOf4Params() {
        return this.offsetParamsNEU;
    }

    /**
     * 清除偏移量
     */
    public void clearOffsetParams() {
        // Fresh zero arrays are assigned, so arrays already handed out by the getters keep their
        // old values and no longer affect conversions.
        this.offsetParams = new double[]{0, 0, 0};
        this.offsetParamsNEU = new double[]{0, 0, 0};
    }

    /**
     * 根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知BLH，输入参数为三参数计算出的参数
     *
     * @param sourcePoint   输入点当前坐标系为源坐标系
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param parameters    三参数、七参数（当前事实上只支持三参数、七参数）
     * @return 解算结果
     */
    public Point BLHtoBLH(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, ConvertParameters parameters) {
        // Route: BLH to XYZ on the source ellipse, forward XYZ transform, then XYZ to BLH on the
        // target ellipse. Four parameters, other types and null fail both instanceof tests, so
        // they are logged and the input is returned.
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            Point XYZ = this.BLHtoXYZ(sourcePoint, sourceEllipse);
            XYZ = this.XYZtoXYZ(XYZ, parameters, true);
            return this.XYZtoBLH(XYZ, targetEllipse);
        } else {
            KQLog.d("平面转换参数异常，四参数无法直接转换BLH");
            return sourcePoint;
        }
    }

    /**
     * 根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知BLH，输入参数为三参数计算出的参数
     *
     * @param sourcePoint   输入点，输入点当前坐标系为源坐标系
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point BLHtoNEU(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // Three or seven parameters change datum first and then project with the target ellipse
        // but the source projection; four parameters project with the source ellipse and then
        // apply the forward plane transform. Other types return the BLH input unchanged.
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            Point lonLatH = this.BLHtoBLH(sourcePoint, sourceEllipse, targetEllipse, parameters);
            return this.BLHtoNEU(lonLatH, targetEllipse, sourcePrj);
        } else if (parameters instanceof FourParameters) {
            Point neu = this.BLHtoNEU(sourcePoint, sourceEllipse, sourcePrj);
            return this.NEUtoNEU(neu, (FourParameters) parameters, true);
        } else {
            return sourcePoint;
        }
    }

    /**
     * 根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知NEU（拟合点坐标），坐标转换到目标参心的平面
     *
     * @param sourcePoint   输入点
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point NEUtoNEU(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // Unprojects with the source ellipse and projection, then runs the composite BLHtoNEU; for
        // an unsupported parameter type the result is this intermediate BLH point, not the input
        // NEU.
        Point lonLatH = this.NEUtoBLH(sourcePoint, sourceEllipse, sourcePrj);
        return this.BLHtoNEU(lonLatH, sourceEllipse, targetEllipse, sourcePrj, parameters);
    }


    /**
     * 根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知NEU（拟合点坐标），输入参数为三参数计算出的参数（源参心到目标参心之间的）
     *
     * @param sourcePoint   输入点当前坐标系为源坐标系
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point NEUtoBLH(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // Three or seven parameters unproject first and then change datum in BLH. Four parameters
        // apply the forward plane transform first and then unproject with the target ellipse and
        // the source projection.
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            Point blh = this.NEUtoBLH(sourcePoint, sourceEllipse, sourcePrj);
            return this.BLHtoBLH(blh, sourceEllipse, targetEllipse, parameters);
        } else if (parameters instanceof FourParameters) {
            Point newPoint = this.NEUtoNEU(sourcePoint, (FourParameters) parameters, true);
            return this.NEUtoBLH(newPoint, targetEllipse, sourcePrj);
        } else {
            return sourcePoint;
        }

    }

    /**
     * 逆向计算，根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知BLH，输入参数为三参数计算出的参数
     *
     * @param sourcePoint   输入点当前坐标系为源坐标系
     * @param targetEllipse 目标参心
     * @param sourceEllipse 源参心
     * @param parameters    三参数、七参数
     * @return 解算结果
     */
    public Point BLHfromBLH(Point sourcePoint, Ellipse targetEllipse, Ellipse sourceEllipse, ConvertParameters parameters) {
        // The ellipse arguments come in target-then-source order: the point is taken to XYZ on the
        // target ellipse, inversely transformed and returned to BLH on the source ellipse, the
        // same computation as inverseBLHtoBLH with the two ellipses swapped.
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            Point XYZ = this.BLHtoXYZ(sourcePoint, targetEllipse);
            XYZ = this.XYZtoXYZ(XYZ, parameters, false);
            return this.XYZtoBLH(XYZ, sourceEllipse);
        } else {
            KQLog.d("平面转换参数异常，四参数无法直接转换BLH");
            return sourcePoint;
        }
    }

    /**
     * 根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知BLH，逆向计算得到NEU
     *
     * @param sourcePoint   输入点
     * @param targetEllipse 目标参心
     * @param sourceEllipse 源参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point NEUfromBLH(Point sourcePoint, Ellipse targetEllipse, Ellipse sourceEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // Three or seven parameters run the inverse datum change from the target to the source
        // ellipse and then project on the source ellipse. Four parameters project on the target
        // ellipse and then apply the inverse plane transform.
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            // 此时为逆向计算
            Point blh = this.inverseBLHtoBLH(sourcePoint, targetEllipse, sourceEllipse, parameters);
            return this.BLHtoNEU(blh, sourceEllipse, sourcePrj);
        } else if (parameters instanceof FourParameters) {
            // 此时为逆向计算
            Point neu = this.BLHtoNEU(sourcePoint, targetEllipse, sourcePrj);
            return this.NEUtoNEU(neu, (FourParameters) parameters, false);
        } else {
            return sourcePoint;
        }
    }

    /**
     * 根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知NEU（拟合点坐标），逆向计算得到NEU
     *
     * @param sourcePoint   输入点
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point NEUfromNEU(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // Unprojects with the source ellipse and projection and hands the BLH to inverseBLHtoNEU;
        // the body is identical to inverseNEUtoNEU, and an unsupported type returns the
        // intermediate BLH.
        return this.inverseBLHtoNEU(this.NEUtoBLH(sourcePoint, sourceEllipse, sourcePrj), sourceEllipse, targetEllipse, sourcePrj, parameters);
    }

    /**
     * 根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知NEU（拟合点坐标），逆向计算得到BLH
     *
     * @param sourcePoint   输入点
     * @param targetEllipse 目标参心
     * @param sourceEllipse 源参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point BLHfromNEU(Point sourcePoint, Ellipse targetEllipse, Ellipse sourceEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // The point is unprojected on the target ellipse before the branch, but only the three-
        // and seven-parameter route uses that BLH; the four-parameter route transforms the
        // original NEU input, and other types return the input.
        Point blh = this.NEUtoBLH(sourcePoint, targetEllipse, sourcePrj);
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            return this.inverseBLHtoBLH(blh, targetEllipse, sourceEllipse, parameters);
        } else if (parameters instanceof FourParameters) {
            Point newPoint = this.NEUtoNEU(sourcePoint, (FourParameters) parameters, false);
            return this.NEUtoBLH(newPoint, sourceEllipse, sourcePrj);
        } else {
            return sourcePoint;
        }

    }

    /**
     * 逆向计算：根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知BLH，输入参数为三参数计算出的参数
     *
     * @param sourcePoint   输入点当前坐标系为源坐标系
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param parameters    三参数、七参数
     * @return 解算结果
     */
    public Point inverseBLHtoBLH(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, ConvertParameters parameters) {
        // Like BLHtoBLH with the XYZ transform run in reverse, so the inverse offsets are
        // subtracted; other types are logged and return the input.
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            Point XYZ = this.BLHtoXYZ(sourcePoint, sourceEllipse);
            XYZ = this.XYZtoXYZ(XYZ, parameters, false);
            return this.XYZtoBLH(XYZ, targetEllipse);
        } else {
            KQLog.d("平面转换参数异常，四参数无法直接转换BLH");
            return sourcePoint;
        }
    }

    /**
     * 逆向计算：根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知BLH，输入参数为三参数计算出的参数（source->target）
     *
     * @param sourcePoint   输入点当前坐标系为源坐标系
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point inverseBLHtoNEU(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // Three or seven parameters invert the datum change and then project with the target
        // ellipse and the source projection. Four parameters project with the source ellipse and
        // then apply the inverse plane transform.
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            Point lonLatH = this.inverseBLHtoBLH(sourcePoint, sourceEllipse, targetEllipse, parameters);
            return this.BLHtoNEU(lonLatH, targetEllipse, sourcePrj);
        } else if (parameters instanceof FourParameters) {
            Point neu = this.BLHtoNEU(sourcePoint, sourceEllipse, sourcePrj);
            return this.NEUtoNEU(neu, (FourParameters) parameters, false);
        } else {
            return sourcePoint;
        }
    }

    /**
     * 逆向计算：根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知NEU（拟合点坐标），输入参数为三参数计算出的参数（source->target）
     *
     * @param sourcePoint   输入点当前坐标系为源坐标系
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point inverseNEUtoNEU(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // The input is unprojected with the source ellipse and then given to inverseBLHtoNEU, so
        // both routes start from BLH on the source ellipse.
        return this.inverseBLHtoNEU(this.NEUtoBLH(sourcePoint, sourceEllipse, sourcePrj), sourceEllipse, targetEllipse, sourcePrj, parameters);
    }

    /**
     * 逆向计算：根据输入参数进行坐标转换（包括与WGS84互转）
     * 已知NEU（拟合点坐标），输入参数为三参数计算出的参数（source->target）
     *
     * @param sourcePoint   输入点当前坐标系为源坐标系
     * @param sourceEllipse 源参心
     * @param targetEllipse 目标参心
     * @param sourcePrj     源投影
     * @param parameters    三参数、七参数、四参数
     * @return 解算结果
     */
    public Point inverseNEUtoBLH(Point sourcePoint, Ellipse sourceEllipse, Ellipse targetEllipse, Projection sourcePrj, ConvertParameters parameters) {
        // The unprojection uses the source ellipse here, while BLHfromNEU uses its first ellipse
        // argument. The four-parameter branch ignores lonLatH: it applies the inverse plane
        // transform to the input NEU and then unprojects with the target ellipse.
        Point lonLatH = this.NEUtoBLH(sourcePoint, sourceEllipse, sourcePrj);
        if (parameters instanceof ThreeParameters || parameters instanceof SevenParameters) {
            return this.inverseBLHtoBLH(lonLatH, sourceEllipse, targetEllipse, parameters);
        } else if (parameters instanceof FourParameters) {
            Point newPoint = this.NEUtoNEU(sourcePoint, (FourParameters) parameters, false);
            return this.NEUtoBLH(newPoint, targetEllipse, sourcePrj);
        } else {
            return sourcePoint;
        }
    }

    /**
     * double类型保留9位小数
     *
     * @param value 初始值
     * @return 保留9位小数的double值
     */
    private double convertDoubleValue(double value) {
        // NaN and infinite values become 0. BigDecimal.valueOf uses the decimal string of the
        // double, and HALF_UP rounds ties away from zero, so 1.0000000005 becomes 1.000000001 and
        // −1.0000000005 becomes −1.000000001.
        BigDecimal bigDecimal = BigDecimal.valueOf(0);
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            bigDecimal = BigDecimal.valueOf(value).setScale(9, RoundingMode.HALF_UP);
        }
        return bigDecimal.doubleValue();
    }

    /**
     * 设置高程格网文件路径和格网类型
     *
     * @param path     文件路径
     * @param gridType 格网类型
     * @return true false
     */
    public boolean setHeightGridPathAndType(String path, int gridType) {
        // Forwards the path and grid type and returns the native converter's result unchanged.
        return nativeCoordConvert.setHeightGridPathAndType(path, gridType);
    }

    /**
     * 基于格网文件，进行V-轴的BLH转换
     *
     * @param point     经纬度点
     * @param isInverse 是否反算
     * @return 转换后经纬度点的高程（U）轴 源参心和目标参心下
     */
    public double[] getHeightGridBLH(Point point, boolean isInverse) {
        // Passes B, L and H as separate values and returns the native array without any length or
        // NaN checks.
        return nativeCoordConvert.getHeightGridBLH(point.getB(), point.getL(), point.getH(), isInverse);
    }

    /**
     * 设置平面格网文件路径、格网类型
     *
     * @param path     格网路径
     * @param gridType 格网类型
     * @return true or false
     */
    public boolean setNEGridPathAndType(String path, int gridType) {
        return nativeCoordConvert.setNEGridPathAndType(path, gridType);
    }

    /**
     * 基于格网文件，进行平面NE修正和一级高程拟合
     *
     * @param point     标准的平面点，即业务库中的原始平面点
     * @param isInverse 是否反算，业务场景中一般为true，即目标参心转源参心
     * @return 修正拟合后的平面坐标及一级高程
     */
    public double[] getNEGridNEU(Point point, boolean isInverse) {
        // Passes N, E and U separately and returns the native array as it is; isInverse only
        // selects the direction.
        return nativeCoordConvert.getNEGridNEU(point.getN(), point.getE(), point.getU(), isInverse);
    }

    /**
     * TGO垂直参数计算
     */
    public TGOVParameter TGOcalculateVParam(List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllip, Ellipse targetEllip, Projection sourcePrj, Projection targetPrj) {
        // An empty source list returns null. Each source is projected and fills three slots with
        // N, E and getZ, while each target point contributes a single U value, so the target
        // vector has one entry per point.
        if (sourcePoints.size() < 1) {
            return null;
        }
        double[] sourceVector = new double[sourcePoints.size() * 3];
        // BLH转NEU
        for (int i = 0; i < sourcePoints.size(); i++) {
            Point source = this.BLHtoNEU(sourcePoints.get(i), sourceEllip, sourcePrj);
            sourceVector[3 * i] = source.getN();
            sourceVector[3 * i + 1] = source.getE();
            sourceVector[3 * i + 2] = source.getZ();
        }
        double[] targetVector = new double[targetPoints.size()];
        for (int i = 0; i < targetPoints.size(); i++) {
            targetVector[i] = targetPoints.get(i).getU();
        }
        TGOVParameter parameters = new TGOVParameter();
        double[] params = nativeCoordConvert.tgoCalculateVParam(sourceVector, targetVector);
        // Five native entries fill N0, E0, DeltH, SlopeN and SlopeE in that order; any other
        // length is logged, and the new object is returned without any of its setters having been
        // called.
        if (params.length == 5) {
            parameters.setN0(params[0]);
            parameters.setE0(params[1]);
            parameters.setDeltH(params[2]);
            parameters.setSlopeN(params[3]);
            parameters.setSlopeE(params[4]);
        } else {
            KQLog.d("参数计算失败");
        }
        return parameters;
    }

    /**
     * TGO垂直参数计算（目标点NE覆盖源点NE）
     */
    public TGOVParameter TGOcalculateHVParam(List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllip, Ellipse targetEllip, Projection sourcePrj, Projection targetPrj) {
        if (sourcePoints.size() < 1) {
            return null;
        }
        // The source vector is filled from the projected points first; the next loop overwrites
        // its N and E slots with target N and E, keeping the projected third value.
        double[] sourceVector = new double[sourcePoints.size() * 3];
        // BLH转NEU
        for (int i = 0; i < sourcePoints.size(); i++) {
            Point source = this.BLHtoNEU(sourcePoints.get(i), sourceEllip, sourcePrj);
            sourceVector[3 * i] = source.getN();
            sourceVector[3 * i + 1] = source.getE();
            sourceVector[3 * i + 2] = source.getZ();
        }
        double[] targetVector = new double[targetPoints.size()];
        for (int i = 0; i < targetPoints.size(); i++) {
            Point targetPoint = targetPoints.get(i);
            // Example: a projected source (100, 200, 5) and a target (110, 210, 7) leave the
            // source slots as (110, 210, 5) and the target entry as 7.
            sourceVector[3 * i] = targetPoint.getN();
            sourceVector[3 * i + 1] = targetPoint.getE();
            targetVector[i] = targetPoint.getU();
        }
        TGOVParameter parameters = new TGOVParameter();
        double[] params = nativeCoordConvert.tgoCalculateVParam(sourceVector, targetVector);
        if (params.length == 5) {
            parameters.setN0(params[0]);
            parameters.setE0(params[1]);
            parameters.setDeltH(params[2]);
            parameters.setSlopeN(params[3]);
            parameters.setSlopeE(params[4]);
        } else {
            KQLog.d("参数计算失败");
        }
        return parameters;
    }

    /**
     * TGO NE平面参数计算
     */
    public TGOHParameter TGOcalculateHParam(List<Point> sourcePoints, List<Point> targetPoints, Ellipse sourceEllip, Ellipse targetEllip, Projection sourcePrj, Projection targetPrj) {
        if (sourcePoints.size() < 1) {
            return null;
        }
        // Only N and E are packed, two slots per point, 2i and 2i+1, for both the projected
        // sources and the plane targets.
        double[] sourceVector = new double[sourcePoints.size() * 2];
        for (int i = 0; i < sourcePoints.size(); i++) {
            Point source = this.BLHtoNEU(sourcePoints.get(i), sourceEllip, sourcePrj);
            sourceVector[2 * i] = source.getN();
            sourceVector[2 * i + 1] = source.getE();
        }
        double[] targetVector = new double[targetPoints.size() * 2];
        for (int i = 0; i < targetPoints.size(); i++) {
            Point targetPoint = targetPoints.get(i);
            targetVector[2 * i] = targetPoint.getN();
            targetVector[2 * i + 1] = targetPoint.getE();
        }
        TGOHParameter parameters = new TGOHParameter();
        double[] params = nativeCoordConvert.tgoCalculateHParam(sourceVector, targetVector);
        // Six native entries fill N0, E0, dN, dE, R and S in that order; any other length is
        // logged and the unset object is returned.
        if (params.length == 6) {
            parameters.setN0(params[0]);
            parameters.setE0(params[1]);
            parameters.setdN(params[2]);
            parameters.setdE(params[3]);
            parameters.setR(params[4]);
            parameters.setS(params[5]);
        } else {
            KQLog.d("参数计算失败");
        }
        return parameters;
    }


    /**
     * TGO NE平面变换
     *
     * @return 变换后的NE点
     */
    public Point TGONEtoNE(Point neu, TGOHParameter parameter, boolean isInverse) {
        // The native result has two entries. With isInverse true the offsets are added and
        // otherwise subtracted; the first two entries are swapped into the Point and U is always
        // 0.
        double[] n = nativeCoordConvert.tgoNe2Ne(neu.toArrayNE(), parameter.toParameters(), isInverse);
        if (null != n && n.length == 2 && !Double.isInfinite(n[0]) && !Double.isNaN(n[0])) {
            if (isInverse) {
                n = new double[]{n[0] + offsetParamsNEU[0], n[1] + offsetParamsNEU[1]};
            } else {
                n = new double[]{n[0] - offsetParamsNEU[0], n[1] - offsetParamsNEU[1]};
            }
            double e = convertDoubleValue(n[0]);
            double n1 = convertDoubleValue(n[1]);
            double u = convertDoubleValue(0);
            return new Point(n1, e, u);
        }
        return neu;
    }

    /**
     * TGO高程变换
     *
     * @return 变换后的U值
     */
    public double TGOUtoU(Point point, TGOVParameter parameter, boolean isInverse) {
        // Returns the native height directly, with no rounding, offset or finiteness check.
        return nativeCoordConvert.tgoU2u(point.toArrayNE(), parameter.toParameters(), isInverse);
    }

    /**
     * 综合TGO NEU变换
     *
     * @param neu  标准的平面点，即业务库中的原始平面点
     * @param isInverse   是否反算，业务场景中一般为true，即目标参心转源参心
     */
    public Point TGONEUtoNEU(Point neu, TGOHParameter hPrameter, TGOVParameter vParameter, boolean isInverse) {
        // The transformed N and E are written back into the caller's point before the height is
        // computed, so the vertical model is evaluated at the transformed plane position. When
        // TGONEtoNE falls back, lastPoint is the input itself, and setU changes it too.
        Point lastPoint = this.TGONEtoNE(neu, hPrameter, isInverse);
        neu.setN(lastPoint.getN());
        neu.setE(lastPoint.getE());
        double u = nativeCoordConvert.tgoU2u(neu.toArrayNE(), vParameter.toParameters(), isInverse);
        lastPoint.setU(u);
        return lastPoint;
    }

    /**
     * NE残差计算
     *
     * @param originPoint start点
     * @param targetPoint end点
     */
    public double TGOHRMS(Point originPoint, Point targetPoint, TGOHParameter parameter) {
        // Single values are wrapped in one-element arrays; 0 is returned when the native result is
        // null or not of length one, so it cannot be told apart from a true zero residual.
        double[] sourceN = new double[]{originPoint.getN()};
        double[] sourceE = new double[]{originPoint.getE()};
        double[] targetN = new double[]{targetPoint.getN()};
        double[] targetE = new double[]{targetPoint.getE()};
        double[] nERms = nativeCoordConvert.tgoHRMS(sourceN, sourceE, targetN, targetE, parameter.toParameters());
        if (null != nERms && nERms.length == 1) {
            return nERms[0];
        }
        return 0;
    }

    /**
     * NE残差计算
     *
     * @param originPoints start点
     * @param targetPoints end点
     */
    public double[] TGOHRMS(List<Point> originPoints, List<Point> targetPoints, TGOHParameter parameter) {
        // All arrays are sized from originPoints and both lists are read at the same index, so
        // targetPoints needs at least as many entries or get throws.
        double[] sourceN = new double[originPoints.size()];
        double[] sourceE = new double[originPoints.size()];
        double[] targetN = new double[originPoints.size()];
        double[] targetE = new double[originPoints.size()];
        for (int i = 0; i < originPoints.size(); i++) {
            Point origin = originPoints.get(i);
            Point target = targetPoints.get(i);
            sourceN[i] = origin.getN();
            sourceE[i] = origin.getE();
            targetN[i] = target.getN();
            targetE[i] = target.getE();
        }
        return nativeCoordConvert.tgoHRMS(sourceN, sourceE, targetN, targetE, parameter.toParameters());
    }

    /**
     * v残差计算
     */
    public double[] TGOVRMS(List<Point> originPoints, double[] uvs, TGOVParameter parameter) {
        // Target heights come from uvs by index, so uvs must be at least as long as originPoints.
        double[] sourceN = new double[originPoints.size()];
        double[] sourceE = new double[originPoints.size()];
        double[] sourceU = new double[originPoints.size()];
        double[] targetU = new double[originPoints.size()];
        for (int i = 0; i < originPoints.size(); i++) {
            Point origin = originPoints.get(i);
            sourceN[i] = origin.getN();
            sourceE[i] = origin.getE();
            sourceU[i] = origin.getU();
            targetU[i] = uvs[i];
        }
        return nativeCoordConvert.tgoVRMS(sourceN, sourceE, sourceU, targetU, parameter.toParameters());
    }


    /**
     * v残差计算
     */
    public double[] TGOVRMS(List<Point> originPoints, List<Point> targetPoints, TGOVParameter parameter) {
        // Source N, E and U come from the origin points and only U from the targets; the native
        // residual array is returned unchecked.
        double[] sourceN = new double[originPoints.size()];
        double[] sourceE = new double[originPoints.size()];
        double[] sourceU = new double[originPoints.size()];
        double[] targetU = new double[originPoints.size()];
        for (int i = 0; i < originPoints.size(); i++) {
            Point origin = originPoints.get(i);
            Point target = targetPoints.get(i);
            sourceN[i] = origin.getN();
            sourceE[i] = origin.getE();
            sourceU[i] = origin.getU();
            targetU[i] = target.getU();
        }
        return nativeCoordConvert.tgoVRMS(sourceN, sourceE, sourceU, targetU, parameter.toParameters());
    }

    /**
     * v残差计算
     */
    public double TGOVRMS(Point originPoint, Point targetPoint, TGOVParameter parameter) {
        // Returns 0 when the native result is null or not a single value.
        double[] sourceN = new double[]{originPoint.getN()};
        double[] sourceE = new double[]{originPoint.getE()};
        double[] sourceU = new double[]{originPoint.getU()};
        double[] targetU = new double[]{targetPoint.getU()};
        double[] vRms = nativeCoordConvert.tgoVRMS(sourceN, sourceE, sourceU, targetU, parameter.toParameters());
        if (null != vRms && vRms.length == 1) {
            return vRms[0];
        }
        return 0;
    }

    /**
     * v残差计算
     */
    public double TGOVRMS(Point originPoint, double targetU, TGOVParameter parameter) {
        // Same as the point overload, but the target height is passed as a number.
        double[] sourceN = new double[]{originPoint.getN()};
        double[] sourceE = new double[]{originPoint.getE()};
        double[] sourceU = new double[]{originPoint.getU()};
        double[] targetUs = new double[]{targetU};
        double[] vRms = nativeCoordConvert.tgoVRMS(sourceN, sourceE, sourceU, targetUs, parameter.toParameters());
        if (null != vRms && vRms.length == 1) {
            return vRms[0];
        }
        return 0;
    }


    /**
     * V残差计算
     *
     * @param originPoints 原始点
     * @param targetPoints 目标点
     */
    public double[] TGOVRMS(List<Point> originPoints, List<Point> targetPoints, TGOHParameter hParameter, TGOVParameter vParameter) {
        // N and E come from the target points and U from the origin points; only the vertical
        // parameters are passed to the native residual call.
        double[] sourceN = new double[originPoints.size()];
        double[] sourceE = new double[originPoints.size()];
        double[] sourceU = new double[originPoints.size()];
        double[] targetU = new double[originPoints.size()];
        for (int i = 0; i < originPoints.size(); i++) {
            Point originPoint = originPoints.get(i);
            Point targetPoint = targetPoints.get(i);
            sourceN[i] = targetPoint.getN();
            sourceE[i] = targetPoint.getE();
            sourceU[i] = originPoint.getU();
            targetU[i] = targetPoint.getU();
        }
        return nativeCoordConvert.tgoVRMS(sourceN, sourceE, sourceU, targetU, vParameter.toParameters());
    }

    /**
     * V残差计算
     *
     * @param originPoint start点
     * @param targetPoint end点
     */
    public double TGOVRMS(Point originPoint, Point targetPoint, TGOHParameter hParameter, TGOVParameter vParameter) {
        // Single-point form of the overload above: target N and E, origin U and target U; 0 when
        // the native result is null or not a single value.
        double[] sourceN = new double[]{targetPoint.getN()};
        double[] sourceE = new double[]{targetPoint.getE()};
        double[] sourceU = new double[]{originPoint.getU()};
        double[] targetU = new double[]{targetPoint.getU()};
        double[] vRms = nativeCoordConvert.tgoVRMS(sourceN, sourceE, sourceU, targetU, vParameter.toParameters());
        if (null != vRms && vRms.length == 1) {
            return vRms[0];
        }
        return 0;
    }

}
