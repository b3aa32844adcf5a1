package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils' HttpUtils: real HTTP through java.net.HttpURLConnection (so the JVM's
 * http.proxyHost/http.proxyPort settings apply) on a background thread, with the callbacks posted
 * to the main thread. GET sends the query params; POST sends the body params as multipart/form-data.
 * A status of 300 or more, or an I/O error, ends in onFailure.
 */
public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});
	private static final int TIMEOUT = 15000;

	/**
	 * Returns nothing, where xUtils' send returns an HttpHandler that can cancel the request, and
	 * the result is always a String body rather than a generic type.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callback) {
		start(callback);
		POOL.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(withQuery(url, params));
					// xUtils sends string-only body params url-encoded and uses multipart only
					// when a file is present; here every POST is multipart, even with no params.
					if (method == HttpRequest.HttpMethod.POST) {
						conn.setRequestMethod("POST");
						writeMultipart(conn, params, callback);
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					int status = read(conn, out, null);
					succeed(callback, new ResponseInfo<String>(out.toString("UTF-8"), status));
				} catch (IOException e) {
					fail(callback, e);
				}
			}
		});
	}

	/** GETs url and writes the body to the file target. */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		start(callback);
		POOL.execute(new Runnable() {
			public void run() {
				File file = new File(target);
				try {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					int status;
					try {
						status = read(open(url), out, callback);
					} finally {
						out.close();
					}
					succeed(callback, new ResponseInfo<File>(file, status));
				} catch (IOException e) {
					file.delete();
					fail(callback, e);
				}
			}
		});
	}

	private static String withQuery(String url, RequestParams params) throws IOException {
		if (params == null || params.query.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		for (int i = 0; i < params.query.size(); i++) {
			String[] p = params.query.get(i);
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8"));
			if (p[1] != null) {
				sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static void writeMultipart(HttpURLConnection conn, RequestParams params, RequestCallBack<String> callback)
			throws IOException {
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Object[] p : params.body) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
				if (p[1] instanceof File) {
					File f = (File) p[1];
					head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
					body.write(head.getBytes("UTF-8"));
					body.write(Files.readAllBytes(f.toPath()));
				} else {
					head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (p[1] == null ? "" : p[1]);
					body.write(head.getBytes("UTF-8"));
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		final long total = body.size();
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(total);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		// Upload progress arrives once, after the whole body is written, not during the upload as
		// in xUtils.
		loading(callback, total, total, true);
	}

	/** Reads the answer into out; a status of 300 or more is an IOException. */
	private static int read(HttpURLConnection conn, OutputStream out, RequestCallBack<?> progress) throws IOException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
		}
		long total = conn.getContentLengthLong(), current = 0;
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				current += n;
			}
		} finally {
			in.close();
		}
		// Download progress is likewise reported once, after the last byte, not as the bytes
		// arrive.
		if (progress != null) {
			loading(progress, total, current, false);
		}
		return status;
	}

	private static void start(final RequestCallBack<?> callback) {
		post(new Runnable() {
			public void run() {
				callback.onStart();
			}
		});
	}

	private static void loading(final RequestCallBack<?> callback, final long total, final long current, final boolean up) {
		if (total > 0) {
			post(new Runnable() {
				public void run() {
					callback.onLoading(total, current, up);
				}
			});
		}
	}

	private static <T> void succeed(final RequestCallBack<T> callback, final ResponseInfo<T> info) {
		post(new Runnable() {
			public void run() {
				callback.onSuccess(info);
			}
		});
	}

	private static void fail(final RequestCallBack<?> callback, final IOException e) {
		post(new Runnable() {
			public void run() {
				callback.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
