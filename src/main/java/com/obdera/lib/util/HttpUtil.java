/*
 * Sends HTTP requests and buffers whole replies in memory. The public methods build a body or a
 * query, then share request. request applies a 10 s connect and a 30 s read timeout, sends the
 * body if there is one, and returns the reply bytes only for status 200. Callers see null for any
 * failure. text always decodes replies as UTF-8, whatever charset the request used.
 */
package com.obdera.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求，无应答或应答不是200时返回null
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String BOUNDARY = "----faqFormBoundary7MA4YWxk";

	/**
	 * 表单POST，返回应答的输入流
	 */
	public static InputStream send(String url, Map<String, String> params,
			String charset) {
		byte[] body = post(url, params, charset);
		// Wraps bytes that are already buffered, so the connection is closed before the caller
		// reads.
		return body == null ? null : new ByteArrayInputStream(body);
	}

	/**
	 * 表单POST，返回应答文本
	 */
	public static String sendWithJson(String url, Map<String, String> params,
			String charset) {
		return text(post(url, params, charset));
	}

	/**
	 * GET，参数编码后放在查询串中，返回应答文本
	 */
	public static String getWithJson(String url, Map<String, String> params) {
		try {
			String query = encode(params, "UTF-8");
			if (query.length() > 0) {
				// A URL that already has a query gets "&" before the new parameters; others get
				// "?".
				url += (url.contains("?") ? "&" : "?") + query;
			}
			return text(request(url, "GET", null, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * multipart/form-data POST参数和path处的文件，返回应答文本
	 */
	public static String sendWithImage(String url, Map<String, String> params,
			String path) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each field becomes its own part, opened by the boundary line. The file part follows,
			// always labelled image/jpeg, and the closing boundary ends with two dashes.
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + value(e.getValue()) + "\r\n")
						.getBytes("UTF-8"));
			}
			File file = new File(path);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
					.getBytes("UTF-8"));
			FileInputStream fis = new FileInputStream(file);
			copy(fis, out);
			fis.close();
			// The leading CRLF ends the file bytes before the closing delimiter.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return text(request(url, "POST", "multipart/form-data; boundary="
					+ BOUNDARY, out.toByteArray()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] post(String url, Map<String, String> params,
			String charset) {
		try {
			// Params are URL-encoded with the given charset, which is also named in the
			// Content-Type.
			return request(url, "POST", "application/x-www-form-urlencoded; charset="
					+ charset, encode(params, charset).getBytes(charset));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] request(String url, String method,
			String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// A non-200 status returns null without reading the body; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(is, out);
			is.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params, String charset)
			throws Exception {
		StringBuilder sb = new StringBuilder();
		// For {a: "x y", b: null} this yields a=x+y&b=, in the map's iteration order, since null
		// values are sent as empty and spaces encode as "+".
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(value(e.getValue()), charset));
		}
		return sb.toString();
	}

	private static String value(String v) {
		return v == null ? "" : v;
	}

	private static String text(byte[] body) {
		try {
			return body == null ? null : new String(body, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out)
			throws Exception {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
