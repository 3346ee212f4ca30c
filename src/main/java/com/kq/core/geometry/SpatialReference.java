/*
 * Describes a coordinate reference system in one of three forms: an EPSG code, a WKT string, or an
 * ellipse with an optional projection. It also carries transformation parameters, offsets and a
 * grid parameter. The static create methods pick the form, and commit sends it to the native
 * projection layer by the first form present, crsCode before WKT before ellipse.
 * getNativeSpatialReference reads the native state back into a new instance. toJsonObject and
 * fromJsonObject round-trip an instance through Gson, handling convertParameters by hand;
 * fromJsonObject rebuilds it from a "type" member.
 */
package com.kq.core.geometry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.util.KQLog;
import com.kq.core.coord.ConvertParameters;
import com.kq.core.coord.Ellipse;
import com.kq.core.coord.ExtraParameters;
import com.kq.core.coord.FourParameters;
import com.kq.core.coord.GridParameter;
import com.kq.core.coord.Projection;
import com.kq.core.coord.SevenParameters;
import com.kq.core.coord.TGOHParameter;
import com.kq.core.coord.TGOVParameter;
import com.kq.core.coord.ThreeParameters;

import java.io.Serializable;

/**
 * 空间参考系统.
 * <p>
 * 支持通过EPSG编号、WKT字符串或椭球加投影的方式创建空间参考系统。
 */
public class SpatialReference implements Cloneable, Serializable {

    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 无关系.
     */
    public static final int RELATIONSHIP_NOTHING = 0;

    /**
     * 第一个完全包含第二个.
     */
    public static final int RELATIONSHIP_CONTAIN = 1;

    /**
     * 第一个完全包含第二个，且仅仅只有边界相交.
     */
    public static final int RELATIONSHIP_FULLCONTAIN = 2;

    /***
     * 交叉.
     */
    public static final int RELATIONSHIP_ACROSS = 3;

    /**
     * 分离.
     */
    public static final int RELATIONSHIP_DISJOINT = 4;

    /**
     * 重叠.
     */
    public static final int RELATIONSHIP_OVERLAP = 5;

    /**
     * 边重叠.
     */
    public static final int RELATIONSHIP_EDGEOVERLAP = 6;

    /**
     * 相切.
     */
    public static final int RELATIONSHIP_TOUCH = 7;

    /**
     * 点相交.
     */
    public static final int RELATIONSHIP_JOINT = 8;

    /**
     * 第一个被第二个包含.
     */
    public static final int RELATIONSHIP_WITHIN = 9;

    /**
     * 第一个完全被第二个包含，且仅仅只有边界相交.
     */
    public static final int RELATIONSHIP_FULLWITHIN = 10;


    /***
     * 边界相等
     */
    public static final int RELATIONSHIP_EQUAL = 11;

    /**
     * 边界相交
     */
    public static final int RELATIONSHIP_BOUNDINTERSECT = 12;

    /**
     * 索引相交
     */
    public static final int RELATIONSHIP_INDEXINTERSECT = 13;

    /**
     * 投影代码，"0"表示地理坐标系统，"1"表示投影坐标系统
     */
    private String projectionCode = "0";
    /**
     * 椭球.
     */
    private Ellipse ellipse;
    /**
     * 投影参数.
     */
    private Projection projection;
    /**
     * 变换参数.
     */
    @Deprecated
    private ConvertParameters convertParameters;
    /**
     * 坐标系ID编号.
     */
    private int crsCode = -1;
    /**
     * WKT字符串.
     */
    private String wkt = null;

    /**
     * XYZ偏移参数.
     */
    private double[] offsetParams = new double[]{0, 0, 0};
    /**
     * These are the north, east and up offsets stored by setOffsetsOf4Params, kept apart from the
     * XYZ offsets in offsetParams. Both arrays start as zeros.
     */
    private double[] offsetParamsNEU = new double[]{0, 0, 0};

    /**
     * 栅格变换参数.
     */
    private GridParameter gridParameter;

    /**
     * Leaves every field at its declared default: projectionCode "0", crsCode -1, a null WKT and
     * zero offsets. Gson uses this no-argument constructor in fromJsonObject, so keys missing from
     * the JSON keep these defaults.
     */
    private SpatialReference() {
    }

