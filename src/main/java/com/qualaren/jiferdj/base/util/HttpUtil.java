/*
 * Posts a Reqst as a UTF-8 JSON body and returns the status code and the response text as two
 * strings. The body is serialized before the connection opens and written at a fixed length. The
 * response is then read in full, from the input stream, or from the error stream for codes of 400
 * and up. Any IOException, a timeout included, yields null, and the connection is disconnected in
 * every path that opened it.
 */
package com.qualaren.jiferdj.base.util;

import com.qualaren.jiferdj.base.net.protocol.Reqst;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求工具
 */
public final class HttpUtil {

	private static final int CONNECT_TIMEOUT = 3000;//连接超时，服务器不在时尽快返回

	private static final int READ_TIMEOUT = 30000;

	private HttpUtil() {
	}

	/**
	 * 以json方式POST请求体
	 * @param url 接口地址
	 * @param reqst 请求体，按JsonUtil.toJson转成json
	 * @return {状态码, 返回内容}；连不上服务器时返回null
	 */
	public static String[] post(String url, Reqst<?> reqst) {
		HttpURLConnection conn = null;
		try {
			// A serialization failure here is an IllegalArgumentException, not an IOException, so
			// it escapes this method instead of yielding null.
			byte[] body = JsonUtil.toJson(reqst).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The exact length is set up front so the body streams out without being buffered
			// first.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// A 404 with a body yields {"404", body}. getErrorStream can return null, and then the
			// text stays empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = "";
			if (in != null) {
				try {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) != -1) {
						buf.write(b, 0, n);
					}
					text = buf.toString("UTF-8");
				} finally {
					in.close();
				}
			}
			return new String[] { String.valueOf(code), text };
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
