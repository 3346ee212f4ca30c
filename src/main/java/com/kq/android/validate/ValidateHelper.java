/*
 * Checks a license file against this device and app, and also exposes the native license check.
 * doValidate reads the first ".license" file in a directory, then Base64-decodes and DES-decrypts
 * it through decoderBytes. It expects comma-separated text of MAC address, project name and expiry
 * date and checks them in that order; any exception becomes FAIL. Every DES routine derives its
 * key from sKey, so the encoders and decoders are inverses only under the same key. getRequestCode
 * and getLicenseState delegate to a NativeLicense built with the same context.
 */
package com.kq.android.validate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 *
 * <p>校验辅助
 * 
 */
public final class ValidateHelper {

	/**
	 * 校验结果
	 *
	 */
	public enum ValidateType {
		
		/**
		 * 校验成功
		 */
		SUCCEED, 

		/**
		 * 校验失败
		 */
		FAIL, 
		
		/**
		 * 丢失Lic
		 */
		LICENSELOST, 
		
		/**
		 * License错误
		 */
		FAILVALIDATE, 
		
		/**
		 * 过期
		 */
		OUTDATE,
		
		/**
		 * MAC地址不一致
		 */
		MACFAILD,
		
		/**
		 * 项目名称不一致
		 */
		PROJECTFAILD;
	}
	
	/**
	 * Charset used for string conversion in encoderStr, decoderStr and for reading Base64 text in
	 * decoderBytes.
	 */
	private static String encoding = "UTF-8";
	/**
	 * Every DES method builds its key from these bytes, so changing the value makes previously
	 * encrypted data undecodable.
	 */
	private String sKey = "kanq";
	private Context context;
	private NativeLicense nativeLicense;
	
	public ValidateHelper(Context context) {
		this.context = context;
		this.nativeLicense = new NativeLicense(context);
	}
	
	/**
	 * serialNo becomes the NativeLicense product number; a non-negative value enables native
	 * validation.
	 */
	public ValidateHelper(Context context, int serialNo) {
		this.context = context;
		this.nativeLicense = new NativeLicense(context,serialNo);
	}
	
	public String getRequestCode() {
		return this.nativeLicense.getRequestCode();
	}
	
	public NativeLicense.LicenseState getLicenseState() {
		return this.nativeLicense.getLicenseState();
	}
	