    /**
     * 根据坐标系统标识Id创建一个坐标系.
     *
     * @param crs the coordinate reference system id
     */
    private SpatialReference(int crs) {
        // Only crsCode is set, so commit takes the EPSG branch and isProjected decides by code
        // range alone.
        this();
        this.crsCode = crs;
    }

    /**
     * 根据WKT文本创建一个坐标系.
     *
     * @param wktstring the wkt string
     */
    private SpatialReference(String wktstring) {
        // crsCode stays -1, so commit sends this WKT unless a code is also present.
        this();
        this.wkt = wktstring;
    }

    /**
     * 获取椭球.
     *
     * @return
     */
    public Ellipse getEllipse() {
        return ellipse;
    }

    /**
     * 获取投影.
     *
     * @return
     */
    public Projection getProjection() {
        return this.projection;
    }

    /**
     * 获取投影参数.
     *
     * @return
     */
    private double[] getProjectionParams() {
        // Gives the two values commit hands to NativeProjection.setProjection, central meridian
        // first and easting offset second. If the projection or either value is missing, the array
        // is empty rather than null.
        if (projection == null ||
                projection.getCentralMeridian() == null ||
                projection.getOffsetEasting() == null) {
            return new double[]{};
        }
        return new double[]{projection.getCentralMeridian(), projection.getOffsetEasting()};
    }

    /**
     * Gets the coordinate reference system identifier.
     *
     * @return the coordinate reference system identifier
     */
    public int getCrsCode() {
        return crsCode;
    }

    /**
     * Gets the well known text representation.
     *
     * @return the well known text representation
     */
    public String getWKT() {
        return wkt;
    }

    /**
     * 判断当前空间参考系是否是投影坐标系.
     *
     * @return 是返回TRUE，否则返回FALSE
     */
    public boolean isProjected() {
        // For example, crs 3857 alone gives true, and a WKT that starts with GEOGCS gives false.
        if (wkt == null && projection == null && crsCode != -1) {
            // An EPSG code alone: EPSG numbers its geographic systems (4326 WGS84, 4490 CGCS2000,
            // ...) from 4000 to 4999, and its projected ones outside that range.
            return crsCode < 4000 || crsCode > 4999;
        }
        // A reference made from WKT is projected when the WKT is a PROJCS. Otherwise a projection
        // named "No Projection" or with a blank name counts as geographic.
        return wkt != null ? wkt.trim().startsWith("PROJCS") : !(projection == null
                || projection.getProjectName().equals("No Projection") || projection
                .getProjectName().trim().equals(""));
    }


    /**
     * 根据坐标系统标识Id创建一个坐标系.
     *
     * @param crs 坐标系统标识Id
     * @return 坐标系统实例
     */
    public static SpatialReference create(int crs) {
        // Code 102100 is stored as 3857, so both codes yield the same crsCode and commit sends
        // 3857 to the native layer.
        if (crs == 102100) {
            crs = 3857;
        }
        return new SpatialReference(crs);
    }

    /**
     * Creates a spatial reference from a standard well known text
     * representation.
     *
     * @param wkt_string the well known text string
     * @return the spatial reference
     */
    public static SpatialReference create(String wkt_string) {
        // The string is kept as given and is not parsed here; only isProjected and commit read it.
        return new SpatialReference(wkt_string);
    }

    /**
     * 根据椭球创建一个地理坐标系.
     *
     * @param ellipse 椭球对象
     * @return 空间参考系实例
     */
    private static SpatialReference create(Ellipse ellipse) {
        // The result is geographic: projectionCode is "0" and there is no projection.
        // getProjectionParams therefore returns an empty array, and isProjected returns false
        // while no WKT or code is set.
        SpatialReference sr = new SpatialReference();
        sr.ellipse = ellipse;
        sr.projectionCode = "0";
        return sr;
    }

    /**
     * 根据椭球名和投影创建一个投影坐标系.
     *
     * @param ellipsname 椭球名称
     * @param prj        投影对象，可以为null
     * @return 空间参考系，椭球、投影为所要
     * @see Ellipse#getEllipse(String)
     */
    public static SpatialReference create(String ellipsname, Projection prj) {
        // The ellipse found for the name is passed on unchanged, and a null projection makes the
        // result geographic.
        return create(Ellipse.getEllipse(ellipsname), prj);
    }

