/*
 * Converts lengths between kilometres, metres, centimetres, miles, nautical miles, yards, feet and
 * inches with static methods that share no state. Many conversions are built by chaining two
 * others, for example going through metres or yards, so a change to one base method also changes
 * every method that calls it. Inputs of any sign pass straight through the arithmetic, so negative
 * lengths give negative results and zero gives zero.
 */
package com.kq.fieldbean.conversionutils;

/**
 * 
 * <p>
 * 标题：距离单位换算类，主要对常用距离单位进行互相转换
 * </p>
 */
public class DistanceConversion {

	/**
	 * The int argument is not read; no method here needs an instance, since all are static.
	 */
	public DistanceConversion(int i) {

	}

	// 千米转换为厘米
	public static double kmToCm(double km) {
		// Goes through metres, so 1.5 km becomes 1500 m and then 150000 cm.
		return kmToM(km) * 100;
	}

	// 千米转换为英尺
	public static double kmToFeet(double km) {
		// Multiplies the km-to-yard figure by 3 feet per yard, so 1 km gives 1093.6132983 yd,
		// which is about 3280.84 ft.
		return kmToYard(km) * 3;
	}

	// 千米转换为英寸
	public static double kmToInch(double km) {
		// Uses 36 inches per yard on top of kmToYard.
		return kmToYard(km) * 36;
	}

	// 米转换为英尺
	public static double mToFeet(double m) {
		return mToYard(m) * 3;
	}

	// 米转换为英寸
	public static double mToInch(double m) {
		return mToYard(m) * 36;
	}

	// 厘米转换为英尺
	public static double cmToFeet(double cm) {
		return cmToYard(cm) * 3;
	}

	// 厘米转换为英寸
	public static double cmToInch(double cm) {
		return cmToYard(cm) * 36;
	}

	// 英里转换为米
	public static double mileToM(double mile) {
		// 1 mile becomes 1.609344 km through mileToKm, then 1609.344 m.
		return mileToKm(mile) * 1000;
	}

	// 英里转换为厘米
	public static double mileToCm(double mile) {
		return mileToM(mile) * 100;
	}

	// 海里转换为米
	public static double seaMileToM(double seaMile) {
		return seaMileToKm(seaMile) * 1000;
	}

	// 海里转换为厘米
	public static double seaMileToCm(double seaMile) {
		// Chains seaMileToM and seaMileToKm, so 1 nautical mile gives 1.852 km, then 1852 m, then
		// 185200 cm.
		return seaMileToM(seaMile) * 100;
	}

	// 海里转换为英尺
	public static double seaMileToFeet(double seaMile) {
		return seaMileToYard(seaMile) * 3;
	}

	// 海里转换为英寸
	public static double seaMileToInch(double seaMile) {
		return seaMileToYard(seaMile) * 36;
	}

	// 码转换为米
	public static double yardToM(double yard) {
		// Divides by yards per km and then scales back up, so 1 yd comes out at about 0.9144 m.
		return yardToKm(yard) * 1000;
	}

	// 码转换为厘米
	public static double yardToCm(double yard) {
		return yardToM(yard) * 100;
	}

	// 英尺转换为米
	public static double feetToM(double feet) {
		return feetToKm(feet) * 1000;
	}

	// 英尺转换为厘米
	public static double feetToCm(double feet) {
		return feetToM(feet) * 100;
	}

	// 英寸转换为千米
	public static double inchToKm(double inch) {
		// Uses 2.54 cm per inch and 100000 cm per km, so 100000 in gives 2.54 km.
		return inchToCm(inch) / 100000;
	}

	// 英寸转化为米
	public static double inchToM(double inch) {
		return inchToCm(inch) / 100;
	}

	// 厘米转换为千米
	public static double cmToKm(double cm) {
		return cm / 100000;
	}

	// 厘米转化为米
	public static double cmToM(double cm) {
		return cm / 100;
	}

	// 厘米转换为英里
	public static double cmToMile(double cm) {
		// A fixed miles-per-centimetre factor, so 100000 cm (1 km) gives 0.62137 miles.
		return cm * 6.2137E-6;
	}

