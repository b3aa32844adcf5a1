package com.avos.avoscloud.okhttp;

/** Stand-in for LeanCloud's bundled OkHttp client: hands on to OkHttp 2.7.5 (com.squareup.okhttp). */
public class OkHttpClient {
	private final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

	public Call newCall(Request request) {
		return new Call(client.newCall(request.request), request);
	}
}