    /**
     * 根据椭球和投影创建坐标系，投影为null时创建地理坐标系.
     *
     * @param ellipse the ellipse
     * @param prj     the prj
     * @return the spatial reference
     */
    public static SpatialReference create(Ellipse ellipse, Projection prj) {
        // A non-null projection sets projectionCode to "1". crsCode stays -1 and wkt stays null,
        // so commit uses the ellipse branch.
        if (prj == null)
            return create(ellipse);

        SpatialReference sr = new SpatialReference();
        sr.ellipse = ellipse;
        sr.projectionCode = "1";
        sr.projection = prj;
        return sr;
    }

    /**
     * Gets the convert parameters.
     *
     * @return the convert parameters
     */
    public ConvertParameters getConvertParameters() {
        return convertParameters;
    }

    /**
     * Sets the convert parameters.
     *
     * @param model the convert parameters
     */
    public void setConvertParameters(ConvertParameters model) {
        this.convertParameters = model;
    }

    /**
     * 设置XYZ偏移参数.
     */
    public void setOffsets(double offsetX, double offsetY, double offsetZ) {
        // The array is replaced rather than written into, so an array obtained earlier from
        // getOffsetParams keeps the old values. setOffsetsOf4Params works the same way.
        offsetParams = new double[]{offsetX, offsetY, offsetZ};
    }

    /**
     * 四参数缓存。
     */
    public void setOffsetsOf4Params(double north, double east, double up) {
        offsetParamsNEU = new double[]{north, east, up};
    }

    /**
     * 获取XYZ偏移参数.
     *
     * @return XYZ偏移参数
     */
    public double[] getOffsetParams() {
        return offsetParams;
    }

    /**
     * 四参数缓存。
     *
     * @return
     */
    public double[] getOffsetOf4Params() {
        return offsetParamsNEU;
    }

    /**
     * 获取当前的栅格参数.
     */
    public GridParameter getGridParameter() {
        return gridParameter;
    }

    /**
     * 设置栅格参数.
     *
     * @param gridParameter 目标栅格参数
     */
    public void setGridParameter(GridParameter gridParameter) {
        this.gridParameter = gridParameter;
    }

    /**
     * 获取当前的空间参考系统实例.
     *
     * @return 图形系统内的ref对象
     */
    private static SpatialReference getNativeSpatialReference() {

        // Rebuilds a reference from whatever the native projection layer currently holds. The
        // projection code string is parsed by Projection.fromJSON, and a projection with a blank
        // name is dropped, so the result then counts as geographic.
        String strProjCode = NativeProjection.getProjectionCode();

        NativeProjection.getProjectionParams();
        Projection prj = Projection.fromJSON(strProjCode);
        if (prj != null) {
            if (prj.getProjectName().trim().equals(""))
                prj = null;
        }

        SpatialReference pRef;
        // An EPSG value of 0 takes this branch, which builds the reference from the spheroid and
        // projection alone through create(ell, prj).
        if (NativeProjection.getEPSG() == 0) {
            //自定椭球的坐标系统
            String strSpheroid = NativeProjection.getSpheroid();
            JsonParser jParser = new JsonParser();
            final JsonObject jObj = jParser.parse(strSpheroid).getAsJsonObject();
            String ellissoide = jObj.get("ellissoide").getAsString();
            Ellipse ell = Ellipse.getEllipse(ellissoide);
            // When getEllipse returns null, an ellipse is built from the spheroid JSON's
            // majorRadius and oblateness, and the name is used for both name arguments.
            if (ell == null) {
                double a = jObj.get("majorRadius").getAsDouble();
                double f = jObj.get("oblateness").getAsDouble();
                ell = new Ellipse(ellissoide, ellissoide, a, f);
            }
            pRef = create(ell, prj);
        } else {
            //EPSG编号的坐标系统
            String strSpheroid = NativeProjection.getSpheroid();
            JsonParser jParser = new JsonParser();
            final JsonObject jObj = jParser.parse(strSpheroid).getAsJsonObject();

            String ellissoide = jObj.get("ellissoide").getAsString();
            Ellipse ell = Ellipse.getEllipse(ellissoide);
            if (ell == null) {
                double a = jObj.get("majorRadius").getAsDouble();
                double f = jObj.get("oblateness").getAsDouble();
                ell = new Ellipse(ellissoide, ellissoide, a, f);
            }

            // The EPSG code is kept, and the ellipse, the raw projection code string and the
            // projection are stored too, so the result carries both forms. A later commit still
            // sends only the code, because crsCode is not -1.
            pRef = create(NativeProjection.getEPSG());
            pRef.ellipse = ell;
            pRef.projectionCode = strProjCode;
            pRef.projection = prj;
        }

        double[] arrTrans = NativeProjection.getTransition();
        if (arrTrans != null) {
            ConvertParameters mdl = null;
            // The array length picks the model: 3, 4 or 7 values give a three-, four- or
            // seven-parameter object. Any other length leaves mdl null, which clears
            // convertParameters.
            if (arrTrans.length == 3)
                mdl = new ThreeParameters(arrTrans[0], arrTrans[1], arrTrans[2]);
            else if (arrTrans.length == 4)
                mdl = new FourParameters(arrTrans[0], arrTrans[1], arrTrans[2],
                        arrTrans[3]);
            else if (arrTrans.length == 7)
                mdl = new SevenParameters(arrTrans[0], arrTrans[1], arrTrans[2],
                        arrTrans[3], arrTrans[4], arrTrans[5], arrTrans[6]);
            pRef.setConvertParameters(mdl);
        } else {
            // With no native transition, a result that has a projection still gets a zero
            // three-parameter model, while a geographic one keeps convertParameters null.
            if (prj != null)
                pRef.setConvertParameters(new ThreeParameters(0, 0, 0));
        }
        return pRef;
    }

