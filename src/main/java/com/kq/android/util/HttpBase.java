/*
 * Builds and sends HTTP or HTTPS requests through HttpURLConnection and returns the response body
 * as a string or as a decoded Bitmap. A caller gets an instance from getInstance, sets the URL,
 * method, timeouts and retry count, then calls execute or getImage; every request reads these
 * settings from the instance. execute form-encodes the parameter map. For GET it appends the pairs
 * to a URL normalised by getEncodeURL and calls doGet; for POST it sends them as a form body
 * through doPost. Either way it repeats the call while the result is null. Every connection comes
 * from getHttpConnection, which applies the timeouts, the common headers and a TLS socket factory.
 */
package com.kq.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Http请求类
 *
 */
public class HttpBase {
	/**
	 * Default for both timeouts, in seconds; getHttpConnection multiplies by 1000 for the
	 * connection's millisecond setters.
	 */
	private static final int TIMEOUT_IN_SECONDS = 20;
	
	private int connectTimeout = TIMEOUT_IN_SECONDS;	// 连接超时时间单位s
	private int readTimeout = TIMEOUT_IN_SECONDS;		// 读取超时时间单位s
    private String mUrl;
    private String mMethod ="GET";
    /**
     * Counts extra attempts after the first one, so the default allows up to five requests in
     * total; setMaxRetryCount keeps it above zero.
     */
    private int mMaxRetryCount = 4;// Http请求重试次数
    
    private final static String METHOD_GET="GET";
    private final static String METHOD_POST="POST";
    
    /**
     * Private, so instances come only from getInstance; the URL may be null here, and setUrl must
     * supply one before execute or getImage, which read it.
     */
    private HttpBase(String url) {
        this.mUrl = url;
    }

    /**
     * 返回一个HttpBase实例
     * 
     * @return
     */
    public static HttpBase getInstance() {
        return new HttpBase(null);
    }

    /**
     * 返回一个HttpBase实例
     * 
     * @param url
     * @return
     */
    public static HttpBase getInstance(String url) {
        return new HttpBase(url);
    }

    /**
     * 以当前提交方式执行请求，不带参数
     * 
     * @return
     */
    public final String execute() throws Exception {
        return execute(null);
    }

    /**
     * 以 POST 或者 GET 形式提交参数
     * 
     * @param params
     * @return
     * @throws Exception 
     */
    public final String execute(Map<String, String> params) throws Exception {
    	// Collects the encoded parameters as "&key=value" pairs, and the leading '&' is removed
    	// later for either method; keys are appended unencoded, and entries whose value is null
    	// are skipped.
    	StringBuilder sb = new StringBuilder();
    	
        if (params != null && params.size() > 0) {
            Iterator<String> keys = params.keySet().iterator();
            String key = "";
            
            while (keys.hasNext()) {
                key = keys.next();
                if (params.get(key) == null) {
                    continue;
                }
                sb.append("&");
                sb.append(key);
                sb.append("=");
                // [URLEncode]空格无法编码bug的解决方法
                String deleteBlank = params.get(key).replace(" ", "**20**");
                // URLEncoder turns a space into '+', so spaces are first replaced with a marker
                // that passes through encoding unchanged and is then turned into "%20"; for
                // example "a b" ends as "a%20b".
                String enCodeUrl = URLEncoder.encode(deleteBlank,"UTF-8").replace("**20**" , "%20");
                sb.append(enCodeUrl);
            }
        }
        
        String result = null;
        
		// Any method other than GET, in any letter case, is sent as POST; a null method throws
		// NullPointerException here.
		if (METHOD_GET.equals(this.mMethod.toUpperCase())) {
			String getUrl = getEncodeURL(mUrl);
			StringBuilder getUrlBuilder = new StringBuilder(getUrl);
			if (sb.length()>0) {
				sb = sb.deleteCharAt(0);
				if (getUrl.indexOf("?") < 0) {
					getUrlBuilder.append("?");
				} else if (!getUrl.endsWith("?") && !getUrl.endsWith("&")) {
					getUrlBuilder.append("&");
				}
			}
			getUrlBuilder.append(sb);
			KQLog.df("GET: " + getUrlBuilder.toString());
			result = doGet(getUrlBuilder.toString());
			KQLog.df("RESULT: " + result);
			int count = 0;
			// doGet returns null only for a non-200 status, so only that case is retried with the
			// same URL; an exception leaves execute at once without a retry.
			while (result == null && count<mMaxRetryCount) {
				result = doGet(getUrlBuilder.toString());
				count++;
			}
		} else {
			if (sb.length() > 0) {
				sb = sb.deleteCharAt(0);
			}
			KQLog.df("POST: " + sb.toString());
			// The parameters travel in the request body here, not in the URL.
			result = doPost(getEncodeURL(mUrl), sb.toString());
			int count = 0;
			while (result == null && count<mMaxRetryCount) {
				result = doPost(mUrl, sb.toString());
				count++;
			}
			KQLog.df("RESULT: " + result);
		}
		return result;
		
    }

