package com.lidroid.xutils.http;

/** Stand-in for xUtils' ResponseInfo: the result of a request (the body text, or the downloaded file). */
public class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
