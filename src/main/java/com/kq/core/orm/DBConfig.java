package com.kq.core.orm;

import android.os.Environment;

import java.io.File;

/**
 * 数据库基本信息类
 * @deprecated
 */
@Deprecated
public final class DBConfig {
	/** 数据库路径 */
	private static String DB_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "db";
	/** 数据库名称 */
	private static String DB_NAME = "data.db";

	/** 是否为调试模式 */
	private static boolean IS_DEBUG = false;

	/** 数据库版本 */
	private static int DB_VERSION = 1;

}
