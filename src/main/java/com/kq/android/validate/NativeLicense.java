/*
 * Decides whether the host app is licensed and reports the outcome as a LicenseState.
 * getLicenseState first probes the Wi-Fi service so that a missing permission becomes
 * WifiUnauthorized. For a non-negative product number, it resolves a license path (by default a
 * file in a folder named after the app label on mounted external storage) and passes it to a
 * native validator, whose JSON reply carries a numeric state. validateDevelop is a separate check
 * that AES-decrypts a manifest meta-data key and compares it with the package name. The static
 * initializer calls SDKInitializer.initialize() when the class loads, before any instance exists.
 */
package com.kq.android.validate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Base64;

import com.kq.core.internal.SDKInitializer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * NativeLicense对象.
 *
 */
public final class NativeLicense {
	
	/**
	 * 
	 * 授权状态
	 * 
	 */
	public static enum LicenseState{
		
		Unknown(0,"未知错误"),
		Succeed(1,"已授权"),
		NotExist(2,"授权文件未找到"),
		FileError(3,"授权文件错误"),
		FileVersionError(4,"授权文件版本错误"),
		FileLocked(5,"授权文件被锁定"),
		MachineCodeFailed(6,"机器码验证失败"),
		SystemDateError(7,"系统时间异常"),
		ProductFailed(8,"授权产品验证失败"),
		UseDateFailed(9,"授权已过期"),
		WifiUnauthorized(10,"软件未启用WIFI权限");
		
		/**
		 * Numeric code of each constant; for codes 0 to 9 it equals the native state value that
		 * getLicenseState maps to that constant.
		 */
		private int state;
		private String message;
		/**
		 * Set only on Succeed, and only when the native reply has a parseable useDate. Enum
		 * constants are singletons, so this value is shared by every holder of Succeed and
		 * persists until it is overwritten.
		 */
		private Date indate;
		
		public Date getIndate() {
			return indate;
		}

		private void setIndate(Date indate) {
			this.indate = indate;
		}


		private LicenseState(int state,String message){
			this.state = state;
			this.message = message;
		}
		
		public int getState() {
			return state;
		}
		
		public String getMessage(){
			return this.message;
		}
	}
			
	private Context sContext;//Application上下文
	private String licenseFile ;//授权文件路径
	/**
	 * Stays -1 when the one-argument constructor is used, which makes getLicenseState skip native
	 * validation.
	 */
	private int mProNo = -1;

	//本地方法
	private native String nativeCreateRequestCode();
	private native String nativeCreateRequestMac();
	private native String nativeGetLicense(String licenseFile);
	private native String nativeValidateState(String licenseFile,int mProNo);

	static {
		SDKInitializer.initialize();
	}

	public NativeLicense(Context sContext,int mProNo) {
		this.sContext = sContext;
		this.mProNo = mProNo;
	}

	public NativeLicense(Context sContext) {
		this.sContext = sContext;
	}

	public void setLicenseFile(String licenseFile)
	{
		this.licenseFile = licenseFile;
	}
		
