package com.kq.fieldbean.conversionutils;

/**
 * 
 * <p>
 * 标题：距离单位换算类，主要对常用距离单位进行互相转换
 * </p>
 */
public class DistanceConversion {

	/**
	 * The argument is ignored, and every member is static, so an instance holds no state.
	 */
	public DistanceConversion(int i) {

	}

	// 千米转换为厘米
	public static double kmToCm(double km) {
		// No method checks its input: negative values keep their sign and NaN or infinity pass
		// straight through.
		double revalue = 0;
		revalue = kmToM(km) * 100;
		return revalue;
	}

	// 千米转换为英尺
	public static double kmToFeet(double km) {
		double revalue = 0;
		// Compound conversions chain through other methods, so each result carries the rounding of
		// the factor it passes through: kmToFeet(1) = 1093.6132983 × 3 ≈ 3280.84.
		revalue = kmToYard(km) * 3;
		return revalue;
	}

	// 千米转换为英寸
	public static double kmToInch(double km) {
		double revalue = 0;
		revalue = kmToYard(km) * 36;
		return revalue;
	}

	// 米转换为英尺
	public static double mToFeet(double m) {
		double revalue = 0;
		revalue = mToYard(m) * 3;
		return revalue;
	}

	// 米转换为英寸
	public static double mToInch(double m) {
		double revalue = 0;
		revalue = mToYard(m) * 36;
		return revalue;
	}

	// 厘米转换为英尺
	public static double cmToFeet(double cm) {
		double revalue = 0;
		revalue = cmToYard(cm) * 3;
		return revalue;
	}

	// 厘米转换为英寸
	public static double cmToInch(double cm) {
		double revalue = 0;
		revalue = cmToYard(cm) * 36;
		return revalue;
	}

	// 英里转换为米
	public static double mileToM(double mile) {
		double revalue = 0;
		revalue = mileToKm(mile) * 1000;
		return revalue;
	}

	// 英里转换为厘米
	public static double mileToCm(double mile) {
		double revalue = 0;
		revalue = mileToM(mile) * 100;
		return revalue;
	}

	// 海里转换为米
	public static double seaMileToM(double seaMile) {
		double revalue = 0;
		revalue = seaMileToKm(seaMile) * 1000;
		return revalue;
	}

	// 海里转换为厘米
	public static double seaMileToCm(double seaMile) {
		double revalue = 0;
		revalue = seaMileToM(seaMile) * 100;
		return revalue;
	}

	// 海里转换为英尺
	public static double seaMileToFeet(double seaMile) {
		double revalue = 0;
		revalue = seaMileToYard(seaMile) * 3;
		return revalue;
	}

	// 海里转换为英寸
	public static double seaMileToInch(double seaMile) {
		double revalue = 0;
		revalue = seaMileToYard(seaMile) * 36;
		return revalue;
	}

	// 码转换为米
	public static double yardToM(double yard) {
		double revalue = 0;
		revalue = yardToKm(yard) * 1000;
		return revalue;
	}

	// 码转换为厘米
	public static double yardToCm(double yard) {
		double revalue = 0;
		revalue = yardToM(yard) * 100;
		return revalue;
	}

	// 英尺转换为米
	public static double feetToM(double feet) {
		double revalue = 0;
		revalue = feetToKm(feet) * 1000;
		return revalue;
	}

	// 英尺转换为厘米
	public static double feetToCm(double feet) {
		double revalue = 0;
		revalue = feetToM(feet) * 100;
		return revalue;
	}

	// 英寸转换为千米
	public static double inchToKm(double inch) {
		double revalue = 0;
		// 2.54 cm per inch and 100000 cm per km, so 39370.08 in gives about 1 km.
		revalue = inchToCm(inch) / 100000;
		return revalue;
	}

	// 英寸转化为米
	public static double inchToM(double inch) {
		double revalue = 0;
		revalue = inchToCm(inch) / 100;
		return revalue;
	}

	// 厘米转换为千米
	public static double cmToKm(double cm) {
		double revalue = 0;
		revalue = cm / 100000;
		return revalue;
	}

	// 厘米转化为米
	public static double cmToM(double cm) {
		double revalue = 0;
		revalue = cm / 100;
		return revalue;
	}

	// 厘米转换为英里
	public static double cmToMile(double cm) {
		double revalue = 0;
		// 6.2137E-6 is 1 / 160934.4, the centimetres in a mile, rounded to five significant
		// digits.
		revalue = cm * 6.2137E-6;
		return revalue;
	}

	// 厘米转换为海里
	public static double cmToSeaMile(double cm) {
		double revalue = 0;
		// 5.3996E-6 is 1 / 185200, the centimetres in a nautical mile, rounded to five significant
		// digits.
		revalue = cm * 5.3996E-6;
		return revalue;
	}

	// 厘米转换为码
	public static double cmToYard(double cm) {
		double revalue = 0;
		// 91.44 cm is exactly one yard, so an input of 91.44 returns 1.
		revalue = cm / 91.44;
		return revalue;
	}

	// 英尺转化为英寸
	public static double feetToInch(double feet) {
		double revalue = 0;
		revalue = feet * 12;
		return revalue;
	}

