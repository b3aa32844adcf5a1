package com.avos.avoscloud.okhttp;

import com.squareup.okhttp.RequestBody;

/** Stand-in for LeanCloud's bundled OkHttp FormEncodingBuilder: hands on to OkHttp 2.7.5 (a null value is sent empty). */
public class FormEncodingBuilder {
	private final com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder();

	public FormEncodingBuilder add(String name, String value) {
		builder.add(name, value == null ? "" : value);
		return this;
	}

	public RequestBody build() {
		return builder.build();
	}
}
