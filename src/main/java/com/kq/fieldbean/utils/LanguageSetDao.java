/*
 * Applies the app's display language from a saved choice. changeLanguageType only stores the
 * choice under the "language" key. changeAppLanguage reads it back, sets the resource
 * configuration's locale and caches the choice in languageType, which IsChinese then reads.
 * IsChinese needs changeAppLanguage to have run first, since an empty languageType returns false.
 */
package com.kq.fieldbean.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageSetDao
{
	public static final String NODE_LANGUAGE = "language";
	public static String languageType = "";	//0为跟随系统语言;1为中文;2为英文
	
	public static void changeAppLanguage( Context context ){
		// A missing key yields "-1", meaning no choice has been saved yet.
		languageType = SharePreferencesDao.getValue(context, null, NODE_LANGUAGE, "-1" ); 
		
		if( languageType.equals("-1") ){
			String locale = Locale.getDefault().toString();
			// With nothing saved, a system locale such as "fr_FR" becomes English ("2"), while
			// "zh_CN" or "en_US" keep "-1" and fall to the system locale below.
			if( !locale.contains("zh_") && !locale.contains("en_") )
				languageType = "2";
		}
		
		Resources resources = context.getResources();  
		Configuration configuration = resources.getConfiguration();  
		DisplayMetrics dm = resources.getDisplayMetrics();  
		if( languageType.equals("0") ){		//0为跟随系统语言;1为中文;2为英文
			configuration.locale = Locale.getDefault();
		}
		else if( languageType.equals("1") ){		
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		}
		else if( languageType.equals("2") ){		
			configuration.locale = Locale.ENGLISH;
		}
		else{
			configuration.locale = Locale.getDefault();
		}
		resources.updateConfiguration(configuration, dm); 
		return;
	}

	//0为跟随系统语言;1为中文;2为英文
	public static void changeLanguageType( Context context, int languageTypeSel )
	{
		SharePreferencesDao.setValue( context , null , NODE_LANGUAGE , String.valueOf(languageTypeSel) );
		return;
	}
	
	public static boolean IsChinese( Context context )
	{
		if( languageType.equals("1") )
			return true;
		else if( languageType.equals("0") || languageType.equals("-1") )
		{
			String lang = context.getResources().getConfiguration().locale.getLanguage();
			if( lang.compareToIgnoreCase("zh")==0 || lang.compareToIgnoreCase("zh_CN")==0 ||
				lang.compareToIgnoreCase("zh_TW")==0
			)
				return true;
			else
				return false;
		}
		else
			return false;		
	}
}