	// 英尺转化为千米
	public static double feetToKm(double feet) {
		double revalue = 0;
		// Feet are turned into yards first, then divided by 1093.6132983 yards per kilometre;
		// 3280.84 ft gives about 1 km.
		revalue = (feet / 3) / 1093.6132983;
		return revalue;
	}

	// 英尺转化为英里
	public static double feetToMile(double feet) {
		double revalue = 0;
		revalue = feet / 5280;
		return revalue;
	}

	// 英尺转化为海里
	public static double feetToSeaMile(double feet) {
		double revalue = 0;
		// 2025.3718285 yards per nautical mile is 1852 m / 0.9144 m.
		revalue = (feet / 3) / 2025.3718285;
		return revalue;
	}

	// 英尺转化为码
	public static double feetToYard(double feet) {
		double revalue = 0;
		revalue = feet / 3;
		return revalue;
	}

	// 英寸转化为厘米
	public static double inchToCm(double inch) {
		double revalue = 0;
		revalue = inch * 2.54;
		return revalue;
	}

	// 英寸转化为英尺
	public static double inchToFeet(double inch) {
		double revalue = 0;
		revalue = inch / 12;
		return revalue;
	}

	// 英寸转化为英里
	public static double inchToMile(double inch) {
		double revalue = 0;
		// 63360 inches per mile is 5280 ft × 12 in.
		revalue = inch / 63360;
		return revalue;
	}

	// 英寸转化为海里
	public static double inchToSeaMile(double inch) {
		double revalue = 0;
		revalue = (inch / 36) / 2025.3718285;
		return revalue;
	}

	// 英寸转化为码
	public static double inchToYard(double inch) {
		double revalue = 0;
		revalue = inch / 36;
		return revalue;
	}

	// 千米转化为米
	public static double kmToM(double km) {
		double revalue = 0;
		revalue = km * 1000;
		return revalue;
	}

	// 千米转换为英里
	public static double kmToMile(double km) {
		double revalue = 0;
		revalue = km / 1.609344;
		return revalue;
	}

	// 千米转换为海里
	public static double kmToSeaMile(double km) {
		double revalue = 0;
		revalue = km / 1.852;
		return revalue;
	}

	// 千米转换为码
	public static double kmToYard(double km) {
		double revalue = 0;
		revalue = km * 1093.6132983;
		return revalue;
	}

	// 米转化为厘米
	public static double mToCm(double m) {
		double revalue = 0;
		revalue = m * 100;
		return revalue;
	}

	// 米转换为英里
	public static double mToMile(double m) {
		double revalue = 0;
		revalue = m / 1609.344;
		return revalue;
	}

	// 米转换为海里
	public static double mToSeaMile(double m) {
		double revalue = 0;
		revalue = m / 1852;
		return revalue;
	}

	// 米转化为码
	public static double mToYard(double m) {
		double revalue = 0;
		// 1.0936133 is the per-km factor 1093.6132983 divided by 1000 and rounded to eight
		// significant digits, so mToFeet(1000) and kmToFeet(1) can differ in the last digits.
		revalue = m * 1.0936133;
		return revalue;
	}

	// 米转化为千米
	public static double mTokm(double m) {
		double revalue = 0;
		revalue = m / 1000;
		return revalue;
	}

	// 英里转换为英尺
	public static double mileToFeet(double mile) {
		double revalue = 0;
		revalue = mile * 5280;
		return revalue;
	}

	// 英里转化为英寸
	public static double mileToInch(double mile) {
		double revalue = 0;
		revalue = mile * 63360;
		return revalue;
	}

	// 英里转化为千米
	public static double mileToKm(double mile) {
		double revalue = 0;
		revalue = mile * 1.609344;
		return revalue;
	}

	// 英里转化为海里
	public static double mileToSeaMile(double mile) {
		double revalue = 0;
		// 1.1507794 statute miles per nautical mile is 1.852 / 1.609344.
		revalue = mile / 1.1507794;
		return revalue;
	}

	// 英里转换为码
	public static double mileToYard(double mile) {
		double revalue = 0;
		revalue = mile * 1760;
		return revalue;
	}

	// 海里转换为千米
	public static double seaMileToKm(double seaMile) {
		double revalue = 0;
		revalue = seaMile * 1.852;
		return revalue;
	}

	// 海里转换为英里
	public static double seaMileToMile(double seaMile) {
		double revalue = 0;
		revalue = seaMile * 1.1507794;
		return revalue;
	}

	// 海里转化为码
	public static double seaMileToYard(double seaMile) {
		double revalue = 0;
		revalue = seaMile * 2025.3718285;
		return revalue;
	}

	// 码转换为英尺
	public static double yardToFeet(double yard) {
		double revalue = 0;
		revalue = yard * 3;
		return revalue;
	}

	// 码转换为英寸
	public static double yardToInch(double yard) {
		double revalue = 0;
		revalue = yard * 36;
		return revalue;
	}

	// 码转换为千米
	public static double yardToKm(double yard) {
		double revalue = 0;
		revalue = yard / 1093.6132983;
		return revalue;
	}

	// 码转换为英里
	public static double yardToMile(double yard) {
		double revalue = 0;
		revalue = yard / 1760;
		return revalue;
	}

	// 码转换为海里
	public static double yardToSeaMile(double yard) {
		double revalue = 0;
		revalue = yard / 2025.3718285;
		return revalue;
	}

}
