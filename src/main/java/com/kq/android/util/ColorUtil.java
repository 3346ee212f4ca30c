package com.kq.android.util;

import android.graphics.Color;

/**
 * 提供颜色转换功能
 * 
 */
public final class ColorUtil {
	/**
	 * color 转成 abgr
	 * 
	 * @param color
	 *            颜色
	 * @return 转换之后abgr 值
	 */
	public static final int colorToAbgr(int color) {
		// Swaps the red and blue bytes and keeps alpha, so 0x80112233 becomes 0x80332211.
		return ((Color.alpha(color) << 24) | (Color.blue(color) << 16)
				| (Color.green(color) << 8) | (Color.red(color)));
	}

	/**
	 * abgr 转换成 color
	 * 
	 * @param abgr
	 *            颜色
	 * @return 转换之后 color 值
	 */
	public static final int abgrToColor(int abgr) {
		int alpha = (abgr >> 24) & 0xFF;
		int red = abgr & 0xFF;
		int green = (abgr >> 8) & 0xFF;
		int blue = (abgr >> 16) & 0xFF;
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * 删除透明度后 abgr 转换成 rgb 值
	 * 
	 * @param abgr
	 *            颜色
	 * @return 转换之后 rgb 值
	 */
	public static final int ABGRToRGB(int abgr) {
		// Color.blue reads the lowest byte, which holds red in ABGR. The result is the same byte
		// swap with alpha forced to 0xFF.
		int alpha = 255;
		int blue = Color.blue(abgr);
		int green = Color.green(abgr);
		int red = Color.red(abgr);

		int rgb = ((alpha << 24) | (blue << 16)) | (green << 8) | (red);
		return rgb;
	}
}