	public ValidateType doValidate(String path) {
		try {
			// A null or empty path gives FAIL before the file system is touched.
			if (null == path || "".equals(path)) {
				return ValidateType.FAIL;
			}
			File licenseDir = new File(path);
			// 只保留.license文件
			File licenseFiles[] = licenseDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.getName().endsWith(".license"))
						return true;
					else
						return false;
				}
			});
			// listFiles gives no ordering guarantee, so when there are several matches, which file
			// is used is unspecified.
			File licenseFile = null;
			// listFiles returns null when the path is not a readable directory; that case and no
			// matches both give LICENSELOST.
			if (null == licenseFiles || 0 == licenseFiles.length) {
				Log.e("error", "未找到授权文件!");// 路径下未找到license。
				return ValidateType.LICENSELOST;
			} else {
				// 列表第一个为.license文件。
				licenseFile = licenseFiles[0];
			}
			if (licenseFile.exists()) {
				byte[] byteArray = readLicenseFile(licenseFile);
				if (byteArray != null) {
					byte[] bytes = decoderBytes(byteArray);
					// A plaintext of zero or one byte cannot hold three fields.
					if (null == bytes || bytes.length <= 1) {
						return ValidateType.FAIL;// 获取licence失败
					} else {
						// For "mac,Name,yyyy-MM-dd" the split yields three parts and extra parts
						// are ignored. Fewer than three parts throws
						// ArrayIndexOutOfBoundsException, which is caught below as FAIL.
						String[] strs = new String(bytes).split(",");
						String macAdress = strs[0];
						String projectName = strs[1];
						String expirationTime = strs[2];
						// 验证mac地址及工程名称
						if ("".equals(macAdress) || !macAdress.equals(getMacAdress())) {
							return ValidateType.MACFAILD;
						}
						if ("".equals(projectName) || !projectName.equals(getProjectName())) {
							return ValidateType.PROJECTFAILD;
						}
						// **********************过期时间验证********************
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
						// The date parses to 00:00 local time, so a license expiring on day D is
						// OUTDATE from the first millisecond after midnight of D.
						long time = sdf.parse(expirationTime).getTime();
						long currentTime = System.currentTimeMillis();
						if (time >= currentTime) {
							return ValidateType.SUCCEED;
						} else {
							return ValidateType.OUTDATE;
						}
					}
				} else
					return ValidateType.FAIL;// 获取licence失败
			} else {
				return ValidateType.LICENSELOST;// 未找到license
			}
		} catch (Exception e) {
			// ParseException, index errors, I/O and cipher failures all end up here and collapse
			// to FAIL.
			e.printStackTrace();
			return ValidateType.FAIL;// 校验失败
		}
	}
	
	/**
	 * 根据F获取校验文件.
	 * 
	 * @param f
	 * @throws IOException
	 */
	private byte[] readLicenseFile(File f) throws IOException {
		long len = f.length();
		// A byte array cannot exceed Integer.MAX_VALUE elements; null here makes doValidate return
		// FAIL.
		if (len > Integer.MAX_VALUE) {
			System.out.println("file too big...");
			return null;
		}
		FileInputStream in = new FileInputStream(f);
		byte[] buffer = new byte[(int) len];
		int offset = 0;
		int numRead = 0;
		// 由于数据读取到buffer中,用offset做了位移运算
		// 最终判断 offset 和 buf的长度。
		while (offset < buffer.length
				&& (numRead = in.read(buffer, offset, buffer.length - offset)) >= 0) {
			// read may return fewer bytes than requested, so offset advances until the buffer is
			// full or read returns -1.
			offset += numRead;
		}
		// 确保所有数据均被读取
		if (offset != buffer.length) {
			// Reached if the file ends before the length measured at the start, for example
			// because it shrank during the read.
			throw new IOException("Could not completely read file "
					+ f.getName());
		}
		in.close();
		return buffer;
	}
	
	/**
	 * 获取移动设备Mac地址
	 */
	private String getMacAdress() {
		// 获取Mac地址
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Compared verbatim with the first field of the license.
		return info.getMacAddress();
	}
	
	/**
	 * 获取项目名称，用于授权验证
	 */
	private String getProjectName() {
		// 获取应用程序的信息
		ApplicationInfo app = context.getApplicationInfo();
		// 根据应用程序的信息，获取工程名称的内部id
		int id = app.labelRes;
		// 根据应用程序的ID，获取工程名称
		String project_name = context.getResources().getString(id);
		// Uses the label's resource id; if labelRes is 0, getString throws
		// Resources.NotFoundException, which doValidate turns into FAIL.
		return project_name;
	}
	
	/******************************** 加密算法(Public) *******************************/

	/**
	 * 字符串编码
	 * 
	 * @param InString
	 *            待编码字符串
	 */

	public String encoderStr(String InString) {
		// Null or empty input is returned unchanged. On failure the original string is also
		// returned, so the caller cannot tell failure from success.
		if ((InString != null) && (InString.length() > 0)) {
			byte[] bResult = null;
			try {
				bResult = symmetricEncrypto((InString.getBytes(encoding)));
				// Base64.DEFAULT wraps lines and appends a newline; decoderStr decodes with the
				// same flag, which accepts them.
				InString = new String(Base64.encode(bResult, Base64.DEFAULT));
				System.out.println(InString);
			} catch (Exception E) {
				E.printStackTrace();
			}
		}
		return InString;
	}

	/**
	 * 字符串解码
	 * 
	 * @param InString
	 *            待解码字符串
	 */
	public String decoderStr(String InString) {
		if ((InString != null) && (InString.length() > 0)) {
			byte[] bResult = null;
			try {
				bResult = symmetricDecrypto(Base64.decode(InString,
						Base64.DEFAULT));
				// A wrong key or corrupted input throws before this line, leaving InString
				// returned unchanged.
				InString = new String(bResult, encoding);
			} catch (Exception E) {
				E.printStackTrace();
			}
		}
		return InString;
	}

	/**
	 * 字节数组的编码算法
	 */
	public byte[] encoderBytes(byte[] input) {
		// Returns null for null or empty input and for any failure, since exceptions are
		// swallowed.
		if (input != null && input.length > 0) {
			try {
				byte[] encrypted = symmetricEncrypto(input);
				byte[] encoded = Base64.encode(encrypted,Base64.DEFAULT);
				return encoded;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 字节数组的解码算法
	 * 
	 * @throws Exception
	 */
	public byte[] decoderBytes(byte[] input) throws Exception {
		if (input != null && input.length > 0) {
			// Unlike decoderStr, exceptions propagate here to the caller, where doValidate maps
			// them to FAIL.
			byte[] decoded = Base64.decode(new String(input,encoding),Base64.DEFAULT);
			byte[] decrypted = symmetricDecrypto(decoded);
			new String(decrypted).getBytes(encoding);
			// The plaintext is decoded and re-encoded with the platform default charset, not with
			// the encoding field.
			return new String(decrypted).getBytes();
		}
		return null;
	}

	/*****************************************************
	 * 加密算法(private) ***************************************************
	 ****/

	/**
	 * 对称加密算法——加密
	 * 
	 * @param input
	 *            待加密的字节数组
	 * @throws Exception
	 */
	private byte[] symmetricEncrypto(byte[] input) throws Exception {
		SecretKeyFactory skeyFactory = null;
		Cipher cipher = null;
		byte[] bytEncod = input;
		try {
			skeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey skey = skeyFactory.generateSecret(new DESKeySpec(sKey
					.getBytes()));
			// "DES" with no mode uses the provider's default mode and padding; symmetricDecrypto
			// requests the same transformation so both sides agree.
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			bytEncod = cipher.doFinal(input);

		} catch (Exception e) {
			throw e;
		}
		return bytEncod;

	}

	/**
	 * 对称加密算法——解密
	 * 
	 * @param input
	 *            待解密的字节数组
	 * @throws Exception
	 */
	private byte[] symmetricDecrypto(byte[] input) throws Exception {

		SecretKeyFactory skeyFactory = null;
		Cipher cipher = null;
		byte[] bytDecod = input;
		try {
			skeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey skey = skeyFactory.generateSecret(new DESKeySpec(sKey
					.getBytes()));
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, skey);
			bytDecod = cipher.doFinal(input);

		} catch (Exception e) {
			throw e;
		}
		return bytDecod;
	}

	/**
	 * 散列算法（SHA-1）
	 * 
	 * @throws Exception
	 */
	private static byte[] hashMethod(byte[] input) throws Exception {
		MessageDigest md = null;
		try {

			// Yields the 20-byte SHA-1 digest of input.
			md = MessageDigest.getInstance("SHA-1");
			md.reset();
			md.update(input);// 添加要进行计算摘要的信息

			return md.digest();// 得到散列值

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 加密文件——采用DES算法
	 * 
	 * @param input
	 *            待加密的文件
	 * @param output
	 *            输出加密后的文件
	 * @throws Exception
	 */
	private void encryptFile(String input, String output) throws Exception {
		SecretKeyFactory skeyFactory = null;
		Cipher cipher = null;
		InputStream is = null;
		OutputStream out = null;
		CipherInputStream cis = null;
		try {
			skeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey skey = skeyFactory.generateSecret(new DESKeySpec(sKey
					.getBytes()));
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			is = new FileInputStream(input);
			out = new FileOutputStream(output);
			// Encrypts while reading; the final padded block is emitted once the file stream
			// reaches its end.
			cis = new CipherInputStream(is, cipher);
			byte[] buffer = new byte[1024];
			int r;
			// -1 at end of stream stops the loop.
			while ((r = cis.read(buffer)) > 0) {
				out.write(buffer, 0, r);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cis != null) cis.close();
			if (is != null) is.close();
			if (out != null) out.close();
		}
	}

	/**
	 * 解密文件
	 * 
	 * @param input
	 * @param output
	 * @throws Exception
	 */
	private void decryptFile(String input, String output) throws Exception {
		SecretKeyFactory skeyFactory = null;
		Cipher cipher = null;
		InputStream is = null;
		OutputStream out = null;
		CipherOutputStream cos = null;
		try {
			skeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey skey = skeyFactory.generateSecret(new DESKeySpec(sKey
					.getBytes()));
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, skey);
			byte[] buffer = new byte[1024];
			int r;
			is = new FileInputStream(input);
			out = new FileOutputStream(output);
			// Decrypts while writing. Closing cos in finally completes the cipher and flushes the
			// last block, which is why cos closes before out.
			cos = new CipherOutputStream(out, cipher);
			// The loop condition ends the loop on -1.
			while ((r = is.read(buffer)) >= 0) {
				cos.write(buffer, 0, r);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cos != null) cos.close();
			if (is != null) is.close();
			if (out != null) out.close();
		}

	}

	/**
	 * 编码文件——BASE64
	 * 
	 * @param input
	 * @param output
	 */
	private void BASE64EncoderFile(String input, String output) {
		InputStream is = null;
		OutputStream out = null;
		try {
			is = new FileInputStream(input);
			out = new FileOutputStream(output);
			byte[] buffer = new byte[1024];
			// Each chunk is encrypted and Base64-encoded on its own, so the output is a
			// concatenation of independently encoded blocks.
			while (is.read(buffer) > 0) {
				out.write(encoderBytes(buffer));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解码文件
	 * 
	 * @param input
	 * @param output
	 * @throws Exception
	 */
	private void BASE64DecoderFile(String input, String output) throws Exception {
		InputStream is = null;
		OutputStream out = null;
		try {
			is = new FileInputStream(input);
			out = new FileOutputStream(output);
			byte[] buffer = new byte[1412];
			while (is.read(buffer) > 0) {// 获取文件流
				// Each buffer is decoded independently through decoderBytes; non-I/O exceptions
				// such as cipher errors propagate to the caller.
				out.write(decoderBytes(buffer));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
