package com.kq.fieldbean.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesDao 
{
	/**
	 * Null settings means the private "configSet" file. A missing key returns vdV.
	 */
	public static String getValue(Context context, SharedPreferences settings, String dN, String vdV)
	{
		// 打开文件
		if (settings == null)
			settings = context.getSharedPreferences("configSet", Context.MODE_PRIVATE);

		if (settings == null)
			return "";
		String gName = settings.getString(dN, vdV);

		return gName;
	}

	public static void setValue(Context context, SharedPreferences settings, String dN, String dV)
	{
		SharedPreferences.Editor editor = null;
		if (settings == null)
			settings = context.getSharedPreferences("configSet", Context.MODE_PRIVATE);

		editor = settings.edit();
		editor.putString(dN, dV);
		// commit writes synchronously, so the value is stored before this returns.
		editor.commit();
		return;
	}
	
}
