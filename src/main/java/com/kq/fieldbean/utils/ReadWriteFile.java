/*
 * Small file helpers: read a file as lines, overwrite a file with a string, and copy a bundled
 * asset from the "assittools" asset folder into an "assittools" folder under a given path.
 * copyFile is the streaming step the asset copy uses. Errors are printed or swallowed instead of
 * thrown, except those from copyFile itself.
 */
package com.kq.fieldbean.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadWriteFile
{
	// 读取文件内容
	// * 返回值	文件的各行内容
	public static List<String> readFileData(File logFile)
	{
		// On a missing file or read error the stack trace is printed and the lines read so far are
		// returned, so a missing file gives an empty list.
		List<String> list = new ArrayList<String>();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
			String txt = null;
			while ((txt = reader.readLine()) != null)
				list.add(txt);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}
		return list;
	}
	
	// 将字符串写入文件
	public static void saveToFile( String fileName , String str )
	{
		//创建一个FileWriter对象，参数为String类型的文件名或者File对象
		FileWriter fw = null;
		try
		{
			// FileWriter without append truncates any existing file, and failures are only
			// printed.
			File newFile = new File( fileName );
			//初始化文件
			fw = new FileWriter( newFile );
			//用FileWriter的write（）方法可以向文件输入内容
			fw.write(str);
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( fw != null ){
				try
				{
					fw.flush();
					fw.close();
				}
				catch( IOException e )				{
					e.printStackTrace();
				}
			}
		}
	}

	// Resource中的文件copy到文件
	public static void copyFile( InputStream in, OutputStream out)	throws IOException
	{
		// Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
		// caller owns both.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		return;
	}


	// 从Resource中读取文件复制至固定目录（手机）
	// * 参数	context		对应activity
	// * 参数	sdPara	手机存储路径
	// * 参数	fileName		要复制的文件名
	// * 返回值	true = 成功	复制，false = 失败
	public static boolean CopyApkFile2Project(Context context , String sdPara ,  String fileName)
	{
		File toFile = new File( sdPara + "/"+"assittools" );
		if (!toFile.exists())
			toFile.mkdirs();
		//原版文件基础上替换文件
		toFile = new File( sdPara + "/"+"assittools" + "/" + fileName );
		// The old copy is removed before the asset is looked up, so a name with no matching asset
		// leaves no file and returns false.
		if( toFile.exists() )
			toFile.delete();
		AssetManager am = context.getAssets();
		String[] files = null;
		try {
			files = am.list("assittools");
		} catch (IOException e) {}
		
		for( int ii=0; ii<files.length; ++ii )
		{
			try {
				// Asset names match without regard to case, but the copy is written under the
				// requested fileName.
				if( 0 == files[ii].compareToIgnoreCase(fileName) )
				{
					InputStream is = am.open("assittools" + "/" + files[ii]);
					FileOutputStream fos = null;
					boolean copied = false;
					try {
						fos = new FileOutputStream(sdPara + "/" + "assittools" + "/" + fileName );
						copyFile(is, fos);
						fos.flush();
						fos.close();
						fos = null;
						copied = true;
					} finally {
						if( fos != null )
							try {
								fos.close();
							} catch (IOException e) {}
						// An exception while opening or copying leaves copied false, so the
						// partial file is deleted and the IOException reaches the outer catch,
						// which moves on to the next asset.
						if( !copied )
							toFile.delete();
						try {
							is.close();
						} catch (IOException e) {}
					}
					return true;
				}
			} catch (IOException e) {
				continue;
			}
		}
		return false;
	}
}
