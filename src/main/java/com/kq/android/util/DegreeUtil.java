/*
 * Converts between decimal-degree strings and D:M:S text. degreeToDMS splits the absolute value
 * into whole degrees, whole minutes and seconds rounded to five places, and carries a rounded 60
 * into the next unit up. It then pads each field for the chosen type and marks the sign with a
 * leading '-' or a hemisphere letter. DMStoDegree removes a trailing hemisphere letter, splits the
 * text on ':', adds the parts together and rounds the result to nine places. Both methods return
 * an empty string for empty or unparseable input.
 */
package com.kq.android.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 用于Degree和DMS之间的单位转换
 * 
 * 
 */
public final class DegreeUtil {
	private static String N = "N";
	private static String S = "S";
	private static String E = "E";
	private static String W = "W";

	/**
	 * 把Degree转换为DMS
	 * 
	 * @param d
	 *            度数字符串
	 * @param type
	 *            0表示两位度数带负号，1表示三位度数带负号，2表示N和S结尾，3表示E和W结尾
	 * @return DMS字符串，无法解析时返回空字符串
	 */
	public static String degreeToDMS(String d, int type) {
		String dms = "";
		if (TextUtils.isEmpty(d)) {
			return "";
		}
		double degree = 0;
		try {
			degree = Double.valueOf(d);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// 负号
		boolean minus = false;
		// 经过转换的角度
		double absDegree = degree;
		if (absDegree < 0) {
			minus = true;
			absDegree = 0 - absDegree;
		}
		// For example, 30.5125 gives 30 degrees; 0.5125*60 = 30.75 gives 30 minutes, and 0.75*60
		// gives 45 seconds before rounding.
		int degress = (int) absDegree;
		double place1 = absDegree - degress;
		double min1 = place1 * 60;
		int min = (int) min1;
		double place2 = min1 - min;
		double sec = place2 * 60;
		// Rounding to five places can produce 60, for example from a remainder of 59.999996
		// seconds. The next steps carry it into the minutes and, if the minutes then reach 60,
		// into the degrees.
		String secStr = new BigDecimal(sec).setScale(5, BigDecimal.ROUND_HALF_UP).toPlainString();
		sec = Double.valueOf(secStr);
		// 当sec=60时 将秒设置为0
		if (secStr.equals("60.00000")) {
			secStr = "00.00000";
			min = min + 1;
		}
		// 当min=60时 将分设置为0
		if (min == 60) {
			min = 0;
			degress = degress + 1;
		}
		// Types 0 and 2 pad degrees to two digits, and types 1 and 3 pad them to three, so 5
		// becomes 005. Any type outside 0..3 leaves dms empty. The seconds get a leading zero
		// below 10, since secStr has none; after a carry sec is still 60, so "00.00000" is used as
		// it is.
		if (type == 0) {
			// y轴
			if (degress < 10)
				dms = dms + "0" + degress + ":";
			else
				dms = dms + degress + ":";
			if (min < 10)
				dms = dms + "0" + min + ":";
			else
				dms = dms + min + ":";
			if (sec < 10)
				dms = dms + "0" + secStr;
			else
				dms = dms + secStr;

			// 添加负号
			if (minus) {
				dms = "-" + dms;
			}
		} else if (type == 1) {
			// x轴
			if (degress < 10)
				dms = dms + "00" + degress + ":";
			else if (degress >= 10 && degress < 100)
				dms = dms + "0" + degress + ":";
			else
				dms = dms + degress + ":";
			if (min < 10)
				dms = dms + "0" + min + ":";
			else
				dms = dms + min + ":";
			if (sec < 10)
				dms = dms + "0" + secStr;
			else
				dms = dms + secStr;
			// 添加负号
			if (minus) {
				dms = "-" + dms;
			}
		} else if (type == 2) {
			// y轴
			if (degress < 10)
				dms = dms + "0" + degress + ":";
			else
				dms = dms + degress + ":";
			if (min < 10)
				dms = dms + "0" + min + ":";
			else
				dms = dms + min + ":";
			if (sec < 10)
				dms = dms + "0" + secStr;
			else
				dms = dms + secStr;

			// 负数添加S，否则添加N
			if (minus) {
				dms = dms + S;
			} else {
				dms = dms + N;
			}
		} else if (type == 3) {
			// x轴
			if (degress < 10)
				dms = dms + "00" + degress + ":";
			else if (degress >= 10 && degress < 100)
				dms = dms + "0" + degress + ":";
			else
				dms = dms + degress + ":";
			if (min < 10)
				dms = dms + "0" + min + ":";
			else
				dms = dms + min + ":";
			if (sec < 10)
				dms = dms + "0" + secStr;
			else
				dms = dms + secStr;
			// Type 3 marks negative values with W and all others, zero included, with E; type 2
			// does the same with S and N.
			if (minus) {
				// 有负号添加W(西经度)
				dms = dms + W;
			} else {
				// 无负号添加E
				dms = dms + E;
			}
		}

		return dms;
	}

	/**
	 * 把DMS转换为Degree
	 * 
	 * @param dms
	 *            DMS字符串，可带N、S、E、W结尾
	 * @return 度数字符串，无法解析时返回空字符串
	 */
	public static String DMStoDegree(String dms) {
		String degree = "";
		String type = "";
		if (TextUtils.isEmpty(dms)) {
			return "";
		}
		// If any of W, E, N or S appears, the last character is taken as the hemisphere and
		// removed. For example, 30:15:00.00000S gives the type S and the text 30:15:00.00000.
		if (dms.contains(W) || dms.contains(E) || dms.contains(N) || dms.contains(S)) {
			type = dms.substring(dms.length() - 1, dms.length());
			dms = dms.substring(0, dms.length() - 1);
		}
		if (!dms.contains(":")) {
			return "";
		}
		String[] sp = dms.split(":");
		// Only text with exactly three fields is converted; any other count leaves degree empty.
		if (sp.length == 3) {
			// Non-numeric fields make the text unparseable, so an empty string is returned.
			double d, m, s;
			try {
				d = Double.valueOf(sp[0]);
				m = Double.valueOf(sp[1]) / 60.0;
				s = Double.valueOf(sp[2]) / 3600.0;
			} catch (NumberFormatException e) {
				return "";
			}
			double degree1 = 0;
			double dd = m + s;
			// Minutes and seconds always add to the magnitude, so a leading '-' on the degrees
			// makes the code subtract them: -30:30:00 gives -30 - 0.5 = -30.5.
			if (sp[0].trim().startsWith("-")) {
				degree1 = d - dd;
			} else {
				degree1 = d + dd;
			}
			degree = new BigDecimal(degree1).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString();
		}
		// S or W makes the result negative by adding a leading '-', so 30:15:00.00000S becomes
		// -30.250000000.
		if (!TextUtils.isEmpty(degree) && !TextUtils.isEmpty(type) && (type.equals(S) || type.equals(W))) {
			degree = "-" + degree;
		}

		return degree;
	}
}
