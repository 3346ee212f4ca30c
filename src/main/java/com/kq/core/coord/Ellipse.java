/*
 * Holds reference ellipsoids, each described by a code, a display definition, a semi-major axis
 * and an inverse flattening, in a static table filled once when the class loads. Callers list the
 * available codes with getCodes and fetch the shared instance for one with getEllipse; fromJSON
 * builds a separate instance from JSON without touching the table. Instances have no setters, so
 * after construction their values do not change.
 */
package com.kq.core.coord;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Ellipse implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * These constants equal the keys used in the table below, so getEllipse(Ellipse.WGS84) finds
	 * the WGS 1984 entry; keys are case-sensitive, so XIAN80 must be passed as "XiAn80".
	 */
	public static final String WGS84 = "WGS84";
	public static final String XIAN80 = "XiAn80";
	public static final String BEIJING54 = "Beijing54";
	public static final String CGCS2000 = "CGCS2000";
	public static final String WGS72 = "WGS72";
	public static final String INTERNATIONAL = "INTERNATIONAL";
	public static final String GRS80 = "GRS80";

	/**
	 * LinkedHashMap keeps insertion order, which is the order getCodes returns; the map is only
	 * written in the static block, and getEllipse hands out the same instances every time.
	 */
	private static Map<String,Ellipse> ellipseMap = new LinkedHashMap<>();

	static {
		//添加全部椭球参数
		ellipseMap.put("WGS84",new Ellipse("WGS84","WGS 1984",6378137.000,	298.25722356300));

		// XiAn80 and Beijing54 share their numbers with the IUGG 75 and Krassovsky entries further
		// down but are separate objects under separate keys.
		ellipseMap.put("XiAn80",new Ellipse("XiAn80","IAG 78",6378140.000,298.25700000000));

		ellipseMap.put("Beijing54",new Ellipse("Beijing54","Krassovsky 1940",6378245.000,298.30000000000));

		// CGCS2000 and WGS84 share the 6378137 m axis and differ only in the inverse flattening,
		// 298.257222101 against 298.257223563.
		ellipseMap.put("CGCS2000",new Ellipse("CGCS2000","CGCS2000",6378137.000,298.25722210100));

		ellipseMap.put("WGS72",new Ellipse("WGS72","WGS 1972",6378135.0000000000,298.26000000000));
		ellipseMap.put("INTERNATIONAL",new Ellipse("INTERNATIONAL","International 1924",6378388.0000000000,297.00000000000));
		ellipseMap.put("GRS80",new Ellipse("GRS80","GRS 1980",6378137.000000000,298.2572221000));

		ellipseMap.put("AIRY 1830",new Ellipse("AIRY 1830","Airy 1830",6377563.396000000,299.32496460000));
		ellipseMap.put("AIRY 1849",new Ellipse("AIRY 1849","Airy 1849",6377340.189000000,299.3249640000));
		ellipseMap.put("AUSTRALIAN NATIONAL",new Ellipse("AUSTRALIAN NATIONAL","Australian National",6378160.000000000,298.25000000000));
		ellipseMap.put("AVERAGE TERRESTRIAL SYSTEM 1977",new Ellipse("AVERAGE TERRESTRIAL SYSTEM 1977","Average Terrestrial System 1977",6378135.000000000,298.25700000000));
		ellipseMap.put("BESSEL 1841",new Ellipse("BESSEL 1841","Bessel 1841",6377397.155000000,299.15281280000));
		ellipseMap.put("BESSEL 1841 NAMIBIA",new Ellipse("BESSEL 1841 NAMIBIA","Bessel 1841 - Namibia",6377483.865000000,299.15281280000));
		ellipseMap.put("BESSEL DHDN",new Ellipse("BESSEL DHDN","Bessel Modified",6377397.155000000,299.15281540000));
		ellipseMap.put("BESSEL MODIFIED",new Ellipse("BESSEL MODIFIED","Bessel Modified",6377492.018000000,299.15281280000));
		ellipseMap.put("BESSEL NGO",new Ellipse("BESSEL NGO","Bessel - NGO 1948",6377492.018000000,299.15281000000));
		ellipseMap.put("BESSEL RT90",new Ellipse("BESSEL RT90","Bessel - RT90",6377397.154000000,299.15281290000));
		ellipseMap.put("CLARKE 1858",new Ellipse("CLARKE 1858","Clarke 1858",6378294.000000000,294.30000000000));
		ellipseMap.put("CLARKE 1858 (AUSLIG)",new Ellipse("CLARKE 1858 (AUSLIG)","Clarke 1858 (AUSLIG)",6378293.645000000,294.26000000000));
		ellipseMap.put("CLARKE 1858-1",new Ellipse("CLARKE 1858-1","Clarke 1858 - 1",6378293.639000000,294.26068000000));
		ellipseMap.put("CLARKE 1866",new Ellipse("CLARKE 1866","Clarke 1866",6378206.400000000,294.97869820000));
		ellipseMap.put("CLARKE 1866 MICHIGAN",new Ellipse("CLARKE 1866 MICHIGAN","Clarke 1866 for Michigan",6378450.047000000,294.97869720000));
		ellipseMap.put("CLARKE 1880",new Ellipse("CLARKE 1880","Clarke 1880",6378249.136000000,293.46500000000));
		ellipseMap.put("CLARKE 1880 ARC50",new Ellipse("CLARKE 1880 ARC50","Clarke 1880 for Arc 1950",6378249.145000000,293.46630760000));
		ellipseMap.put("CLARKE 1880 BENOIT",new Ellipse("CLARKE 1880 BENOIT","Clarke 1880 (Benoit)",6378300.790000000,293.46623000000));
		// The key CLARKE 1880 BENOIT is already present from the previous line, so this put
		// replaces that value with this one while the key keeps its earlier position in the
		// iteration order.
		ellipseMap.put("CLARKE 1880 BENOIT",new Ellipse("CLARKE 1880 BENOIT","Clarke 1880 Benoit",6378300.789000000,293.46631550000));
		ellipseMap.put("CLARKE 1880 IGN",new Ellipse("CLARKE 1880 IGN","Clarke 1880 IGN",6378249.200000000,293.46602130000));
		ellipseMap.put("CLARKE 1880 JAMAICA",new Ellipse("CLARKE 1880 JAMAICA","Clarke 1880 for Jamaica",6378249.136000000,293.46631000000));
		ellipseMap.put("CLARKE 1880 MERCHICH",new Ellipse("CLARKE 1880 MERCHICH","Clarke 1880 for Merchich",6378249.200000000,293.46598000000));
		ellipseMap.put("CLARKE 1880 PALESTINE",new Ellipse("CLARKE 1880 PALESTINE","Clarke 1880 for Palestine",6378300.790000000,293.46623000000));
		ellipseMap.put("CLARKE 1880 RGS",new Ellipse("CLARKE 1880 RGS","Clarke 1880 RGS",6378249.145000000,293.46500000000));
		ellipseMap.put("CLARKE 1880 SGA 1922",new Ellipse("CLARKE 1880 SGA 1922","Clarke 1880 (SGA 1922)",6378249.200000000,293.46598000000));
		ellipseMap.put("EVEREST 1830",new Ellipse("EVEREST 1830","Everest - 1830 (1937 Adjustment)",6377276.345000000,300.80170000000));
		ellipseMap.put("EVEREST 1948",new Ellipse("EVEREST 1948","Everest - 1948",6377304.063000000,300.80170000000));
		ellipseMap.put("EVEREST 1956",new Ellipse("EVEREST 1956","Everest - 1956",6377301.243000000,300.80170000000));
		ellipseMap.put("EVEREST 1967",new Ellipse("EVEREST 1967","Everest - 1967",6377298.556000000,300.80170000000));
		ellipseMap.put("EVEREST 1969",new Ellipse("EVEREST 1969","Everest - 1969",6377295.664000000,300.80170000000));
		ellipseMap.put("EVEREST BRUNEI",new Ellipse("EVEREST BRUNEI","Everest - Brun",6377298.556000000,300.80170000000));
		ellipseMap.put("EVEREST PAKISTAN",new Ellipse("EVEREST PAKISTAN","Everest -Pakistan",6377309.613000000,300.80170000000));
		ellipseMap.put("EVEREST TIMBALAI",new Ellipse("EVEREST TIMBALAI","Everest - Timb",6377298.561000000,300.80170000000));
		ellipseMap.put("FISCHER 1960",new Ellipse("FISCHER 1960","Fischer 1960",6378166.000000000,298.30000000000));
		ellipseMap.put("FISCHER 1968",new Ellipse("FISCHER 1968","Fischer 1968",6378150.000000000,298.30000000000));
		ellipseMap.put("GEM 10C",new Ellipse("GEM 10C","GEM 10C",6378137.000000000,298.25722000000));
		ellipseMap.put("GRS67",new Ellipse("GRS67","GRS 1967",6378160.000000000,298.24716740000));
		ellipseMap.put("HAYFORD",new Ellipse("HAYFORD","Hayford",6378388.000000000,297.00000000000));
		ellipseMap.put("HELMERT 1906",new Ellipse("HELMERT 1906","Helmert 1906",6378200.000000000,298.30000000000));
		ellipseMap.put("HOUGH",new Ellipse("HOUGH","Hough",6378270.000000000,297.00000000000));
		ellipseMap.put("IAG 75",new Ellipse("IAG 75","IAG 75",6378140.000000000,298.25722200000));
		ellipseMap.put("INDONESIAN 1974",new Ellipse("INDONESIAN 1974","Indonesian 1974",6378160.000000000,298.24700000000));
		ellipseMap.put("IUGG 67",new Ellipse("IUGG 67","I.U.G.G. 67",6378160.000000000,298.25000000000));
		ellipseMap.put("IUGG 75",new Ellipse("IUGG 75","I.U.G.G. 75",6378140.000000000,298.25700000000));
		ellipseMap.put("KAULA",new Ellipse("KAULA","KAULA",6378165.000000000,292.30000000000));
		ellipseMap.put("Krassovsky",new Ellipse("Krassovsky","Krassovsky 1940",6378245.000000000,298.30000000000));
		ellipseMap.put("MERIT 83",new Ellipse("MERIT 83","MERIT 83",6378137.000000000,298.25700000000));
		ellipseMap.put("MOD FISCHER 1966",new Ellipse("MOD FISCHER 1966","Modified Fischer 1966",6378155.000000000,298.30000000000));
		ellipseMap.put("MODIFIED AIRY",new Ellipse("MODIFIED AIRY","Modified Airy",6377340.189000000,299.32496460000));
		// Lookup uses the map key, which matches this entry's ellissoide. Callers must pass
		// the code exactly as getCodes returns it.
		ellipseMap.put("NEW INTERNATIONAL 1967",new Ellipse("NEW INTERNATIONAL 1967","New International 1967",6378157.500000000,298.25000000000));
		ellipseMap.put("NWL 10D",new Ellipse("NWL 10D","NWL 10D",6378135.000000000,298.26000000000));
		ellipseMap.put("NWL 9D",new Ellipse("NWL 9D","NWL 9D",6378145.000000000,298.25000000000));
		ellipseMap.put("OSU86F",new Ellipse("OSU86F","OSU86F",6378136.200000000,298.25722000000));
		ellipseMap.put("OSU91A",new Ellipse("OSU91A","OSU91A",6378136.300000000,298.25722000000));
		ellipseMap.put("PLESSIS 1817",new Ellipse("PLESSIS 1817","Plessis 1817",6376523.000000000,308.64000000000));
		ellipseMap.put("SGS85",new Ellipse("SGS85","SGS 85",6378136.000000000,298.58396880000));
		ellipseMap.put("SOUTH AMERICAN 1969",new Ellipse("SOUTH AMERICAN 1969","South American 1969",6378160.000000000,298.25000000000));
		ellipseMap.put("SOUTHEAST ASIA",new Ellipse("SOUTHEAST ASIA","Southeast Asia",6378155.000000000,298.30000020000));
		// The sphere stores 0 as its inverse flattening, the only entry that does so; code that
		// divides by getOblateness gets infinity for this entry rather than a flattening of 0.
		ellipseMap.put("SPHERE",new Ellipse("SPHERE","Sphere",6371000.0000000000,0.00000000000));
		ellipseMap.put("STRUVE 1860",new Ellipse("STRUVE 1860","Struve 1860",6378298.300000000,294.73000000000));
		ellipseMap.put("WALBECK",new Ellipse("WALBECK","Walbeck",6376896.000000000,302.78000000000));
		ellipseMap.put("WAR OFFICE",new Ellipse("WAR OFFICE","War Office",6378300.583000000,296.00000000000));
		ellipseMap.put("WGS60",new Ellipse("WGS60","WGS 1960",6378165.000000000,298.30000000000));
		ellipseMap.put("WGS66",new Ellipse("WGS66","WGS 1966",6378145.000000000,298.25000000000));
	}

	/**
	 *  长半轴.
	 */
	private double majorRadius;
	/**
	 *  扁率的倒数.
	 */
	private double oblateness;

	/**
	 * dffinizione is a readable label, ellissoide the code that matches the table key; several
	 * codes share a label, such as Bessel Modified for BESSEL DHDN and BESSEL MODIFIED.
	 */
	private String dffinizione;
	private String ellissoide;

	/**
	 * Leaves both numbers at 0 and both strings null; with no setters, such an instance keeps
	 * those values.
	 */
	public Ellipse(){

	}
	/**
	 * Stores the values as given with no checks, so zero, negative or null arguments are kept as
	 * they are.
	 */
	public Ellipse(String ellissoide,String dffinizione,double majorRadius,double oblateness) {
		this.ellissoide = ellissoide;
		this.dffinizione = dffinizione;
		this.majorRadius = majorRadius;
		this.oblateness = oblateness;
	}

	public String getEllissoide() {
		return ellissoide;
	}

	public String getDffinizione() {
		return dffinizione;
	}

	public double getMajorRadius() {
		return majorRadius;
	}

	/**
	 * Flattening is 1 divided by this value, for example 1/298.3, about 0.0033523, for Krassovsky.
	 */
	public double getOblateness() {
		return oblateness;
	}

	/**
	 * Returns a new list on each call, so callers may change it without altering the table; WGS84
	 * is the first code, followed by the others in the order they were put.
	 */
	public static List<String> getCodes(){
		List<String> codes = new ArrayList<>();
		for(Iterator<String> ite = ellipseMap.keySet().iterator();ite.hasNext();){
			codes.add(ite.next());
		}
		return codes;
	}

	/**
	 * Exact, case-sensitive lookup: "wgs84" or a null code gives null, as does any code not in the
	 * table.
	 */
	public static Ellipse getEllipse(String eCode){
		if(ellipseMap.containsKey(eCode)){
			return ellipseMap.get(eCode);
		}
		return null;
	}

	/**
	 * Reads the ellissoide, majorRadius and oblateness members and uses the first as both code and
	 * definition; a missing member makes get return null so the getAs call throws. The result is a
	 * fresh object, not the table entry with that code, and it is not added to the table.
	 */
	public static Ellipse fromJSON(JsonObject obj){
		String ellipseName = obj.get("ellissoide").getAsString();
		double majorRadius = obj.get("majorRadius").getAsDouble();
		double oblateness = obj.get("oblateness").getAsDouble();
		return new Ellipse(ellipseName,ellipseName,majorRadius,oblateness);
	}
}
