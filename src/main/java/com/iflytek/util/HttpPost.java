/*
 * Sends XML request bodies encrypted by DESEncrypter to a server over HTTP POST, and fetches plain
 * text over GET, returning either the last response line or every line. testPost gets its key from
 * productClientKey. That method parses the static webconfig XML with WoConfig and appends the last
 * three characters of the given string to the encryption key found there. The connection and input
 * stream live in instance fields that all request methods, the getters and setters and
 * destroyConnetion share. Network and I/O failures are printed and turned into an empty or partial
 * result rather than thrown.
 */
package com.iflytek.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class HttpPost {

	/**
	 * Set by testPost and nulled again before it returns.
	 */
	private HttpURLConnection con;
	/**
	 * Set by testPostListen and testPostlrc; only testPostlrc clears it before returning.
	 */
	private InputStream in;
	private static String xmlString = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><request><title>F4</title><base><appid>YOUR_APP_ID</appid><downfrom>01019999</downfrom><imei>a000002e1a68dd</imei><osid>Android</osid><ua>HUAWEI|HUAWEI C8650+|C8650E|ANDROID2.3.6</ua><apn>ctnet</apn><protocolver>3.0.0</protocolver><syssetting><privatebaseurl>http://music-service.example/MSService/</privatebaseurl><publicbaseurl>http://music-service.example/MSService/</publicbaseurl><uid>0</uid></syssetting></base><param><searchitems><searchitem><searchtype>2</searchtype><searchkey><song></song><singer>刘德华</singer></searchkey></searchitem></searchitems></param></request>";
	private static String xmlString1 = " <?xml version='1.0' encoding='utf-8' standalone='yes' ?><request><title>好久不见</title><base><appid>YOUR_APP_ID</appid><downfrom>01019999</downfrom><imei>a000002e1a68dd</imei><osid>Android</osid><ua>HUAWEI|HUAWEI C8650+|C8650E|ANDROID2.3.6</ua><apn>ctnet</apn><protocolver>3.0.0</protocolver><uid>0</uid></base><param><searchitems><searchitem><searchtype>1</searchtype><searchkey><song>好久不见</song><singer></singer></searchkey></searchitem></searchitems></param></request>";

	
	/**
	 * Config XML read by productClientKey; its encryptionkey element supplies the start of the
	 * client key.
	 */
	private static String webconfig = "<?xml version='1.0' encoding='utf-8'?><config><appid>YOUR_APP_ID</appid><protocolver>3.0.0</protocolver><downfrom>01019999</downfrom><encryptionkey>YOUR_ENCRYPTION_KEY</encryptionkey><havesettedlocalsearchdir>false</havesettedlocalsearchdir></config>";

	/**
	 * Replaced on every productClientKey call; the key is taken from the WoConfig that parse
	 * returns.
	 */
	private static WoConfig mWoConfig;

	/**
	 * 生成客户端密钥
	 */
	public static byte[] productClientKey(String xmlInfo)
			throws XmlPullParserException, IOException
	{	
		mWoConfig = new WoConfig();
		
		WoConfig mWoConfig2 = mWoConfig.parse(webconfig);
		// xmlInfo must hold at least three characters or substring throws; e.g. a key "k" with
		// xmlInfo "abc123" gives "k123".
		String key = mWoConfig2.getKey()+xmlInfo.substring(xmlInfo.length()-3);
		
		// getBytes with no argument encodes with the platform default charset.
		return key.getBytes();
	}

	public void destroyConnetion() {
		if (getCon() != null || getIn() != null) {
			setCon(null);
			setIn(null);
		}
	}

	public HttpURLConnection getCon() {
		return con;
	}

	public InputStream getIn() {
		return in;
	}

	public void setCon(HttpURLConnection con) {
		this.con = con;
	}

	public void setIn(InputStream in) {
		this.in = in;

	}

	/**
	 * Posts the encrypted xmlInfo to urlStr and returns the last line of a 200 response; any other
	 * status, or an exception before reading, yields "". encrpyInfo only feeds the key suffix.
	 */
	public String testPost(String urlStr, String encrpyInfo, String xmlInfo) {
		URL url;
		String line = "";
		String temp = "";
		try {
			url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Pragma:", "no-cache");
			con.setRequestProperty("Cache-Control", "no-cache");
			con.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Charset", "UTF-8");
			Log.i("urlStr=", "" + urlStr);
			Log.i("xmlInfo=","" + xmlInfo);
			byte[] key = null;
			// If the config XML fails to parse, the error is printed and key stays null.
			try {
				key = productClientKey(encrpyInfo);
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			}
			// 获取加密后的请求体
			byte[] request = DESEncrypter.desEncrypt(xmlInfo.getBytes("utf-8"), key);
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			out.write(request);
			out.flush();
			out.close();// flush and close;
			// Reading the status code completes the exchange; only an HTTP 200 body is read.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 返回最后一行响应内容
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
				// Each line overwrites temp, so a three-line reply returns only its third line; no
				// charset is given, so the platform default decodes it.
				line = reader.readLine();
				while (line != null) {
					System.out.println(line);
					Log.w("returnxml", ""+line);
					temp = line;
					line = reader.readLine();
				}
				reader.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after success and after caught failures alike, so the connection is released and
		// the field cleared on every return.
		if (con != null) {
			con.disconnect();
		}
		con = null;
		return temp;
	}

	// 试听获得歌曲地址
	public String testPostListen(String urlStr) {
		// Fetches urlStr with a plain GET and returns its last line decoded as UTF-8; "" if the
		// body is empty or the open fails.
		URL url;
		String line = "";
		String temp = "";
		BufferedReader reader1 = null;
		try {
			// 获取响应包
			url = new URL(urlStr);
			in = url.openStream();// throws IOException
			// The opened stream stays in the shared in field after this method returns.
			reader1 = new BufferedReader(new InputStreamReader(
					in, "utf-8"));
			line = reader1.readLine();
			while (line != null) {
				temp = line;
				System.out.println("试听地址的返回包" + temp);
				line = reader1.readLine();
			}
			reader1.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader1 != null) {
				try {
					reader1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return temp;
	}

	/**
	 * Returns every UTF-8 line of the response in order; a failure part-way returns the lines read
	 * so far, and a failure to open returns an empty list.
	 */
	public List<String> testPostlrc(String urlStr) {
		URL url;
		List<String> temp = new ArrayList<String>();
		BufferedReader reader1 = null;
		try {
			// 获取响应包
			url = new URL(urlStr);
			in = url.openStream();// throws IOException
			reader1 = new BufferedReader(new InputStreamReader(
					in, "utf-8"));
			String line = reader1.readLine();
			while (line != null) {
				temp.add(line);
				line = reader1.readLine();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader1 != null) {
				try {
					reader1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		in = null;
		return temp;
	}

}