    /**
     * 根据URL获取响应结果图片
     * 
     * @return
     */
    public Bitmap getImage() {
    	// Tries once, then up to mMaxRetryCount more times while the result is null, logging each
    	// failure; returns null if every attempt fails.
    	Bitmap b  = doGetImage(mUrl);
		int count=0;
		while(null== b && count<mMaxRetryCount) {
			KQLog.d("请求失败"+count + "_" + mUrl);
			count++;
			b= doGetImage(mUrl);
		}
        return b;
    }

	/**
	 * Returns the body for a 200 response, decoded with the platform default charset by
	 * ByteArrayOutputStream.toString, and null for any other status. Exceptions from connecting or
	 * reading are rethrown after the finally block closes the streams and disconnects.
	 */
	private String doGet(String url) throws Exception {
		URL u = null;
        HttpURLConnection con = null;
        InputStream in = null;
        ByteArrayOutputStream bs = null;
        
        try {
        	u = new URL(url);
        	con = getHttpConnection(u);
            con.setRequestMethod(METHOD_GET);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = con.getInputStream();
                bs = new ByteArrayOutputStream();

                int ch;
                byte[] b = new byte[1024];
                while ((ch = in.read(b)) != -1) {
                    bs.write(b, 0, ch);
                }

                bs.flush();
                return bs.toString();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException e) {
                }
            }
            if (con != null) {
            	con.disconnect();
            }
        }
        return null;
    }
	
	/**
	 * Writes data as the form body only when it is not blank, then reads the whole response line
	 * by line. Line breaks are dropped because the lines are concatenated directly. It returns
	 * that text or throws, including when getInputStream fails on an error status.
	 */
	private String doPost(String url, String data) throws Exception {

		PrintWriter pw = null;
		String result = "";
	    BufferedReader reader = null;
	    HttpURLConnection con = null;
	        
	    try {
	        con = getHttpConnection(new URL(url));
	        // 设置通用的请求属性
	        con.setRequestProperty("accept", "*/*");
	        con.setRequestMethod(METHOD_POST);
	        con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	        con.setUseCaches(false);
	        con.setDoOutput(true);
	        con.setDoInput(true);
	        // 发送请求参数
	        if(data != null && !data.trim().equals(""))
	        {
	            pw = new PrintWriter(con.getOutputStream());
	            pw.print(data);
	            // flush输出流的缓冲
	            pw.flush();
	        }
	        // 定义BufferedReader输入流来读取URL的响应
	        reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
	        String line;
	        while ((line = reader.readLine()) != null) {
	            result += line;
	        }

	        return result;
	    	
	    } catch (Exception e) {
	    	throw e;
	    }finally{
	        if (pw != null) {
	            pw.close();
	        }
	        if (reader != null) {
	            try {
	                reader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    	if (con != null) {
	    		con.disconnect();
	    	}
	    }
	        
	    
	}

	/**
	 * Reads the whole image into memory before decoding it. Returns null for a non-200 status, on
	 * IOException, or when BitmapFactory cannot decode the bytes.
	 */
	private Bitmap doGetImage(String imgUrl) {
		
		HttpURLConnection httpConn = null;
		InputStream is = null;
		try {
			httpConn = getHttpConnection(new URL(getEncodeURL(imgUrl)));
			// Replaces the instance timeouts set by getHttpConnection with 120 seconds for image
			// downloads.
			httpConn.setReadTimeout(120 * 1000);
			// 防阻塞
			httpConn.setConnectTimeout(120 * 1000);
			httpConn.setRequestMethod(METHOD_GET);
			KQLog.df("GETImage: " + imgUrl);
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int ch;
				while((ch = is.read(b)) != -1) {
                    os.write(b, 0, ch);
                }
				os.close();
				byte[] buffer = os.toByteArray();
		        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		        return bitmap;
			}
		} catch (IOException e) {
			KQLog.d("下载失败"+imgUrl);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return null;
	}

	/**
	 * Opens the connection without connecting it, so callers can still set the method and extra
	 * headers before the first call that sends the request, such as getResponseCode or
	 * getOutputStream.
	 */
	private HttpURLConnection getHttpConnection(URL url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		if (con instanceof HttpsURLConnection) {
			SSLContext sc = getSSLContext();
			// getSSLContext returns null when TLS setup fails; the connection then keeps its
			// default socket factory.
			if (sc != null) {
				SSLSocketFactory ssf = sc.getSocketFactory();
				HttpsURLConnection sCon = (HttpsURLConnection) con;
				sCon.setSSLSocketFactory(ssf);
			}
		}
		// The stored values are in seconds, so the default 20 becomes 20000 ms.
		con.setReadTimeout(readTimeout * 1000);
		con.setConnectTimeout(connectTimeout * 1000);
		con.setRequestProperty("accept", "*/*");
		con.setRequestProperty("connection", "Keep-Alive");
		con.setRequestProperty("charset", "utf-8");
		return con;
	}
	
	/**
	 * Creates a new TLS context on each call; passing null key and trust managers makes init use
	 * the platform defaults. Returns null if creation or init throws.
	 */
	public static SSLContext getSSLContext()
    {
        SSLContext sc = null;
        try
        {
            sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return sc;
    }
        

    public static String getEncodeURL(String url) {
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return url;
			}
			StringBuilder sb = new StringBuilder();
			String[] urlAndParams = null;
			if (url.startsWith("http://")) {
				// Splitting on the scheme leaves an empty first element and puts the rest of the
				// URL in element 1. The prefix is written with a single slash because the host
				// step adds the second one.
				urlAndParams = url.split("http://");
				sb.append("http:/");
			} else {
				urlAndParams = url.split("https://");
				sb.append("https:/");
			}

			if (urlAndParams == null) {
				return sb.toString();
			}

			// Element 0 holds the host followed by the path; element 1, if present, is the text
			// between the first and second '?', and only that part is used as the query.
			String[] echoUrl = urlAndParams[1].split("\\?");
			String[] urls = echoUrl[0].split("/");
			for (int i = 0; i < urls.length; i++) {
				if (i == 0) {
					String hostName = urls[i];
					sb.append("/");
					sb.append(hostName);
				} else {
					// [URLEncode]空格无法编码bug的解决方法
					String param  = echoUrl[0].split("/")[i];
					// Markers carry these characters through URLEncoder and are restored
					// afterwards, so they stay literal in the segment while the other special
					// characters are encoded.
					String deleteBlank = param.replace(" ", "**20**")
												.replace("=", "**3D**")
												.replace("?", "**30**")
												.replace("#", "**23**")
												.replace("&", "**26**");
					String enCodeUrl = URLEncoder.encode(deleteBlank,"UTF-8")
										.replace("**20**" , "%20")
										.replace("**3D**", "=")
										.replace("**30**", "?")
										.replace("**23**", "#")
										.replace("**26**", "&");
					sb.append("/");
					sb.append(enCodeUrl);
				}
			}
			if (echoUrl.length >= 2) {
				sb.append("?");
				String[] params = echoUrl[1].split("&");
				for (int i = 0; i < params.length; i++) {
					String[] p = params[i].split("=", 2);
					// A pair without '=' is written as its text followed by '=', so "a" becomes
					// "a=".
					if (p.length == 2) {
						String key = p[0], value = p[1];
						sb.append(key);
						sb.append("=");
						// Only values containing a space go through the marker step, so "1 2"
						// becomes "1%202"; other values are encoded directly, where a '+' in the
						// input becomes "%2B".
						if (value.indexOf(" ")>-1) {
							// [URLEncode]空格无法编码bug的解决方法
							String deleteBlank = value.replace(" ", "**20**");
							String enCodeUrl = URLEncoder.encode(deleteBlank,"UTF-8").replace("**20**" , "%20");
							sb.append(enCodeUrl);
						} else {
							sb.append(URLEncoder.encode(value,"UTF-8"));
						}
					} else {
						sb.append(p[0]);
						sb.append("=");
					}

					// '&' separates the pairs, so none is written after the last one.
					if (i < params.length - 1) {
						sb.append("&");
					}
				}
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 encoding is reported unsupported; the input is then returned as
		// given.
		return url;
	}
    
    public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getUrl() {
        return mUrl;
    }

    /**
     * 设置url
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    /**
     * 设置提交方式， POST 或者 GET
     * 
     * @param method
     */
    public void setMethod(String method) {
        this.mMethod = method;
    }

    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    /**
     * 设置URL重试次数
     * 
     * @param maxRetryCount
     */
    public void setMaxRetryCount(int maxRetryCount) {
        // Zero or negative values are ignored, so this setter cannot turn retries off and at least
        // one retry follows a null result.
        if(maxRetryCount > 0) {
            this.mMaxRetryCount = maxRetryCount;
        }
    }
}