	// 厘米转换为海里
	public static double cmToSeaMile(double cm) {
		return cm * 5.3996E-6;
	}

	// 厘米转换为码
	public static double cmToYard(double cm) {
		// Uses 91.44 cm per yard, so 182.88 cm gives 2 yd.
		return cm / 91.44;
	}

	// 英尺转化为英寸
	public static double feetToInch(double feet) {
		return feet * 12;
	}

	// 英尺转化为千米
	public static double feetToKm(double feet) {
		// Converts feet to yards, then divides by the same yards-per-km constant that kmToYard
		// multiplies by.
		return (feet / 3) / 1093.6132983;
	}

	// 英尺转化为英里
	public static double feetToMile(double feet) {
		return feet / 5280;
	}

	// 英尺转化为海里
	public static double feetToSeaMile(double feet) {
		return (feet / 3) / 2025.3718285;
	}

	// 英尺转化为码
	public static double feetToYard(double feet) {
		return feet / 3;
	}

	// 英寸转化为厘米
	public static double inchToCm(double inch) {
		return inch * 2.54;
	}

	// 英寸转化为英尺
	public static double inchToFeet(double inch) {
		return inch / 12;
	}

	// 英寸转化为英里
	public static double inchToMile(double inch) {
		return inch / 63360;
	}

	// 英寸转化为海里
	public static double inchToSeaMile(double inch) {
		// Converts inches to yards, then divides by 2025.3718285 yards per nautical mile.
		return (inch / 36) / 2025.3718285;
	}

	// 英寸转化为码
	public static double inchToYard(double inch) {
		return inch / 36;
	}

	// 千米转化为米
	public static double kmToM(double km) {
		return km * 1000;
	}

	// 千米转换为英里
	public static double kmToMile(double km) {
		return km / 1.609344;
	}

	// 千米转换为海里
	public static double kmToSeaMile(double km) {
		return km / 1.852;
	}

	// 千米转换为码
	public static double kmToYard(double km) {
		return km * 1093.6132983;
	}

	// 米转化为厘米
	public static double mToCm(double m) {
		return m * 100;
	}

	// 米转换为英里
	public static double mToMile(double m) {
		return m / 1609.344;
	}

	// 米转换为海里
	public static double mToSeaMile(double m) {
		return m / 1852;
	}

	// 米转化为码
	public static double mToYard(double m) {
		// This factor is shorter than kmToYard's constant divided by 1000, so metre-based and
		// kilometre-based paths can differ in the trailing digits.
		return m * 1.0936133;
	}

	// 米转化为千米
	public static double mTokm(double m) {
		return m / 1000;
	}

	// 英里转换为英尺
	public static double mileToFeet(double mile) {
		return mile * 5280;
	}

	// 英里转化为英寸
	public static double mileToInch(double mile) {
		return mile * 63360;
	}

	// 英里转化为千米
	public static double mileToKm(double mile) {
		return mile * 1.609344;
	}

	// 英里转化为海里
	public static double mileToSeaMile(double mile) {
		// Divides by miles per nautical mile, so 1.1507794 miles gives 1 nautical mile.
		return mile / 1.1507794;
	}

	// 英里转换为码
	public static double mileToYard(double mile) {
		return mile * 1760;
	}

	// 海里转换为千米
	public static double seaMileToKm(double seaMile) {
		return seaMile * 1.852;
	}

	// 海里转换为英里
	public static double seaMileToMile(double seaMile) {
		return seaMile * 1.1507794;
	}

	// 海里转化为码
	public static double seaMileToYard(double seaMile) {
		return seaMile * 2025.3718285;
	}

	// 码转换为英尺
	public static double yardToFeet(double yard) {
		return yard * 3;
	}

	// 码转换为英寸
	public static double yardToInch(double yard) {
		return yard * 36;
	}

	// 码转换为千米
	public static double yardToKm(double yard) {
		return yard / 1093.6132983;
	}

	// 码转换为英里
	public static double yardToMile(double yard) {
		return yard / 1760;
	}

	// 码转换为海里
	public static double yardToSeaMile(double yard) {
		return yard / 2025.3718285;
	}

}
