package com.avos.avoscloud.okhttp;

import com.squareup.okhttp.ResponseBody;

/** Stand-in for LeanCloud's bundled OkHttp Response: hands on to OkHttp 2.7.5. */
public class Response {
	private final com.squareup.okhttp.Response response;

	Response(com.squareup.okhttp.Response response) {
		this.response = response;
	}

	public ResponseBody body() {
		return response.body();
	}
}
