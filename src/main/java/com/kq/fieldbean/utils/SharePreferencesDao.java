/*
 * Reads and writes string settings, by default in the private "configSet" preferences file, which
 * LanguageSetDao uses to keep the language choice.
 */
package com.kq.fieldbean.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesDao 
{
	/**
	 * Null settings means the private "configSet" file. A missing key returns defaultValue.
	 */
	public static String getValue(Context context, SharedPreferences settings, String key, String defaultValue)
	{
		// 打开文件
		if (settings == null)
			settings = context.getSharedPreferences("configSet", Context.MODE_PRIVATE);

		if (settings == null)
			return "";
		return settings.getString(key, defaultValue);
	}

	public static void setValue(Context context, SharedPreferences settings, String key, String value)
	{
		SharedPreferences.Editor editor = null;
		// Null settings selects the same "configSet" file that getValue reads.
		if (settings == null)
			settings = context.getSharedPreferences("configSet", Context.MODE_PRIVATE);

		editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, and its success flag is ignored.
		editor.commit();
		return;
	}
	
}
