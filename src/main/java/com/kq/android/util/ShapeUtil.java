/*
 * Builds a JSON request listing the target shape file first, then each input file that exists, and
 * hands it to the native layer, which does the merge.
 */
package com.kq.android.util;

import com.kq.android.map.NativeLayer;

import java.io.File;
import java.util.List;

public class ShapeUtil {
	/**
	 * 拼接shape文件
	 * 目标文件在前,其后为存在的待合并文件
	 * @param shapeList 待合并的shape文件
	 * @param shapeFile 合并后的shape文件
	 */
	public static void mergeShape(List<File> shapeList, File shapeFile) {
		if (!shapeFile.getParentFile().exists()) {
			shapeFile.getParentFile().mkdir();
		}
		// Paths go in unescaped, e.g. {"shapes":["out.shp","a.shp"]}.
		String format = "{\"shapes\":[" + "\"" + shapeFile.toString() + "\"";
		for (int index = 0;index<shapeList.size();) {
			File shape = shapeList.get(index);
			if (shape.exists()) {
				format += ",\"" + shape + "\"";
			} 
			index++;
		}
		format += "]}";
		NativeLayer.nativeMergeShape(format);
	}

}