    /**
     * 提交当前的空间参考系统.
     */
    private void commit() {

        KQLog.d("提交坐标系统给底层");

        // Only one form is sent. crsCode wins over WKT, and the ellipse branch runs only when both
        // are unset, so in that branch getEllipse must not return null.
        if (getCrsCode() != -1) {
            KQLog.d("通过EPSG编号提交坐标系统给底层");
            NativeProjection.setEPSG(getCrsCode());
        } else if (getWKT() != null) {
            KQLog.d("通过WKT字符串提交坐标系统给底层");
            NativeProjection.setProjcs(getWKT());
        } else {
            KQLog.d("通过自定义椭球提交坐标系统给底层");
            Ellipse ell = this.getEllipse();
            NativeProjection.setSpheroid(ell.getEllissoide(), ell.getMajorRadius(), ell.getOblateness());
            // When the reference was built by create, projectionCode is "0" for a geographic
            // system and "1" for a projected one. The params array may be empty.
            double[] prjparams = this.getProjectionParams();
            NativeProjection.setProjection(projectionCode, prjparams);
        }
        // Transformation parameters are sent after the system itself, and only when a model is
        // set; a null model sends nothing.
        ConvertParameters mdl = this.convertParameters;
        if (mdl != null) {
            NativeProjection.setTransition(mdl.toParameters());
        }
    }

