/*
 * Sends a GET to the WeChat open API and parses the reply as a JSON object, using ServerHelper's
 * timeouts and UTF-8 reading.
 */
package com.example.cdbase;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 微信开放接口请求。系统属性 cdnx.weixin 设置时用它代替 https://api.weixin.qq.com。
 */
public class JsonUtils {

	private static final String WEIXIN = "https://api.weixin.qq.com";

	/** GET请求path，返回JSON对象 */
	public static JSONObject initSSLWithHttpClinet(String path) throws IOException, JSONException
	{
		String host = System.getProperty("cdnx.weixin");
		// Only paths under the WEIXIN base are rewritten, and the part after the base is kept.
		if (host != null && path.startsWith(WEIXIN))
			path = host + path.substring(WEIXIN.length());
		// An HTTP error comes out as IOException, and a reply that is not a JSON object as
		// JSONException.
		return new JSONObject(ServerHelper.read(ServerHelper.open(path)));
	}
}