	/**
	 * 开发版授权验证
	 */
	public final LicenseState validateDevelop(Context ctx){
		// Missing meta-data, a missing key, a decrypted mismatch or any caught exception all leave
		// this initial ProductFailed.
		LicenseState result = LicenseState.ProductFailed;
		try {
			
			String packageName = ctx.getPackageName();
			PackageManager mPackMgr = ctx.getPackageManager(); 
			ApplicationInfo app = mPackMgr.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
			if (app.metaData != null) {
					String localKey = app.metaData.getString("com.kanq.apikey");
					// Passes only when the decrypted key equals the package name exactly.
					if(localKey != null && decodeDevelopKey(localKey).equals(packageName)){
						result = LicenseState.Succeed;
					}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Base64-decodes the key and decrypts it with AES/CBC/PKCS5Padding, using a fixed key and IV
	 * taken as default-charset bytes, then reads the plaintext as UTF-8. A wrong key or corrupted
	 * data surfaces as a GeneralSecurityException subclass.
	 */
	private final String decodeDevelopKey(String key) 
			throws NoSuchAlgorithmException, 
			GeneralSecurityException, UnsupportedEncodingException {
		byte[] base64 = Base64.decode(key, Base64.NO_PADDING);
        byte[] iv = "2014082520161228".getBytes();
        IvParameterSpec ivspec = new IvParameterSpec(iv);
		SecretKeySpec skeySpec = new SecretKeySpec(("kanq.android.lcw").getBytes(), "AES"); 	  
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
	    byte[] decryptedPwd = cipher.doFinal(base64);
	    return new String(decryptedPwd,"UTF-8");
	}
	
	public String getRequestCode() {
		// Returned as is when the Wi-Fi probe throws SecurityException; the native call is then
		// never made.
		String requestCode = "无法获取机器码";
		try {
			WifiManager wifi = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
			// Called only to trigger the Wi-Fi permission check; its result is discarded.
			wifi.getWifiState(); 
			requestCode = nativeCreateRequestCode();
		} catch (SecurityException e) {
		}
		return requestCode;
	}
	
	public String getMacAddress() {
		// Same pattern as getRequestCode, with its own fallback text.
		String macAdress = "无法获取Mac地址";
		try {
			WifiManager wifi = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
			wifi.getWifiState(); 
			macAdress = nativeCreateRequestMac();
		} catch (SecurityException e) {
		}
		return macAdress;
	}
	
	public LicenseState getLicenseState() {
		LicenseState result = LicenseState.ProductFailed;
		try{
			// 检查WIFI权限，无权限时抛出SecurityException
			WifiManager wifi = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
			wifi.getWifiState(); 
			// Three outcomes: a non-negative mProNo runs native validation, one specific negative
			// value returns Succeed, and any other negative keeps ProductFailed.
			if(mProNo > -1){
				// A path given through setLicenseFile takes priority. If storage is not mounted,
				// licenseFile stays null or empty and is passed to the native call unchanged.
				if (licenseFile == null || "".equals(licenseFile)) {
					String externalStorageState = Environment.getExternalStorageState();
					if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
						// 获取应用程序的信息
						ApplicationInfo app = sContext.getApplicationInfo();
						// 根据应用程序的信息，获取工程名称的内部id
						int labelId = app.labelRes;
						// 根据应用程序的ID，获取工程名称
						String project_name = sContext.getResources().getString(labelId);	
						String path = Environment.getExternalStorageDirectory()+ File.separator + project_name;
						// For an app label "Demo" this becomes <external
						// storage>/Demo/KqLicence.lic. It is stored in the field, so later calls
						// reuse it.
						licenseFile = path + "/KqLicence.lic";
					}
				}
				// Stays 0 if the reply is not valid JSON or lacks "state", and 0 maps to Unknown
				// below.
				int state = 0;
				String licenseStr = nativeValidateState(licenseFile,mProNo);
				JSONObject localLic = null;
				try {
					localLic = new JSONObject( licenseStr );
					state = localLic.getInt("state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch(state){
					case 0:
						result = LicenseState.Unknown; break;
					case 1:
						try {
							// If useDate is missing, the JSONException is thrown before result is
							// set and ProductFailed remains. If useDate is present but malformed,
							// Succeed is returned and indate keeps its previous value.
							String useDateStr = localLic.getString("useDate");
							result = LicenseState.Succeed;
							// Expects eight digits in year, month, day order, parsed to midnight
							// in the default time zone.
							Date date = new SimpleDateFormat("yyyyMMdd").parse(useDateStr);
							result.setIndate(date);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						result = LicenseState.NotExist; break;
					case 3:
						result = LicenseState.FileError; break;
					case 4:
						result = LicenseState.FileVersionError; break;
					case 5:
						result = LicenseState.FileLocked; break;
					case 6:
						result = LicenseState.MachineCodeFailed; break;
					case 7:
						result = LicenseState.SystemDateError; break;
					case 8:
						result = LicenseState.ProductFailed; break;
					case 9:
						result = LicenseState.UseDateFailed; break;
					default:
						result = LicenseState.Unknown;
				}
			}else if(0-20140825 == mProNo){
				result = LicenseState.Succeed;
			}
		}catch(SecurityException e){
			// Comes from the Wi-Fi probe at the top and replaces any result computed so far.
			result = LicenseState.WifiUnauthorized;
		}
		return result;
	}
}