    @Override
    public Object clone() {
        SpatialReference copy = null;
        try {
            // super.clone copies fields shallowly, so the ellipse, projection, grid parameter,
            // extra parameters and offset arrays are shared with the copy, and only
            // convertParameters gets its own clone. If cloning throws, the method returns null.
            copy = (SpatialReference) super.clone();
            if (this.convertParameters != null)
                copy.convertParameters = (ConvertParameters) convertParameters.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public JsonObject toJsonObject() {
        // The clone's convertParameters is nulled before Gson runs, so Gson writes the remaining
        // fields reflectively. The model is then added from the original's own toJson. Gson skips
        // null fields by default, so an unset WKT or grid parameter produces no key.
        SpatialReference spatialReference = (SpatialReference) this.clone();
        spatialReference.setConvertParameters(null);
        String json = new Gson().toJson(spatialReference);
        JsonElement spatialReferenceJsonObject = new JsonParser().parse(json);
        if (convertParameters != null) {
            spatialReferenceJsonObject.getAsJsonObject().add("convertParameters", convertParameters.toJson());
        }
        return spatialReferenceJsonObject.getAsJsonObject();
    }

    public static SpatialReference fromJsonObject(JsonObject spatialReferenceJsonObject) {
        JsonElement cPJson;
        if (spatialReferenceJsonObject.has("convertParameters")) {
            // The key is taken out of the caller's object before Gson maps it, so Gson never fills
            // convertParameters. The caller's object no longer holds the key afterwards.
            cPJson = spatialReferenceJsonObject.remove("convertParameters");
        } else {
            cPJson = null;
        }
        SpatialReference spatialReference = new Gson().fromJson(spatialReferenceJsonObject, SpatialReference.class);
        if (cPJson != null) {
            JsonObject convertParametersJsonObject = cPJson.getAsJsonObject();
            // The "type" string picks the model (three, four, seven, TGOH or TGOV), and each model
            // reads its own keys. An unknown type leaves convertParameters null. A missing key
            // makes get return null, so the following getAsDouble throws.
            if (convertParametersJsonObject.get("type").getAsString().equals("three")) {
                double px = convertParametersJsonObject.get("offsetX").getAsDouble();
                double py = convertParametersJsonObject.get("offsetY").getAsDouble();
                double pz = convertParametersJsonObject.get("offsetZ").getAsDouble();
                spatialReference.convertParameters = new ThreeParameters(px, py, pz);
            } else if (cPJson.getAsJsonObject().get("type").getAsString().equals("four")) {
                spatialReference.convertParameters = new FourParameters(convertParametersJsonObject);
            } else if (cPJson.getAsJsonObject().get("type").getAsString().equals("seven")) {
                double px = convertParametersJsonObject.get("offsetX").getAsDouble();
                double py = convertParametersJsonObject.get("offsetY").getAsDouble();
                double pz = convertParametersJsonObject.get("offsetZ").getAsDouble();
                double rx = convertParametersJsonObject.get("rotateX").getAsDouble();
                double ry = convertParametersJsonObject.get("rotateY").getAsDouble();
                double rz = convertParametersJsonObject.get("rotateZ").getAsDouble();
                double sk = convertParametersJsonObject.get("scale").getAsDouble();
                spatialReference.convertParameters = new SevenParameters(px, py, pz, rx, ry, rz, sk);
            } else if (cPJson.getAsJsonObject().get("type").getAsString().equals("TGOH")) {
                double n0 = convertParametersJsonObject.get("N0").getAsDouble();
                double e0 = convertParametersJsonObject.get("E0").getAsDouble();
                double dn = convertParametersJsonObject.get("dN").getAsDouble();
                double de = convertParametersJsonObject.get("dE").getAsDouble();
                double r = convertParametersJsonObject.get("r").getAsDouble();
                double s = convertParametersJsonObject.get("s").getAsDouble();
                spatialReference.convertParameters = new TGOHParameter(n0, e0, dn, de, r, s);
            } else if (cPJson.getAsJsonObject().get("type").getAsString().equals("TGOV")) {
                double n0 = convertParametersJsonObject.get("N0").getAsDouble();
                double e0 = convertParametersJsonObject.get("E0").getAsDouble();
                double sn = convertParametersJsonObject.get("slopeN").getAsDouble();
                double se = convertParametersJsonObject.get("slopeE").getAsDouble();

                double dh = convertParametersJsonObject.get("deltH").getAsDouble();
                spatialReference.convertParameters = new TGOVParameter(n0, e0, sn, se, dh);
            }
        }
        // Both keys must be present and the type must be non-zero. The values are then written
        // into the projection, so the JSON must also hold a projection for this step.
        if (spatialReferenceJsonObject.has("ellipChangeType") && spatialReferenceJsonObject.has("ellipChangeVal")) {
            int type = spatialReferenceJsonObject.get("ellipChangeType").getAsInt();
            double val = spatialReferenceJsonObject.get("ellipChangeVal").getAsDouble();
            if (type != 0) {
                spatialReference.getProjection().setEllipChangeType(type);
                spatialReference.getProjection().setEllipChangeVal(val);
            }
        }
        return spatialReference;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Empty by default and returned as stored. Gson writes it in toJsonObject and reads it back in
     * fromJsonObject along with the other instance fields.
     */
    private String password = "";


    public boolean isUsePassword() {
        return usePassword;
    }

    public void setUsePassword(boolean usePassword) {
        this.usePassword = usePassword;
    }

    /**
     * Defaults to false; it travels through the Gson round trip in the same way as password.
     */
    private boolean usePassword = false;

    public ExtraParameters getExtraParameters() {
        return extraParameters;
    }

    public void setExtraParameters(ExtraParameters extraParameters) {
        this.extraParameters = extraParameters;
    }

    private ExtraParameters extraParameters;

}
