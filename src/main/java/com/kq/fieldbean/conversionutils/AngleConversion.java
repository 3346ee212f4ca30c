package com.kq.fieldbean.conversionutils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * 
 * <p>
 * 标题：角度处理类，包括角度单位的相互转化计算、从坡度计算坡角等等
 * </p>
 */
public class AngleConversion {


	/* ------------------- 角度单位换算 ----------------- */

	/**
	 * <p>
	 * 函数说明：度 转换为 度分秒
	 * </p>
	 * 
	 * @param degree
	 *            度
	 * @param separator
	 *            度分秒分隔符（未使用）
	 * @param digits
	 *            小数点后面保留位数
	 * @return 返回 度分秒表示的字符串
	 */
	public static String degreeToDMS(double degree, String separator, int digits) {
		String revalue = "";
		// The sign is taken from degree, not du, so -0.5 still gives "-0°30′0″".
		int du = (int) Math.floor(Math.abs(degree));
		double depoint = getdPoint(Math.abs(degree)) * 60;
		int fen = (int) Math.floor(depoint);
		double miao = getdPoint(depoint) * 60;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(digits);
		if (new BigDecimal(miao).setScale(Math.max(digits, 0), RoundingMode.HALF_EVEN)
				.compareTo(BigDecimal.valueOf(60)) >= 0) {
			miao = 0;
			fen++;
			if (fen >= 60) {
				fen = 0;
				du++;
			}
		}
		String strmiao = nf.format(miao);
		if (degree < 0) {
			revalue = "-" + du + "°" + fen + "′" + strmiao + "″";

		} else {
			revalue = du + "°" + fen + "′" + strmiao + "″";
		}

		return revalue;
	}

	/**
	 * <p>
	 * 函数说明：辅助函数，主要获取参数的小数部分 使用BigDecimal修正精度丢失
	 * </p>
	 * 
	 * @return 返回double类型的小数部分
	 */
	private static double getdPoint(double num) {
		// Double.toString gives the shortest decimal form, so 30.1 yields exactly 0.1 instead of
		// the binary residue 0.10000000000000142. The (int) cast truncates toward zero, and
		// callers pass only non-negative values.
		String s = Double.toString(num);
		BigDecimal b1 = new BigDecimal(s);
		String i = Integer.toString((int) num);
		BigDecimal b2 = new BigDecimal(i);
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * <p>
	 * 函数说明：度分秒 转换为 度（十进制）
	 * 
	 * @param dms
	 *            度分秒表示的字符串
	 * @return 度（十进制）
	 */
	public static double DMSToDegree(String dms) {
		// Expects "°", "′" and one trailing mark, and drops the last character whatever it is. A
		// missing mark makes substring throw, and an empty part makes parseDouble throw.
		String du = dms.substring(0, dms.indexOf("°"));
		String fen = dms.substring(dms.indexOf("°") + 1, dms.indexOf("′"));
		String miao = dms.substring(dms.indexOf("′") + 1, dms.length() - 1);
		double ddu = Double.parseDouble(du);
		double dfen = Double.parseDouble(fen);
		double dmiao = Double.parseDouble(miao);
		// 度为 "-0" 时也按负角处理
		if (ddu < 0 || du.trim().startsWith("-")) {
			return -(Math.abs(ddu) + (Math.abs(dfen) / 60 + Math.abs(dmiao) / 3600));
		} else {
			return Math.abs(ddu) + (Math.abs(dfen) / 60 + Math.abs(dmiao) / 3600);
		}
	}

	/* ------------------ 坡角计算--------------------------- */

	/**
	 * <p>
	 * 函数说明：坡角计算
	 * 
	 * @param degree
	 *            平曲线切线角
	 * @param lonitude
	 *            纵坡角（单位：度）
	 * @return 坡角角度（单位：度）
	 */
	public static double inclineAngle(double degree, double lonitude) {
		// Uses cos(result) = cos(degree)·cos(lonitude). Since acos returns 0..180, degree 0 gives
		// |lonitude|.
		return radianToDegree(Math.acos(Math.cos(degreeToRadian(degree)) * Math.cos(degreeToRadian(lonitude))));

	}

	/**
	 * <p>
	 * 函数说明：度转弧度
	 * 
	 * @param degree
	 *            度
	 * @return 弧度
	 */
	public static double degreeToRadian(double degree) {
		return (degree * Math.PI) / 180;
	}

	/**
	 * <p>
	 * 函数说明：弧度转度
	 * 
	 * @param degree
	 *            弧度
	 * @return 度
	 */
	public static double radianToDegree(double degree) {
		return (degree * 180) / Math.PI;
	}

}
