package com.avos.avoscloud.okhttp;

import com.squareup.okhttp.RequestBody;

/** Stand-in for LeanCloud's bundled OkHttp Request: hands on to OkHttp 2.7.5. */
public class Request {
	final com.squareup.okhttp.Request request;

	private Request(com.squareup.okhttp.Request request) {
		this.request = request;
	}

	public RequestBody body() {
		return request.body();
	}

	public static class Builder {
		private final com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();

		public Builder url(String url) {
			builder.url(url);
			return this;
		}

		public Builder post(RequestBody body) {
			builder.post(body);
			return this;
		}

		public Request build() {
			return new Request(builder.build());
		}
	}
}
