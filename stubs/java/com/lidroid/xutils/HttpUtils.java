// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: a small working replacement doing real HTTP with
// HttpURLConnection on a small thread pool; callbacks run on the main thread. No cache.
// With the system property o2o.server set (e.g. http://127.0.0.1:8765), every request goes to that base URL,
// keeping its path and query.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/** 无缓存,什么也不做 */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	/** 无缓存,什么也不做 */
	public void configDefaultHttpCacheExpiry(long expiry) {
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, so a request cannot be cancelled, whereas xUtils' send returns an
	 * HttpHandler for that.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Runnable done;
				try {
					final String body = request(method, url, params);
					done = new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// Passes only the body text decoded as UTF-8, and onLoading is never
							// called, unlike xUtils, which reports transfer progress through it.
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					};
				} catch (Exception ex) {// I/O 错误、非 2xx、非法 URL
					final HttpException e = ex instanceof HttpException ? (HttpException) ex : new HttpException(ex);
					done = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					};
				}
				main.post(done);
			}
		});
	}

	private String request(HttpMethod method, String url, RequestParams params) throws Exception {
		Map<String, Object> map = params == null ? null : params.getParams();
		byte[] body = null;
		String type = null;
		if (method == HttpMethod.GET) {
			if (map != null && !map.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + form(map);
			}
		} else if (map != null && hasFile(map)) {
			String boundary = "----xutils" + System.nanoTime();
			type = "multipart/form-data; boundary=" + boundary;
			body = multipart(map, boundary);
		} else {
			type = "application/x-www-form-urlencoded; charset=UTF-8";
			body = (map == null ? "" : form(map)).getBytes("UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			String reason = conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(code, reason == null ? "" : reason);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	private static boolean hasFile(Map<String, Object> map) {
		for (Object v : map.values()) {
			if (v instanceof File) {
				return true;
			}
		}
		return false;
	}

	private static String form(Map<String, Object> map) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object v = e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(v == null ? "" : URLEncoder.encode(String.valueOf(v), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(Map<String, Object> map, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			if (v instanceof File) {
				File f = (File) v;
				head.append("; filename=\"").append(f.getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				out.write(Files.readAllBytes(f.toPath()));
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(v == null ? "" : v);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/** 换到 o2o.server(若设置),再把非 ASCII 字符和空格按 UTF-8 编码 */
	private static String target(String url) throws IOException {
		String base = System.getProperty("o2o.server");
		if (base != null && !base.isEmpty()) {
			url = base.replaceAll("/+$", "") + new URL(url).getFile();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
