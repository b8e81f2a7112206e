package com.android.pc.ioc.internet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Replaces the android-ioc HTTP client: post sends a UTF-8 form and reads the body, on the
 * calling thread.
 */
public class FastHttp {

	private static InternetConfig config = new InternetConfig();

	/**
	 * Keys and values are URL-encoded here; null values are left out. Never null: status 0 with
	 * the body on HTTP 2xx with a body, else the HTTP code, or -1 when the request failed.
	 */
	public static ResponseEntity post(String url, HashMap<String, String> params) {
		ResponseEntity entity = new ResponseEntity();
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(config.getTime() * 1000);
			conn.setReadTimeout(config.getTime() * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			entity.status = code;
			if (code >= 200 && code < 300) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
				entity.content = buf.toString("UTF-8");
				if (entity.content.length() > 0) {
					entity.status = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			entity.status = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return entity;
	}
}
